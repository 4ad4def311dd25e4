/*
 * Implements the settings view as a Moxy view state that queues presenter calls and passes them to
 * whatever views are attached. Each override builds a command from its arguments and registers it
 * with the command queue before delivery. It then calls every attached view and lets the queue
 * finalise the command. Visibility, enablement, IP version and emergency-portal commands use
 * add-to-end-single, so the latest value of each is restored when a view attaches. Navigation,
 * error, ringtone name and call-through commands use one-execution and are not replayed once
 * delivered.
 */
package net.evvotec.sip.ui.mvp.views

import com.arellomobile.mvp.viewstate.MvpViewState
import com.arellomobile.mvp.viewstate.ViewCommand
import com.arellomobile.mvp.viewstate.strategy.AddToEndSingleStrategy
import com.arellomobile.mvp.viewstate.strategy.OneExecutionStateStrategy
import net.evvotec.sip.domain.model.sip.SipIpVersion

/**
 * Strategies are chosen per command class below because ISettingsView declares no default. Any
 * method added to the interface needs a matching override and command here.
 */
class `ISettingsView$$State` : MvpViewState<ISettingsView>(), ISettingsView {

    override fun updateCallerIdVisibility(isVisible: Boolean) {
        val command = UpdateCallerIdVisibilityCommand(isVisible)
        mViewCommands.beforeApply(command)
        val mViews = mViews
        // With no attached view the return skips both delivery and afterApply, leaving the queued
        // command to be delivered when a view attaches. For example, showConnectionError raised
        // while the screen is detached is shown on the next attach.
        if (mViews == null || mViews.isEmpty()) return
        for (view in mViews) {
            view.updateCallerIdVisibility(isVisible)
        }
        // For one-execution commands afterApply removes the entry at this point, so a view
        // attaching afterwards does not get the call again. Add-to-end-single commands stay
        // queued.
        mViewCommands.afterApply(command)
    }

    override fun updateCallForwardingVisibility(isVisible: Boolean) {
        val command = UpdateCallForwardingVisibilityCommand(isVisible)
        mViewCommands.beforeApply(command)
        val mViews = mViews
        if (mViews == null || mViews.isEmpty()) return
        for (view in mViews) {
            view.updateCallForwardingVisibility(isVisible)
        }
        mViewCommands.afterApply(command)
    }

    override fun updateCallBlockingVisibility(isVisible: Boolean) {
        val command = UpdateCallBlockingVisibilityCommand(isVisible)
        mViewCommands.beforeApply(command)
        val mViews = mViews
        if (mViews == null || mViews.isEmpty()) return
        for (view in mViews) {
            view.updateCallBlockingVisibility(isVisible)
        }
        mViewCommands.afterApply(command)
    }

    override fun openCallerIdFragment() {
        // Takes no arguments, so the command has no fields. As a one-execution command, recreating
        // the screen does not navigate again.
        val command = OpenCallerIdFragmentCommand()
        mViewCommands.beforeApply(command)
        val mViews = mViews
        if (mViews == null || mViews.isEmpty()) return
        for (view in mViews) {
            view.openCallerIdFragment()
        }
        mViewCommands.afterApply(command)
    }

    override fun updateCallThroughAvailability(number: String?, isAvailable: Boolean) {
        // The number and the flag travel together in one command, so a delivered pair always
        // matches.
        val command = UpdateCallThroughAvailabilityCommand(number, isAvailable)
        mViewCommands.beforeApply(command)
        val mViews = mViews
        if (mViews == null || mViews.isEmpty()) return
        for (view in mViews) {
            view.updateCallThroughAvailability(number, isAvailable)
        }
        mViewCommands.afterApply(command)
    }

    override fun updateSipIpVersion(ipVersion: SipIpVersion?) {
        // Null is passed through to the view unchanged, both in the live call and on replay.
        val command = UpdateSipIpVersionCommand(ipVersion)
        mViewCommands.beforeApply(command)
        val mViews = mViews
        if (mViews == null || mViews.isEmpty()) return
        for (view in mViews) {
            view.updateSipIpVersion(ipVersion)
        }
        mViewCommands.afterApply(command)
    }

    override fun setEnableSipSettings(isEnableSipSettings: Boolean) {
        val command = SetEnableSipSettingsCommand(isEnableSipSettings)
        mViewCommands.beforeApply(command)
        val mViews = mViews
        if (mViews == null || mViews.isEmpty()) return
        for (view in mViews) {
            view.setEnableSipSettings(isEnableSipSettings)
        }
        mViewCommands.afterApply(command)
    }

    override fun makeEmergencyPortalAvailable(isEmergencyPortalAvailable: Boolean) {
        val command = MakeEmergencyPortalAvailableCommand(isEmergencyPortalAvailable)
        mViewCommands.beforeApply(command)
        val mViews = mViews
        if (mViews == null || mViews.isEmpty()) return
        for (view in mViews) {
            view.makeEmergencyPortalAvailable(isEmergencyPortalAvailable)
        }
        mViewCommands.afterApply(command)
    }

    override fun setTheWayToOpenEmergencyPortal(isPortalEnabledFromSettings: Boolean) {
        val command = SetTheWayToOpenEmergencyPortalCommand(isPortalEnabledFromSettings)
        mViewCommands.beforeApply(command)
        val mViews = mViews
        if (mViews == null || mViews.isEmpty()) return
        for (view in mViews) {
            view.setTheWayToOpenEmergencyPortal(isPortalEnabledFromSettings)
        }
        mViewCommands.afterApply(command)
    }

    override fun setSelectedRingtoneName(name: String?) {
        // The ringtone name uses one-execution, so once a view has received it, a newly attached
        // view does not get the name back from this state.
        val command = SetSelectedRingtoneNameCommand(name)
        mViewCommands.beforeApply(command)
        val mViews = mViews
        if (mViews == null || mViews.isEmpty()) return
        for (view in mViews) {
            view.setSelectedRingtoneName(name)
        }
        mViewCommands.afterApply(command)
    }

    override fun showConnectionError() {
        val command = ShowConnectionErrorCommand()
        mViewCommands.beforeApply(command)
        val mViews = mViews
        if (mViews == null || mViews.isEmpty()) return
        for (view in mViews) {
            view.showConnectionError()
        }
        mViewCommands.afterApply(command)
    }

    override fun callingNetworkOnboardingNotAvailable() {
        val command = CallingNetworkOnboardingNotAvailableCommand()
        mViewCommands.beforeApply(command)
        val mViews = mViews
        if (mViews == null || mViews.isEmpty()) return
        for (view in mViews) {
            view.callingNetworkOnboardingNotAvailable()
        }
        mViewCommands.afterApply(command)
    }

    override fun updateSwitchToCarrierVisibility(isAvailable: Boolean) {
        val command = UpdateSwitchToCarrierVisibilityCommand(isAvailable)
        mViewCommands.beforeApply(command)
        val mViews = mViews
        if (mViews == null || mViews.isEmpty()) return
        for (view in mViews) {
            view.updateSwitchToCarrierVisibility(isAvailable)
        }
        mViewCommands.afterApply(command)
    }

    /**
     * A new value replaces the older queued command of the same kind. For example,
     * updateSwitchToCarrierVisibility(true) then (false) with no view attached leaves only false
     * to replay.
     */
    inner class UpdateSwitchToCarrierVisibilityCommand(val isSwitchToCarrierVisible: Boolean)
        : ViewCommand<ISettingsView>("updateSwitchToCarrierVisibility", AddToEndSingleStrategy::class.java) {

        override fun apply(view: ISettingsView) {
            view.updateSwitchToCarrierVisibility(isSwitchToCarrierVisible)
        }
    }

    /**
     * The portal open mode and portal availability are separate commands, so a reattached view
     * gets the latest value of each independently.
     */
    inner class SetTheWayToOpenEmergencyPortalCommand(val isPortalEnabledFromSettings: Boolean)
        : ViewCommand<ISettingsView>("setTheWayToOpenEmergencyPortal", AddToEndSingleStrategy::class.java) {

        override fun apply(view: ISettingsView) {
            view.setTheWayToOpenEmergencyPortal(isPortalEnabledFromSettings)
        }
    }

    inner class MakeEmergencyPortalAvailableCommand(val isEmergencyPortalAvailable: Boolean)
        : ViewCommand<ISettingsView>("makeEmergencyPortalAvailable", AddToEndSingleStrategy::class.java) {

        override fun apply(view: ISettingsView) {
            view.makeEmergencyPortalAvailable(isEmergencyPortalAvailable)
        }
    }

    inner class SetEnableSipSettingsCommand(val isEnableSipSettings: Boolean)
        : ViewCommand<ISettingsView>("setEnableSipSettings", AddToEndSingleStrategy::class.java) {

        override fun apply(view: ISettingsView) {
            view.setEnableSipSettings(isEnableSipSettings)
        }
    }

    inner class UpdateSipIpVersionCommand(val sipIpVersion: SipIpVersion?)
        : ViewCommand<ISettingsView>("updateSipIpVersion", AddToEndSingleStrategy::class.java) {

        override fun apply(view: ISettingsView) {
            view.updateSipIpVersion(sipIpVersion)
        }
    }

    inner class SetSelectedRingtoneNameCommand(val name: String?)
        : ViewCommand<ISettingsView>("setSelectedRingtoneName", OneExecutionStateStrategy::class.java) {

        override fun apply(view: ISettingsView) {
            view.setSelectedRingtoneName(name)
        }
    }

    /**
     * One-execution means the connection error is shown for the call and not again after the view
     * is recreated.
     */
    inner class ShowConnectionErrorCommand
        : ViewCommand<ISettingsView>("showConnectionError", OneExecutionStateStrategy::class.java) {

        override fun apply(view: ISettingsView) {
            view.showConnectionError()
        }
    }

    /**
     * One-execution does not merge entries, so two calls while detached queue two commands and the
     * view receives the call twice on attach.
     */
    inner class CallingNetworkOnboardingNotAvailableCommand
        : ViewCommand<ISettingsView>("callingNetworkOnboardingNotAvailable", OneExecutionStateStrategy::class.java) {

        override fun apply(view: ISettingsView) {
            view.callingNetworkOnboardingNotAvailable()
        }
    }

    /**
     * Caller ID, forwarding and blocking visibility each keep their own latest queued value, so
     * toggling one does not drop the value queued for another.
     */
    inner class UpdateCallerIdVisibilityCommand(val isVisible: Boolean)
        : ViewCommand<ISettingsView>("updateCallerIdVisibility", AddToEndSingleStrategy::class.java) {

        override fun apply(view: ISettingsView) {
            view.updateCallerIdVisibility(isVisible)
        }
    }

    inner class UpdateCallForwardingVisibilityCommand(val isVisible: Boolean)
        : ViewCommand<ISettingsView>("updateCallForwardingVisibility", AddToEndSingleStrategy::class.java) {

        override fun apply(view: ISettingsView) {
            view.updateCallForwardingVisibility(isVisible)
        }
    }

    inner class UpdateCallBlockingVisibilityCommand(val isVisible: Boolean)
        : ViewCommand<ISettingsView>("updateCallBlockingVisibility", AddToEndSingleStrategy::class.java) {

        override fun apply(view: ISettingsView) {
            view.updateCallBlockingVisibility(isVisible)
        }
    }

    inner class OpenCallerIdFragmentCommand
        : ViewCommand<ISettingsView>("openCallerIdFragment", OneExecutionStateStrategy::class.java) {

        override fun apply(view: ISettingsView) {
            view.openCallerIdFragment()
        }
    }

    /**
     * Unlike the visibility updates this command uses one-execution, so the call-through number
     * and flag are not restored from the queue after delivery.
     */
    inner class UpdateCallThroughAvailabilityCommand(val number: String?, val isAvailable: Boolean)
        : ViewCommand<ISettingsView>("updateCallThroughAvailability", OneExecutionStateStrategy::class.java) {

        override fun apply(view: ISettingsView) {
            view.updateCallThroughAvailability(number, isAvailable)
        }
    }

}

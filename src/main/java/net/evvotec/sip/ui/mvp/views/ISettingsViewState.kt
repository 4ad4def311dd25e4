package net.evvotec.sip.ui.mvp.views

import com.arellomobile.mvp.viewstate.MvpViewState
import com.arellomobile.mvp.viewstate.ViewCommand
import com.arellomobile.mvp.viewstate.strategy.AddToEndSingleStrategy
import com.arellomobile.mvp.viewstate.strategy.OneExecutionStateStrategy
import net.evvotec.sip.domain.model.sip.SipIpVersion

/**
 * Replaying proxy for ISettingsView. Each method builds a command, passes it to f.b, and forwards
 * the call to every attached view. Only after that does it pass the command to f.a. Each command's
 * a calls the matching view method with its captured values.
 */
class `ISettingsView$$State` : MvpViewState<ISettingsView>(), ISettingsView {

    override fun updateCallerIdVisibility(isVisible: Boolean) {
        val command = UpdateCallerIdVisibilityCommand(isVisible)
        f.b(command)
        val mViews = s
        // With no attached views this returns right after f.b, skipping the loop and f.a. Every
        // method below keeps this same order.
        if (mViews == null || mViews.isEmpty()) return
        for (view in mViews) {
            view.updateCallerIdVisibility(isVisible)
        }
        f.a(command)
    }

    override fun updateCallForwardingVisibility(isVisible: Boolean) {
        val command = UpdateCallForwardingVisibilityCommand(isVisible)
        f.b(command)
        val mViews = s
        if (mViews == null || mViews.isEmpty()) return
        for (view in mViews) {
            view.updateCallForwardingVisibility(isVisible)
        }
        f.a(command)
    }

    override fun updateCallBlockingVisibility(isVisible: Boolean) {
        val command = UpdateCallBlockingVisibilityCommand(isVisible)
        f.b(command)
        val mViews = s
        if (mViews == null || mViews.isEmpty()) return
        for (view in mViews) {
            view.updateCallBlockingVisibility(isVisible)
        }
        f.a(command)
    }

    /**
     * The command carries no data; its OneExecutionStateStrategy means a reattaching view is not
     * sent to the caller ID screen again.
     */
    override fun openCallerIdFragment() {
        val command = OpenCallerIdFragmentCommand()
        f.b(command)
        val mViews = s
        if (mViews == null || mViews.isEmpty()) return
        for (view in mViews) {
            view.openCallerIdFragment()
        }
        f.a(command)
    }

    /**
     * number and isAvailable travel in one command, so the view always receives them together as a
     * pair.
     */
    override fun updateCallThroughAvailability(number: String?, isAvailable: Boolean) {
        val command = UpdateCallThroughAvailabilityCommand(number, isAvailable)
        f.b(command)
        val mViews = s
        if (mViews == null || mViews.isEmpty()) return
        for (view in mViews) {
            view.updateCallThroughAvailability(number, isAvailable)
        }
        f.a(command)
    }

    override fun updateSipIpVersion(ipVersion: SipIpVersion?) {
        val command = UpdateSipIpVersionCommand(ipVersion)
        f.b(command)
        val mViews = s
        if (mViews == null || mViews.isEmpty()) return
        for (view in mViews) {
            view.updateSipIpVersion(ipVersion)
        }
        f.a(command)
    }

    override fun setEnableSipSettings(isEnableSipSettings: Boolean) {
        val command = SetEnableSipSettingsCommand(isEnableSipSettings)
        f.b(command)
        val mViews = s
        if (mViews == null || mViews.isEmpty()) return
        for (view in mViews) {
            view.setEnableSipSettings(isEnableSipSettings)
        }
        f.a(command)
    }

    override fun makeEmergencyPortalAvailable(isEmergencyPortalAvailable: Boolean) {
        val command = MakeEmergencyPortalAvailableCommand(isEmergencyPortalAvailable)
        f.b(command)
        val mViews = s
        if (mViews == null || mViews.isEmpty()) return
        for (view in mViews) {
            view.makeEmergencyPortalAvailable(isEmergencyPortalAvailable)
        }
        f.a(command)
    }

    override fun setTheWayToOpenEmergencyPortal(isPortalEnabledFromSettings: Boolean) {
        val command = SetTheWayToOpenEmergencyPortalCommand(isPortalEnabledFromSettings)
        f.b(command)
        val mViews = s
        if (mViews == null || mViews.isEmpty()) return
        for (view in mViews) {
            view.setTheWayToOpenEmergencyPortal(isPortalEnabledFromSettings)
        }
        f.a(command)
    }

    override fun setSelectedRingtoneName(name: String?) {
        val command = SetSelectedRingtoneNameCommand(name)
        f.b(command)
        val mViews = s
        if (mViews == null || mViews.isEmpty()) return
        for (view in mViews) {
            view.setSelectedRingtoneName(name)
        }
        f.a(command)
    }

    override fun showConnectionError() {
        val command = ShowConnectionErrorCommand()
        f.b(command)
        val mViews = s
        if (mViews == null || mViews.isEmpty()) return
        for (view in mViews) {
            view.showConnectionError()
        }
        f.a(command)
    }

    override fun callingNetworkOnboardingNotAvailable() {
        val command = CallingNetworkOnboardingNotAvailableCommand()
        f.b(command)
        val mViews = s
        if (mViews == null || mViews.isEmpty()) return
        for (view in mViews) {
            view.callingNetworkOnboardingNotAvailable()
        }
        f.a(command)
    }

    override fun updateSwitchToCarrierVisibility(isAvailable: Boolean) {
        val command = UpdateSwitchToCarrierVisibilityCommand(isAvailable)
        f.b(command)
        val mViews = s
        if (mViews == null || mViews.isEmpty()) return
        for (view in mViews) {
            view.updateSwitchToCarrierVisibility(isAvailable)
        }
        f.a(command)
    }

    /**
     * The visibility, SIP settings, IP version and emergency portal commands use
     * AddToEndSingleStrategy. Only the newest value of each is kept, so a reattaching view gets
     * the current state.
     */
    inner class UpdateSwitchToCarrierVisibilityCommand(val isSwitchToCarrierVisible: Boolean)
        : ViewCommand<ISettingsView>(AddToEndSingleStrategy::class.java) {

        override fun a(view: ISettingsView) {
            view.updateSwitchToCarrierVisibility(isSwitchToCarrierVisible)
        }
    }

    inner class SetTheWayToOpenEmergencyPortalCommand(val isPortalEnabledFromSettings: Boolean)
        : ViewCommand<ISettingsView>(AddToEndSingleStrategy::class.java) {

        override fun a(view: ISettingsView) {
            view.setTheWayToOpenEmergencyPortal(isPortalEnabledFromSettings)
        }
    }

    inner class MakeEmergencyPortalAvailableCommand(val isEmergencyPortalAvailable: Boolean)
        : ViewCommand<ISettingsView>(AddToEndSingleStrategy::class.java) {

        override fun a(view: ISettingsView) {
            view.makeEmergencyPortalAvailable(isEmergencyPortalAvailable)
        }
    }

    inner class SetEnableSipSettingsCommand(val isEnableSipSettings: Boolean)
        : ViewCommand<ISettingsView>(AddToEndSingleStrategy::class.java) {

        override fun a(view: ISettingsView) {
            view.setEnableSipSettings(isEnableSipSettings)
        }
    }

    inner class UpdateSipIpVersionCommand(val sipIpVersion: SipIpVersion?)
        : ViewCommand<ISettingsView>(AddToEndSingleStrategy::class.java) {

        override fun a(view: ISettingsView) {
            view.updateSipIpVersion(sipIpVersion)
        }
    }

    /**
     * OneExecutionStateStrategy: the ringtone name is delivered once and is not replayed to a view
     * that attaches later.
     */
    inner class SetSelectedRingtoneNameCommand(val name: String?)
        : ViewCommand<ISettingsView>(OneExecutionStateStrategy::class.java) {

        override fun a(view: ISettingsView) {
            view.setSelectedRingtoneName(name)
        }
    }

    /**
     * No fields. OneExecutionStateStrategy keeps the connection error from being shown again on
     * reattach.
     */
    inner class ShowConnectionErrorCommand
        : ViewCommand<ISettingsView>(OneExecutionStateStrategy::class.java) {

        override fun a(view: ISettingsView) {
            view.showConnectionError()
        }
    }

    /**
     * No fields. Like the connection error, this notice runs once and is not replayed.
     */
    inner class CallingNetworkOnboardingNotAvailableCommand
        : ViewCommand<ISettingsView>(OneExecutionStateStrategy::class.java) {

        override fun a(view: ISettingsView) {
            view.callingNetworkOnboardingNotAvailable()
        }
    }

    inner class UpdateCallerIdVisibilityCommand(val isVisible: Boolean)
        : ViewCommand<ISettingsView>(AddToEndSingleStrategy::class.java) {

        override fun a(view: ISettingsView) {
            view.updateCallerIdVisibility(isVisible)
        }
    }

    inner class UpdateCallForwardingVisibilityCommand(val isVisible: Boolean)
        : ViewCommand<ISettingsView>(AddToEndSingleStrategy::class.java) {

        override fun a(view: ISettingsView) {
            view.updateCallForwardingVisibility(isVisible)
        }
    }

    inner class UpdateCallBlockingVisibilityCommand(val isVisible: Boolean)
        : ViewCommand<ISettingsView>(AddToEndSingleStrategy::class.java) {

        override fun a(view: ISettingsView) {
            view.updateCallBlockingVisibility(isVisible)
        }
    }

    inner class OpenCallerIdFragmentCommand
        : ViewCommand<ISettingsView>(OneExecutionStateStrategy::class.java) {

        override fun a(view: ISettingsView) {
            view.openCallerIdFragment()
        }
    }

    /**
     * OneExecutionStateStrategy: unlike the visibility commands above, the call-through number and
     * flag are not restored to a view that attaches later.
     */
    inner class UpdateCallThroughAvailabilityCommand(val number: String?, val isAvailable: Boolean)
        : ViewCommand<ISettingsView>(OneExecutionStateStrategy::class.java) {

        override fun a(view: ISettingsView) {
            view.updateCallThroughAvailability(number, isAvailable)
        }
    }

}

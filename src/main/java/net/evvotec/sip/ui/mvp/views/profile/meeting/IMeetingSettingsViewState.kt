/*
 * Defines the state holder for the meeting settings screen, so a presenter can issue every screen
 * change through it whether or not a view is currently attached. Each override wraps the call in
 * its own command object. It passes that command to the shared Moxy command queue (mViewCommands),
 * then forwards the call to every attached view in mViews. The queue replays held commands through
 * each command's apply when a view attaches. Visibility commands stay queued, and only the newest
 * of each class is kept. Title commands leave the queue once they have reached a view.
 */
package net.evvotec.sip.ui.mvp.views.profile.meeting

import com.arellomobile.mvp.viewstate.MvpViewState
import com.arellomobile.mvp.viewstate.ViewCommand
import com.arellomobile.mvp.viewstate.strategy.AddToEndSingleStrategy
import com.arellomobile.mvp.viewstate.strategy.OneExecutionStateStrategy

/**
 * mViews and mViewCommands come from MvpViewState. Every override first calls beforeApply, then
 * forwards to the attached views, and calls afterApply only if at least one view received the
 * call.
 */
class `IMeetingSettingsView$$State` : MvpViewState<IMeetingSettingsView>(), IMeetingSettingsView {

    /**
     * AddToEndSingleStrategy drops any earlier command of this same class from the queue and
     * appends the new one, so a view that attaches later gets this call replayed through apply.
     */
    inner class ShowMeetingSettingsListCommand : ViewCommand<IMeetingSettingsView>("showMeetingSettingsList", AddToEndSingleStrategy::class.java) {
        override fun apply(view: IMeetingSettingsView) {
            view.showMeetingSettingsList()
        }
    }

    override fun showMeetingSettingsList() {
        val command = ShowMeetingSettingsListCommand()
        // The strategy must update the queue before the views are touched, so the queue matches
        // what the views have been told even if no view is attached.
        mViewCommands.beforeApply(command)

        // With no attached view the call is only queued, and afterApply is skipped; the command
        // then waits in the queue to be applied when a view attaches.
        if (mViews != null && mViews.isNotEmpty()) {
            for (view in mViews) {
                view.showMeetingSettingsList()
            }
            mViewCommands.afterApply(command)
        }
    }


    /**
     * Show and hide are separate classes, so neither removes the other. For example, show, hide,
     * show leaves the queue as [hide, show], and a reattached view ends with the list shown.
     */
    inner class HideMeetingSettingsListCommand : ViewCommand<IMeetingSettingsView>("hideMeetingSettingsList", AddToEndSingleStrategy::class.java) {
        override fun apply(view: IMeetingSettingsView) {
            view.hideMeetingSettingsList()
        }
    }

    override fun hideMeetingSettingsList() {
        val command = HideMeetingSettingsListCommand()
        mViewCommands.beforeApply(command)

        if (mViews != null && mViews.isNotEmpty()) {
            for (view in mViews) {
                view.hideMeetingSettingsList()
            }
            mViewCommands.afterApply(command)
        }
    }


    /**
     * Each show command for a settings section is its own class, so showBandwidthSettings and
     * showAdvancedSettings both stay queued and replay in the order they were last issued.
     */
    inner class ShowBandwidthSettingsCommand : ViewCommand<IMeetingSettingsView>("showBandwidthSettings", AddToEndSingleStrategy::class.java) {
        override fun apply(view: IMeetingSettingsView) {
            view.showBandwidthSettings()
        }
    }

    override fun showBandwidthSettings() {
        val command = ShowBandwidthSettingsCommand()
        mViewCommands.beforeApply(command)

        if (mViews != null && mViews.isNotEmpty()) {
            for (view in mViews) {
                view.showBandwidthSettings()
            }
            mViewCommands.afterApply(command)
        }
    }


    inner class ShowAdvancedSettingsCommand : ViewCommand<IMeetingSettingsView>("showAdvancedSettings", AddToEndSingleStrategy::class.java) {
        override fun apply(view: IMeetingSettingsView) {
            view.showAdvancedSettings()
        }
    }

    override fun showAdvancedSettings() {
        val command = ShowAdvancedSettingsCommand()
        mViewCommands.beforeApply(command)

        if (mViews != null && mViews.isNotEmpty()) {
            for (view in mViews) {
                view.showAdvancedSettings()
            }
            mViewCommands.afterApply(command)
        }
    }

    /**
     * Like the other section commands, a repeat call replaces only the earlier calendar command,
     * not the bandwidth or advanced ones.
     */
    inner class ShowCalendarSettingsCommand : ViewCommand<IMeetingSettingsView>("showCalendarSettings", AddToEndSingleStrategy::class.java) {
        override fun apply(view: IMeetingSettingsView) {
            view.showCalendarSettings()
        }
    }

    override fun showCalendarSettings() {
        val command = ShowCalendarSettingsCommand()
        mViewCommands.beforeApply(command)

        if (mViews != null && mViews.isNotEmpty()) {
            for (view in mViews) {
                view.showCalendarSettings()
            }
            mViewCommands.afterApply(command)
        }
    }


    /**
     * Nothing here removes the show commands, so a replay runs them and this hide in their queued
     * order.
     */
    inner class HideSettingsContainerCommand : ViewCommand<IMeetingSettingsView>("hideSettingsContainer", AddToEndSingleStrategy::class.java) {
        override fun apply(view: IMeetingSettingsView) {
            view.hideSettingsContainer()
        }
    }

    override fun hideSettingsContainer() {
        val command = HideSettingsContainerCommand()
        mViewCommands.beforeApply(command)

        if (mViews != null && mViews.isNotEmpty()) {
            for (view in mViews) {
                view.hideSettingsContainer()
            }
            mViewCommands.afterApply(command)
        }
    }

    /**
     * OneExecutionStateStrategy appends the command in beforeApply and removes it in afterApply,
     * so the title is set once per call rather than on every reattach.
     */
    inner class SetSettingsListTitleCommand :
        ViewCommand<IMeetingSettingsView>("setSettingsListTitle", OneExecutionStateStrategy::class.java) {
        override fun apply(view: IMeetingSettingsView) {
            view.setSettingsListTitle()
        }
    }

    override fun setSettingsListTitle() {
        val command = SetSettingsListTitleCommand()
        mViewCommands.beforeApply(command)

        // This has the same effect as the null-and-empty check in the methods above. If no view is
        // attached, the title command waits in the queue until the next attach, and it is dropped
        // after that.
        if (!mViews.isNullOrEmpty()) {
            for (view in mViews) {
                view.setSettingsListTitle()
            }
            mViewCommands.afterApply(command)
        }
    }

    inner class SetAdvancedSettingsTitleCommand :
        ViewCommand<IMeetingSettingsView>("setAdvancedSettingsTitle", OneExecutionStateStrategy::class.java) {
        override fun apply(view: IMeetingSettingsView) {
            view.setAdvancedSettingsTitle()
        }
    }

    override fun setAdvancedSettingsTitle() {
        val command = SetAdvancedSettingsTitleCommand()
        mViewCommands.beforeApply(command)

        if (!mViews.isNullOrEmpty()) {
            for (view in mViews) {
                view.setAdvancedSettingsTitle()
            }
            mViewCommands.afterApply(command)
        }
    }

    /**
     * Like the other title commands, this one is not replayed once a view has received it.
     */
    inner class SetBandwidthSettingsTitleCommand :
        ViewCommand<IMeetingSettingsView>("setBandwidthSettingsTitle", OneExecutionStateStrategy::class.java) {
        override fun apply(view: IMeetingSettingsView) {
            view.setBandwidthSettingsTitle()
        }
    }

    override fun setBandwidthSettingsTitle() {
        val command = SetBandwidthSettingsTitleCommand()
        mViewCommands.beforeApply(command)

        if (!mViews.isNullOrEmpty()) {
            for (view in mViews) {
                view.setBandwidthSettingsTitle()
            }
            mViewCommands.afterApply(command)
        }
    }

    inner class SetCalendarSettingsTitleCommand :
        ViewCommand<IMeetingSettingsView>("setCalendarSettingsTitle", OneExecutionStateStrategy::class.java) {
        override fun apply(view: IMeetingSettingsView) {
            view.setCalendarSettingsTitle()
        }
    }

    override fun setCalendarSettingsTitle() {
        val command = SetCalendarSettingsTitleCommand()
        mViewCommands.beforeApply(command)

        if (!mViews.isNullOrEmpty()) {
            for (view in mViews) {
                view.setCalendarSettingsTitle()
            }
            mViewCommands.afterApply(command)
        }
    }
}

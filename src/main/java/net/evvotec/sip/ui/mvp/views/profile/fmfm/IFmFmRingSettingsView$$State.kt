/*
 * Records each call the ring-settings presenter makes on its view as a command and passes it to
 * the views attached now. It also keeps the command for views attaching later, as the command's
 * strategy says. Each method runs beforeApply and returns early when no view is attached;
 * otherwise it calls every view and then afterApply. Value setters and the saving dialog commands
 * are AddToEndSingle, so only their latest call is replayed. The chooser dialog and the
 * saving-failed notice are one-execution and are dropped once an attached view has run them.
 */
package net.evvotec.sip.ui.mvp.views.profile.fmfm

import com.arellomobile.mvp.viewstate.MvpViewState
import com.arellomobile.mvp.viewstate.ViewCommand
import com.arellomobile.mvp.viewstate.strategy.AddToEndSingleStrategy
import com.arellomobile.mvp.viewstate.strategy.OneExecutionStateStrategy
import net.evvotec.sip.domain.model.settings.FmFmRingSettings.RingOrder

/**
 * Moxy's generated view state (written by hand): each call is kept as a command for views that
 * attach later, as its strategy says, and passed to the views attached now.
 */
class `IFmFmRingSettingsView$$State` : MvpViewState<IFmFmRingSettingsView>(), IFmFmRingSettingsView {
    /**
     * Example: setRingDuration(20) then setRingDuration(40) leaves one queued command carrying 40,
     * since beforeApply drops the earlier command of the same class.
     */
    override fun setRingDuration(ringDuration: Long) {
        val command = SetRingDurationCommand(ringDuration)
        mViewCommands.beforeApply(command)
        // Returning here skips afterApply. For a one-execution command that keeps it queued, so
        // the next view to attach still runs it once.
        if (mViews == null || mViews.isEmpty()) return
        for (view in mViews) {
            view.setRingDuration(ringDuration)
        }
        mViewCommands.afterApply(command)
    }

    inner class SetRingDurationCommand(val ringDuration: Long) : ViewCommand<IFmFmRingSettingsView>("setRingDuration", AddToEndSingleStrategy::class.java) {
        override fun apply(view: IFmFmRingSettingsView) {
            view.setRingDuration(ringDuration)
        }
    }

    override fun setRingDurationEnabled(enabled: Boolean) {
        val command = SetRingDurationEnabledCommand(enabled)
        mViewCommands.beforeApply(command)
        if (mViews == null || mViews.isEmpty()) return
        for (view in mViews) {
            view.setRingDurationEnabled(enabled)
        }
        mViewCommands.afterApply(command)
    }

    inner class SetRingDurationEnabledCommand(val enabled: Boolean) : ViewCommand<IFmFmRingSettingsView>("setRingDurationEnabled", AddToEndSingleStrategy::class.java) {
        override fun apply(view: IFmFmRingSettingsView) {
            view.setRingDurationEnabled(enabled)
        }
    }

    /**
     * Each new ring order replaces the queued one, so a view attaching later sees only the latest
     * order.
     */
    override fun setRingOrder(ringOrder: RingOrder) {
        val command = SetRingOrderCommand(ringOrder)
        mViewCommands.beforeApply(command)
        if (mViews == null || mViews.isEmpty()) return
        for (view in mViews) {
            view.setRingOrder(ringOrder)
        }
        mViewCommands.afterApply(command)
    }

    inner class SetRingOrderCommand(val ringOrder: RingOrder) : ViewCommand<IFmFmRingSettingsView>("setRingOrder", AddToEndSingleStrategy::class.java) {
        override fun apply(view: IFmFmRingSettingsView) {
            view.setRingOrder(ringOrder)
        }
    }

    override fun showRingDurationChooserDialog(ringDuration: Long) {
        val command = ShowRingDurationChooserDialogCommand(ringDuration)
        mViewCommands.beforeApply(command)
        if (mViews == null || mViews.isEmpty()) return
        for (view in mViews) {
            view.showRingDurationChooserDialog(ringDuration)
        }
        mViewCommands.afterApply(command)
    }

    inner class ShowRingDurationChooserDialogCommand(val ringDuration: Long) : ViewCommand<IFmFmRingSettingsView>("showRingDurationChooserDialog", OneExecutionStateStrategy::class.java) {
        override fun apply(view: IFmFmRingSettingsView) {
            view.showRingDurationChooserDialog(ringDuration)
        }
    }

    /**
     * Show and hide are distinct AddToEndSingle commands, so both stay queued in the order of
     * their latest calls. A view attaching after show then hide replays show then hide and ends
     * with no dialog.
     */
    override fun showSavingProgressDialog() {
        val command = ShowSavingProgressDialogCommand()
        mViewCommands.beforeApply(command)
        if (mViews == null || mViews.isEmpty()) return
        for (view in mViews) {
            view.showSavingProgressDialog()
        }
        mViewCommands.afterApply(command)
    }

    inner class ShowSavingProgressDialogCommand() : ViewCommand<IFmFmRingSettingsView>("showSavingProgressDialog", AddToEndSingleStrategy::class.java) {
        override fun apply(view: IFmFmRingSettingsView) {
            view.showSavingProgressDialog()
        }
    }

    override fun hideSavingProgressDialog() {
        val command = HideSavingProgressDialogCommand()
        mViewCommands.beforeApply(command)
        if (mViews == null || mViews.isEmpty()) return
        for (view in mViews) {
            view.hideSavingProgressDialog()
        }
        mViewCommands.afterApply(command)
    }

    inner class HideSavingProgressDialogCommand() : ViewCommand<IFmFmRingSettingsView>("hideSavingProgressDialog", AddToEndSingleStrategy::class.java) {
        override fun apply(view: IFmFmRingSettingsView) {
            view.hideSavingProgressDialog()
        }
    }

    /**
     * One-execution: with a view attached the notice runs and afterApply removes it. With none
     * attached it waits for the next view, runs there, then is removed.
     */
    override fun notifyRingSettingsSavingFailed() {
        val command = NotifyRingSettingsSavingFailedCommand()
        mViewCommands.beforeApply(command)
        if (mViews == null || mViews.isEmpty()) return
        for (view in mViews) {
            view.notifyRingSettingsSavingFailed()
        }
        mViewCommands.afterApply(command)
    }

    /**
     * Uses OneExecutionStateStrategy, so unlike the saving dialog commands, a failure notice that
     * has been shown is not replayed.
     */
    inner class NotifyRingSettingsSavingFailedCommand() : ViewCommand<IFmFmRingSettingsView>("notifyRingSettingsSavingFailed", OneExecutionStateStrategy::class.java) {
        override fun apply(view: IFmFmRingSettingsView) {
            view.notifyRingSettingsSavingFailed()
        }
    }
}

/*
 * Keeps a replayable record of calls to ICallingNetworkSettingView and forwards each call to every
 * attached view. Each interface method wraps its arguments in a ViewCommand tagged with the method
 * name and a strategy class. It passes the command to mViewCommands.beforeApply so the strategy
 * can update the stored queue, calls the same method on each view in mViews, then calls
 * afterApply. When a view attaches later, Moxy's MvpViewState replays the stored queue through
 * each command's apply. The strategy passed to each command decides what stays in that queue.
 */
package net.evvotec.sip.ui.mvp.views

import com.arellomobile.mvp.viewstate.MvpViewState
import com.arellomobile.mvp.viewstate.ViewCommand
import com.arellomobile.mvp.viewstate.strategy.AddToEndSingleStrategy
import com.arellomobile.mvp.viewstate.strategy.OneExecutionStateStrategy
import com.arellomobile.mvp.viewstate.strategy.SkipStrategy

class ICallingNetworkSettingViewState : MvpViewState<ICallingNetworkSettingView>(),
        ICallingNetworkSettingView {

    /**
     * Holds the number for replay; AddToEndSingleStrategy drops any earlier command with this tag,
     * so a view attaching after three updates receives only the last number.
     */
    inner class UpdatePhoneNumberCommand(val phoneNumber: String)
        : ViewCommand<ICallingNetworkSettingView>("updatePhoneNumber", AddToEndSingleStrategy::class.java) {

        override fun apply(view: ICallingNetworkSettingView) {
            view.updatePhoneNumber(phoneNumber)
        }
    }

    /**
     * Stays queued under AddToEndSingleStrategy, so a view recreated after this call performs the
     * navigation again while its state is restored.
     */
    inner class GoToCallingNetworkScreenCommand
        : ViewCommand<ICallingNetworkSettingView>("goToCallingNetworkScreen", AddToEndSingleStrategy::class.java) {

        override fun apply(view: ICallingNetworkSettingView) {
            view.goToCallingNetworkScreen()
        }
    }

    inner class ClearCallingNetworkScreensCommand
        : ViewCommand<ICallingNetworkSettingView>("clearCallingNetworkScreens", AddToEndSingleStrategy::class.java) {

        override fun apply(view: ICallingNetworkSettingView) {
            view.clearCallingNetworkScreens()
        }
    }

    /**
     * OneExecutionStateStrategy: with no view attached the command waits in the queue, runs on the
     * next attach and is then removed, so a later attach does not show the dialog again.
     */
    inner class ShowSavingProgressDialogCommand
        : ViewCommand<ICallingNetworkSettingView>("showSavingProgressDialog", OneExecutionStateStrategy::class.java) {

        override fun apply(view: ICallingNetworkSettingView) {
            view.showSavingProgressDialog()
        }
    }

    inner class HideSavingProgressDialogCommand
        : ViewCommand<ICallingNetworkSettingView>("hideSavingProgressDialog", OneExecutionStateStrategy::class.java) {

        override fun apply(view: ICallingNetworkSettingView) {
            view.hideSavingProgressDialog()
        }
    }

    /**
     * SkipStrategy never stores this command, so apply is not reached through replay.
     */
    inner class NotifySettingsSavingFailedCommand
        : ViewCommand<ICallingNetworkSettingView>("notifySettingsSavingFailed", SkipStrategy::class.java) {

        override fun apply(view: ICallingNetworkSettingView) {
            view.notifySettingsSavingFailed()
        }
    }

    /**
     * The flags are positional: firstFlag is the interface's showLoader and secondFlag its
     * goToCallingNetworkScreen.
     */
    inner class NotifyPhoneNumberChangesCommand(val firstFlag: Boolean, val secondFlag: Boolean)
        : ViewCommand<ICallingNetworkSettingView>("notifyPhoneNumberChanges", AddToEndSingleStrategy::class.java) {

        override fun apply(view: ICallingNetworkSettingView) {
            view.notifyPhoneNumberChanges(firstFlag, secondFlag)
        }
    }

    inner class NotifyInvalidPhoneNumberCommand
        : ViewCommand<ICallingNetworkSettingView>("notifyInvalidPhoneNumber", SkipStrategy::class.java) {

        override fun apply(view: ICallingNetworkSettingView) {
            view.notifyInvalidPhoneNumber()
        }
    }

    /**
     * beforeApply runs before the attached check so the queue records the command even when mViews
     * is empty; afterApply runs only after views were actually called, which is where a one-shot
     * strategy removes its command.
     */
    override fun updatePhoneNumber(phoneNumber: String) {
        val command = UpdatePhoneNumberCommand(phoneNumber)
        mViewCommands.beforeApply(command)
        if (mViews != null && mViews.isNotEmpty()) {
            mViews.forEach {
                it.updatePhoneNumber(phoneNumber)
            }
            mViewCommands.afterApply(command)
        }
    }

    override fun goToCallingNetworkScreen() {
        val command = GoToCallingNetworkScreenCommand()
        mViewCommands.beforeApply(command)
        if (mViews != null && mViews.isNotEmpty()) {
            mViews.forEach {
                it.goToCallingNetworkScreen()
            }
            mViewCommands.afterApply(command)
        }
    }

    override fun clearCallingNetworkScreens() {
        val command = ClearCallingNetworkScreensCommand()
        mViewCommands.beforeApply(command)
        if (mViews != null && mViews.isNotEmpty()) {
            mViews.forEach {
                it.clearCallingNetworkScreens()
            }
            mViewCommands.afterApply(command)
        }
    }

    /**
     * If no view is attached, the command stays queued and runs on the next attach instead of
     * being lost.
     */
    override fun showSavingProgressDialog() {
        val command = ShowSavingProgressDialogCommand()
        mViewCommands.beforeApply(command)
        if (mViews != null && mViews.isNotEmpty()) {
            mViews.forEach {
                it.showSavingProgressDialog()
            }
            mViewCommands.afterApply(command)
        }
    }

    /**
     * Show and hide are separate one-shot tags: if both are called while no view is attached, both
     * stay queued and replay in order on attach, leaving the dialog hidden.
     */
    override fun hideSavingProgressDialog() {
        val command = HideSavingProgressDialogCommand()
        mViewCommands.beforeApply(command)
        if (mViews != null && mViews.isNotEmpty()) {
            mViews.forEach {
                it.hideSavingProgressDialog()
            }
            mViewCommands.afterApply(command)
        }
    }

    /**
     * With no view attached, nothing is shown and, under SkipStrategy, nothing is queued, so the
     * failure is dropped.
     */
    override fun notifySettingsSavingFailed() {
        val command = NotifySettingsSavingFailedCommand()
        mViewCommands.beforeApply(command)
        if (mViews != null && mViews.isNotEmpty()) {
            mViews.forEach {
                it.notifySettingsSavingFailed()
            }
            mViewCommands.afterApply(command)
        }
    }

    /**
     * The latest pair replaces any earlier one, so after (true, false) then (false, true) only
     * (false, true) is replayed.
     */
    override fun notifyPhoneNumberChanges(firstFlag: Boolean, secondFlag: Boolean) {
        val command = NotifyPhoneNumberChangesCommand(firstFlag, secondFlag)
        mViewCommands.beforeApply(command)
        if (mViews != null && mViews.isNotEmpty()) {
            mViews.forEach {
                it.notifyPhoneNumberChanges(firstFlag, secondFlag)
            }
            mViewCommands.afterApply(command)
        }
    }

    /**
     * Like notifySettingsSavingFailed, this reaches only views attached at the time of the call.
     */
    override fun notifyInvalidPhoneNumber() {
        val command = NotifyInvalidPhoneNumberCommand()
        mViewCommands.beforeApply(command)
        if (mViews != null && mViews.isNotEmpty()) {
            mViews.forEach {
                it.notifyInvalidPhoneNumber()
            }
            mViewCommands.afterApply(command)
        }
    }
}

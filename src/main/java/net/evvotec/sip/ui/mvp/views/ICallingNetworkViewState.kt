/*
 * Records calls to ICallingNetworkView as ViewCommand objects and forwards them to each view in
 * mViews. MvpViewState can then replay the stored queue to a view that attaches later. Each method
 * follows the same order: build the command, let mViewCommands.beforeApply update the queue
 * according to the command's strategy, call the views if any are attached, then call afterApply.
 * Phone number, enabled state and network error keep only their latest call, the progress commands
 * run once, and the failure and invalid-number notices are delivered only to views attached at the
 * time.
 */
package net.evvotec.sip.ui.mvp.views

import com.arellomobile.mvp.viewstate.MvpViewState
import com.arellomobile.mvp.viewstate.ViewCommand
import com.arellomobile.mvp.viewstate.strategy.AddToEndSingleStrategy
import com.arellomobile.mvp.viewstate.strategy.OneExecutionStateStrategy
import com.arellomobile.mvp.viewstate.strategy.SkipStrategy

class ICallingNetworkViewState : MvpViewState<ICallingNetworkView>(), ICallingNetworkView {

    inner class UpdatePhoneNumberCommand(val phoneNumber: String)
        : ViewCommand<ICallingNetworkView>("updatePhoneNumber", AddToEndSingleStrategy::class.java) {

        override fun apply(view: ICallingNetworkView) {
            view.updatePhoneNumber(phoneNumber)
        }
    }

    /**
     * AddToEndSingleStrategy keeps one entry for this tag: calling true, false, true before a view
     * attaches leaves only true to replay.
     */
    inner class UpdateCallingNetworkCommand(val callingNetworkEnabled: Boolean)
        : ViewCommand<ICallingNetworkView>("updateCallingNetwork", AddToEndSingleStrategy::class.java) {

        override fun apply(view: ICallingNetworkView) {
            view.updateCallingNetwork(callingNetworkEnabled)
        }
    }

    /**
     * The error stays queued under its own tag, so each view that attaches shows it again during
     * restore; later phone-number or enabled-state commands use other tags and leave it in place.
     */
    inner class ShowNetworkErrorCommand
        : ViewCommand<ICallingNetworkView>("showNetworkError", AddToEndSingleStrategy::class.java) {

        override fun apply(view: ICallingNetworkView) {
            view.showNetworkError()
        }
    }

    /**
     * One-shot: queued while no view is attached, executed on the next attach, then removed by
     * afterApply.
     */
    inner class ShowSavingProgressDialogCommand
        : ViewCommand<ICallingNetworkView>("showSavingProgressDialog", OneExecutionStateStrategy::class.java) {

        override fun apply(view: ICallingNetworkView) {
            view.showSavingProgressDialog()
        }
    }

    inner class HideSavingProgressDialogCommand
        : ViewCommand<ICallingNetworkView>("hideSavingProgressDialog", OneExecutionStateStrategy::class.java) {

        override fun apply(view: ICallingNetworkView) {
            view.hideSavingProgressDialog()
        }
    }

    inner class NotifySettingsSavingFailedCommand
        : ViewCommand<ICallingNetworkView>("notifySettingsSavingFailed", SkipStrategy::class.java) {

        override fun apply(view: ICallingNetworkView) {
            view.notifySettingsSavingFailed()
        }
    }

    inner class NotifyInvalidPhoneNumberCommand
        : ViewCommand<ICallingNetworkView>("notifyInvalidPhoneNumber", SkipStrategy::class.java) {

        override fun apply(view: ICallingNetworkView) {
            view.notifyInvalidPhoneNumber()
        }
    }

    /**
     * The queue is updated before the attached check, so a value set while no view is attached is
     * still delivered on attach.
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

    override fun updateCallingNetwork(callingNetworkEnabled: Boolean) {
        val command = UpdateCallingNetworkCommand(callingNetworkEnabled)
        mViewCommands.beforeApply(command)
        if (mViews != null && mViews.isNotEmpty()) {
            mViews.forEach {
                it.updateCallingNetwork(callingNetworkEnabled)
            }
            mViewCommands.afterApply(command)
        }
    }

    override fun showNetworkError() {
        val command = ShowNetworkErrorCommand()
        mViewCommands.beforeApply(command)
        if (mViews != null && mViews.isNotEmpty()) {
            mViews.forEach {
                it.showNetworkError()
            }
            mViewCommands.afterApply(command)
        }
    }

    /**
     * Paired with hideSavingProgressDialog; if both happen before any view attaches, replay runs
     * show then hide in call order.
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
     * With no view attached, SkipStrategy stores nothing and no view is called, so this failure
     * notice is lost.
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
     * Same as notifySettingsSavingFailed: delivered live only, never replayed.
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

package net.evvotec.sip.ui.mvp.views

import com.arellomobile.mvp.viewstate.MvpViewState
import com.arellomobile.mvp.viewstate.ViewCommand
import com.arellomobile.mvp.viewstate.strategy.AddToEndSingleStrategy
import com.arellomobile.mvp.viewstate.strategy.OneExecutionStateStrategy
import com.arellomobile.mvp.viewstate.strategy.SkipStrategy

/**
 * Each method wraps its arguments in one command, passes it to f.b, then calls every view in s,
 * then passes it to f.a.
 */
class ICallingNetworkSettingViewState : MvpViewState<ICallingNetworkSettingView>(),
        ICallingNetworkSettingView {

    inner class UpdatePhoneNumberCommand(val phoneNumber: String)
        : ViewCommand<ICallingNetworkSettingView>(AddToEndSingleStrategy::class.java) {

        override fun a(view: ICallingNetworkSettingView) {
            view.updatePhoneNumber(phoneNumber)
        }
    }

    /**
     * AddToEndSingleStrategy keeps this navigation command, so a view that attaches later also
     * receives goToCallingNetworkScreen.
     */
    inner class GoToCallingNetworkScreenCommand
        : ViewCommand<ICallingNetworkSettingView>(AddToEndSingleStrategy::class.java) {

        override fun a(view: ICallingNetworkSettingView) {
            view.goToCallingNetworkScreen()
        }
    }

    inner class ClearCallingNetworkScreensCommand
        : ViewCommand<ICallingNetworkSettingView>(AddToEndSingleStrategy::class.java) {

        override fun a(view: ICallingNetworkSettingView) {
            view.clearCallingNetworkScreens()
        }
    }

    /**
     * OneExecutionStateStrategy: the dialog calls run once and are then dropped, so they are not
     * replayed to a view that attaches afterwards.
     */
    inner class ShowSavingProgressDialogCommand
        : ViewCommand<ICallingNetworkSettingView>(OneExecutionStateStrategy::class.java) {

        override fun a(view: ICallingNetworkSettingView) {
            view.showSavingProgressDialog()
        }
    }

    inner class HideSavingProgressDialogCommand
        : ViewCommand<ICallingNetworkSettingView>(OneExecutionStateStrategy::class.java) {

        override fun a(view: ICallingNetworkSettingView) {
            view.hideSavingProgressDialog()
        }
    }

    /**
     * SkipStrategy: the failure notice is not kept for views that attach later.
     */
    inner class NotifySettingsSavingFailedCommand
        : ViewCommand<ICallingNetworkSettingView>(SkipStrategy::class.java) {

        override fun a(view: ICallingNetworkSettingView) {
            view.notifySettingsSavingFailed()
        }
    }

    /**
     * firstFlag and secondFlag carry showLoader and goToCallingNetworkScreen by position. Swapping
     * them here or in notifyPhoneNumberChanges below swaps their meaning.
     */
    inner class NotifyPhoneNumberChangesCommand(val firstFlag: Boolean, val secondFlag: Boolean)
        : ViewCommand<ICallingNetworkSettingView>(AddToEndSingleStrategy::class.java) {

        override fun a(view: ICallingNetworkSettingView) {
            view.notifyPhoneNumberChanges(firstFlag, secondFlag)
        }
    }

    inner class NotifyInvalidPhoneNumberCommand
        : ViewCommand<ICallingNetworkSettingView>(SkipStrategy::class.java) {

        override fun a(view: ICallingNetworkSettingView) {
            view.notifyInvalidPhoneNumber()
        }
    }

    /**
     * f.b runs on every call. When s is null or empty, no view is called and f.a is skipped.
     */
    override fun updatePhoneNumber(phoneNumber: String) {
        val command = UpdatePhoneNumberCommand(phoneNumber)
        f.b(command)
        // f.a runs only after the call has reached at least one view in s.
        if (s != null && s.isNotEmpty()) {
            s.forEach {
                it.updatePhoneNumber(phoneNumber)
            }
            f.a(command)
        }
    }

    override fun goToCallingNetworkScreen() {
        val command = GoToCallingNetworkScreenCommand()
        f.b(command)
        if (s != null && s.isNotEmpty()) {
            s.forEach {
                it.goToCallingNetworkScreen()
            }
            f.a(command)
        }
    }

    override fun clearCallingNetworkScreens() {
        val command = ClearCallingNetworkScreensCommand()
        f.b(command)
        if (s != null && s.isNotEmpty()) {
            s.forEach {
                it.clearCallingNetworkScreens()
            }
            f.a(command)
        }
    }

    override fun showSavingProgressDialog() {
        val command = ShowSavingProgressDialogCommand()
        f.b(command)
        if (s != null && s.isNotEmpty()) {
            s.forEach {
                it.showSavingProgressDialog()
            }
            f.a(command)
        }
    }

    override fun hideSavingProgressDialog() {
        val command = HideSavingProgressDialogCommand()
        f.b(command)
        if (s != null && s.isNotEmpty()) {
            s.forEach {
                it.hideSavingProgressDialog()
            }
            f.a(command)
        }
    }

    override fun notifySettingsSavingFailed() {
        val command = NotifySettingsSavingFailedCommand()
        f.b(command)
        if (s != null && s.isNotEmpty()) {
            s.forEach {
                it.notifySettingsSavingFailed()
            }
            f.a(command)
        }
    }

    /**
     * Arguments pass through in the same order the interface declares them.
     */
    override fun notifyPhoneNumberChanges(firstFlag: Boolean, secondFlag: Boolean) {
        val command = NotifyPhoneNumberChangesCommand(firstFlag, secondFlag)
        f.b(command)
        if (s != null && s.isNotEmpty()) {
            s.forEach {
                it.notifyPhoneNumberChanges(firstFlag, secondFlag)
            }
            f.a(command)
        }
    }

    override fun notifyInvalidPhoneNumber() {
        val command = NotifyInvalidPhoneNumberCommand()
        f.b(command)
        if (s != null && s.isNotEmpty()) {
            s.forEach {
                it.notifyInvalidPhoneNumber()
            }
            f.a(command)
        }
    }
}

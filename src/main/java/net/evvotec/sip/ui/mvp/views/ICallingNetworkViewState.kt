package net.evvotec.sip.ui.mvp.views

import com.arellomobile.mvp.viewstate.MvpViewState
import com.arellomobile.mvp.viewstate.ViewCommand
import com.arellomobile.mvp.viewstate.strategy.AddToEndSingleStrategy
import com.arellomobile.mvp.viewstate.strategy.OneExecutionStateStrategy
import com.arellomobile.mvp.viewstate.strategy.SkipStrategy

/**
 * Same pattern as ICallingNetworkSettingViewState: each call builds one command, passes it to f.b,
 * fans it out to the views in s, then passes it to f.a.
 */
class ICallingNetworkViewState : MvpViewState<ICallingNetworkView>(), ICallingNetworkView {

    inner class UpdatePhoneNumberCommand(val phoneNumber: String)
        : ViewCommand<ICallingNetworkView>(AddToEndSingleStrategy::class.java) {

        override fun a(view: ICallingNetworkView) {
            view.updatePhoneNumber(phoneNumber)
        }
    }

    /**
     * Only the latest enabled value is kept for replay.
     */
    inner class UpdateCallingNetworkCommand(val callingNetworkEnabled: Boolean)
        : ViewCommand<ICallingNetworkView>(AddToEndSingleStrategy::class.java) {

        override fun a(view: ICallingNetworkView) {
            view.updateCallingNetwork(callingNetworkEnabled)
        }
    }

    /**
     * AddToEndSingleStrategy keeps the error, so a view attaching later shows it again until
     * another ShowNetworkErrorCommand replaces it.
     */
    inner class ShowNetworkErrorCommand
        : ViewCommand<ICallingNetworkView>(AddToEndSingleStrategy::class.java) {

        override fun a(view: ICallingNetworkView) {
            view.showNetworkError()
        }
    }

    /**
     * Runs once and is not replayed to views that attach after it ran.
     */
    inner class ShowSavingProgressDialogCommand
        : ViewCommand<ICallingNetworkView>(OneExecutionStateStrategy::class.java) {

        override fun a(view: ICallingNetworkView) {
            view.showSavingProgressDialog()
        }
    }

    inner class HideSavingProgressDialogCommand
        : ViewCommand<ICallingNetworkView>(OneExecutionStateStrategy::class.java) {

        override fun a(view: ICallingNetworkView) {
            view.hideSavingProgressDialog()
        }
    }

    inner class NotifySettingsSavingFailedCommand
        : ViewCommand<ICallingNetworkView>(SkipStrategy::class.java) {

        override fun a(view: ICallingNetworkView) {
            view.notifySettingsSavingFailed()
        }
    }

    /**
     * SkipStrategy: not kept, so it is lost if no view is attached at the time.
     */
    inner class NotifyInvalidPhoneNumberCommand
        : ViewCommand<ICallingNetworkView>(SkipStrategy::class.java) {

        override fun a(view: ICallingNetworkView) {
            view.notifyInvalidPhoneNumber()
        }
    }

    /**
     * f.b always runs. f.a is reached only when s holds at least one view.
     */
    override fun updatePhoneNumber(phoneNumber: String) {
        val command = UpdatePhoneNumberCommand(phoneNumber)
        f.b(command)
        if (s != null && s.isNotEmpty()) {
            s.forEach {
                it.updatePhoneNumber(phoneNumber)
            }
            f.a(command)
        }
    }

    /**
     * The same command object goes to f.b and f.a, built from the one argument value.
     */
    override fun updateCallingNetwork(callingNetworkEnabled: Boolean) {
        val command = UpdateCallingNetworkCommand(callingNetworkEnabled)
        f.b(command)
        if (s != null && s.isNotEmpty()) {
            s.forEach {
                it.updateCallingNetwork(callingNetworkEnabled)
            }
            f.a(command)
        }
    }

    override fun showNetworkError() {
        val command = ShowNetworkErrorCommand()
        f.b(command)
        if (s != null && s.isNotEmpty()) {
            s.forEach {
                it.showNetworkError()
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

package net.evvotec.sip.ui.mvp.views.profile.voicemail

import com.arellomobile.mvp.viewstate.MvpViewState
import com.arellomobile.mvp.viewstate.ViewCommand
import com.arellomobile.mvp.viewstate.strategy.AddToEndSingleStrategy
import com.arellomobile.mvp.viewstate.strategy.OneExecutionStateStrategy

// Each call is recorded as a command in f and then applied to every attached view in s.
class `IVoicemailPinSettingsView$$State` : MvpViewState<IVoicemailPinSettingsView>(),
    IVoicemailPinSettingsView {
    override fun setCurrentPinHint(hint: CharSequence?) {
        val command = SetCurrentPinHintCommand(hint)
        f.b(command)
        if (s != null && !s!!.isEmpty()) {
            for (view in s!!) {
                view.setCurrentPinHint(hint)
            }
            f.a(command)
        }
    }

    /**
     * A null pin is neither checked nor replaced. It reaches each view and the stored command as
     * given.
     */
    override fun setPin(pin: CharSequence?) {
        val command = SetPinCommand(pin)
        // f.b runs even with no view attached. View calls and f.a happen only when s holds at
        // least one view, and f.a runs after every view has been called.
        f.b(command)
        if (s != null && !s!!.isEmpty()) {
            for (view in s!!) {
                view.setPin(pin)
            }
            f.a(command)
        }
    }

    override fun setSaveButtonEnabled(saveButtonEnabled: Boolean) {
        val command = SetSaveButtonEnabledCommand(saveButtonEnabled)
        f.b(command)
        if (s != null && !s!!.isEmpty()) {
            for (view in s!!) {
                view.setSaveButtonEnabled(saveButtonEnabled)
            }
            f.a(command)
        }
    }

    override fun vibrate() {
        val command = VibrateCommand()
        f.b(command)
        if (s != null && !s!!.isEmpty()) {
            for (view in s!!) {
                view.vibrate()
            }
            f.a(command)
        }
    }

    override fun showSavingProgressDialog() {
        val command = ShowSavingProgressDialogCommand()
        f.b(command)
        if (s != null && !s!!.isEmpty()) {
            for (view in s!!) {
                view.showSavingProgressDialog()
            }
            f.a(command)
        }
    }

    override fun hideSavingProgressDialog() {
        val command = HideSavingProgressDialogCommand()
        f.b(command)
        if (s != null && !s!!.isEmpty()) {
            for (view in s!!) {
                view.hideSavingProgressDialog()
            }
            f.a(command)
        }
    }

    override fun notifyPinUpdated() {
        val command = NotifyPinUpdatedCommand()
        f.b(command)
        if (s != null && !s!!.isEmpty()) {
            for (view in s!!) {
                view.notifyPinUpdated()
            }
            f.a(command)
        }
    }

    override fun notifyPinUpdateFailed() {
        val command = NotifyPinUpdateFailedCommand()
        f.b(command)
        if (s != null && !s!!.isEmpty()) {
            for (view in s!!) {
                view.notifyPinUpdateFailed()
            }
            f.a(command)
        }
    }

    /**
     * Hint, pin and save-button state use AddToEndSingleStrategy. A newly attached view gets only
     * the latest value of each, so its fields and button match the last call.
     */
    inner class SetCurrentPinHintCommand(hint: CharSequence?) :
        ViewCommand<IVoicemailPinSettingsView>(AddToEndSingleStrategy::class.java) {
        val hint: CharSequence?

        override fun a(mvpView: IVoicemailPinSettingsView) {
            mvpView.setCurrentPinHint(hint)
        }

        /**
         * The CharSequence reference is stored, not its contents. If a mutable sequence is changed
         * after the call, a later replay shows the changed text.
         */
        init {
            this.hint = hint
        }
    }

    inner class SetPinCommand(pin: CharSequence?) :
        ViewCommand<IVoicemailPinSettingsView>(AddToEndSingleStrategy::class.java) {
        val pin: CharSequence?

        override fun a(mvpView: IVoicemailPinSettingsView) {
            mvpView.setPin(pin)
        }

        init {
            this.pin = pin
        }
    }

    inner class SetSaveButtonEnabledCommand(saveButtonEnabled: Boolean) :
        ViewCommand<IVoicemailPinSettingsView>(AddToEndSingleStrategy::class.java) {
        val saveButtonEnabled: Boolean

        override fun a(mvpView: IVoicemailPinSettingsView) {
            mvpView.setSaveButtonEnabled(saveButtonEnabled)
        }

        init {
            this.saveButtonEnabled = saveButtonEnabled
        }
    }

    /**
     * Vibration, progress dialogs and result notices are one-shot, so reattaching a view does not
     * repeat them.
     */
    inner class VibrateCommand :
        ViewCommand<IVoicemailPinSettingsView>(OneExecutionStateStrategy::class.java) {
        override fun a(mvpView: IVoicemailPinSettingsView) {
            mvpView.vibrate()
        }
    }

    inner class ShowSavingProgressDialogCommand :
        ViewCommand<IVoicemailPinSettingsView>(OneExecutionStateStrategy::class.java) {
        override fun a(mvpView: IVoicemailPinSettingsView) {
            mvpView.showSavingProgressDialog()
        }
    }

    /**
     * Hiding is one-shot too. A view attached after both show and hide ran receives neither.
     */
    inner class HideSavingProgressDialogCommand :
        ViewCommand<IVoicemailPinSettingsView>(OneExecutionStateStrategy::class.java) {
        override fun a(mvpView: IVoicemailPinSettingsView) {
            mvpView.hideSavingProgressDialog()
        }
    }

    inner class NotifyPinUpdatedCommand :
        ViewCommand<IVoicemailPinSettingsView>(OneExecutionStateStrategy::class.java) {
        override fun a(mvpView: IVoicemailPinSettingsView) {
            mvpView.notifyPinUpdated()
        }
    }

    inner class NotifyPinUpdateFailedCommand :
        ViewCommand<IVoicemailPinSettingsView>(OneExecutionStateStrategy::class.java) {
        override fun a(mvpView: IVoicemailPinSettingsView) {
            mvpView.notifyPinUpdateFailed()
        }
    }
}

/*
 * Records each call the presenter makes on the voicemail PIN settings screen as a command, queues
 * it, and passes it on to any attached views, so that a view attaching later gets the queued state
 * replayed. Each method builds its command, queues it with beforeApply, and only if views are
 * attached invokes the method on all of them and then calls afterApply. Field-like updates (hint,
 * PIN text, save button) use AddToEndSingleStrategy, so only the latest value per tag is kept for
 * replay. Events such as vibration, the progress dialog and result notices use
 * OneExecutionStateStrategy and are dropped once delivered.
 */
package net.evvotec.sip.ui.mvp.views.profile.voicemail

import com.arellomobile.mvp.viewstate.MvpViewState
import com.arellomobile.mvp.viewstate.ViewCommand
import com.arellomobile.mvp.viewstate.strategy.AddToEndSingleStrategy
import com.arellomobile.mvp.viewstate.strategy.OneExecutionStateStrategy

// Each call is recorded as a command in f and then applied to every attached view in s.
class `IVoicemailPinSettingsView$$State` : MvpViewState<IVoicemailPinSettingsView>(),
    IVoicemailPinSettingsView {
    /**
     * Only the most recent hint stays queued, so a reattaching view shows the last hint set, not
     * each earlier one.
     */
    override fun setCurrentPinHint(hint: CharSequence) {
        val command = SetCurrentPinHintCommand(hint)
        mViewCommands.beforeApply(command)
        if (mViews != null && !mViews!!.isEmpty()) {
            for (view in mViews!!) {
                view.setCurrentPinHint(hint)
            }
            mViewCommands.afterApply(command)
        }
    }

    /**
     * Replacement by tag means setPin("1") followed by setPin("12") leaves one queued command
     * holding "12".
     */
    override fun setPin(pin: CharSequence) {
        val command = SetPinCommand(pin)
        mViewCommands.beforeApply(command)
        if (mViews != null && !mViews!!.isEmpty()) {
            for (view in mViews!!) {
                view.setPin(pin)
            }
            mViewCommands.afterApply(command)
        }
    }

    /**
     * Keeps only the latest enabled flag, so a reattached view's save button matches the
     * presenter's last decision.
     */
    override fun setSaveButtonEnabled(saveButtonEnabled: Boolean) {
        val command = SetSaveButtonEnabledCommand(saveButtonEnabled)
        mViewCommands.beforeApply(command)
        if (mViews != null && !mViews!!.isEmpty()) {
            for (view in mViews!!) {
                view.setSaveButtonEnabled(saveButtonEnabled)
            }
            mViewCommands.afterApply(command)
        }
    }

    /**
     * One-shot, so a recreated view does not vibrate again for an event already delivered.
     */
    override fun vibrate() {
        val command = VibrateCommand()
        mViewCommands.beforeApply(command)
        // If no view is attached, the command stays in the queue and the vibration happens when a
        // view next attaches.
        if (mViews != null && !mViews!!.isEmpty()) {
            for (view in mViews!!) {
                view.vibrate()
            }
            mViewCommands.afterApply(command)
        }
    }

    /**
     * Show and hide are independent one-shot tags. Calling both while detached queues both, and
     * they replay in call order.
     */
    override fun showSavingProgressDialog() {
        val command = ShowSavingProgressDialogCommand()
        mViewCommands.beforeApply(command)
        if (mViews != null && !mViews!!.isEmpty()) {
            for (view in mViews!!) {
                view.showSavingProgressDialog()
            }
            mViewCommands.afterApply(command)
        }
    }

    override fun hideSavingProgressDialog() {
        val command = HideSavingProgressDialogCommand()
        mViewCommands.beforeApply(command)
        if (mViews != null && !mViews!!.isEmpty()) {
            for (view in mViews!!) {
                view.hideSavingProgressDialog()
            }
            mViewCommands.afterApply(command)
        }
    }

    /**
     * Success and failure notices each run once per delivery and are then removed from the queue
     * by afterApply.
     */
    override fun notifyPinUpdated() {
        val command = NotifyPinUpdatedCommand()
        mViewCommands.beforeApply(command)
        if (mViews != null && !mViews!!.isEmpty()) {
            for (view in mViews!!) {
                view.notifyPinUpdated()
            }
            mViewCommands.afterApply(command)
        }
    }

    override fun notifyPinUpdateFailed() {
        val command = NotifyPinUpdateFailedCommand()
        mViewCommands.beforeApply(command)
        if (mViews != null && !mViews!!.isEmpty()) {
            for (view in mViews!!) {
                view.notifyPinUpdateFailed()
            }
            mViewCommands.afterApply(command)
        }
    }

    /**
     * Holds the hint passed to the call so apply can repeat it on any view, including one attached
     * later.
     */
    inner class SetCurrentPinHintCommand(hint: CharSequence) :
        ViewCommand<IVoicemailPinSettingsView>("setCurrentPinHint", AddToEndSingleStrategy::class.java) {
        val hint: CharSequence

        override fun apply(mvpView: IVoicemailPinSettingsView) {
            mvpView.setCurrentPinHint(hint)
        }

        init {
            this.hint = hint
        }
    }

    inner class SetPinCommand(pin: CharSequence) :
        ViewCommand<IVoicemailPinSettingsView>("setPin", AddToEndSingleStrategy::class.java) {
        val pin: CharSequence

        override fun apply(mvpView: IVoicemailPinSettingsView) {
            mvpView.setPin(pin)
        }

        init {
            this.pin = pin
        }
    }

    inner class SetSaveButtonEnabledCommand(saveButtonEnabled: Boolean) :
        ViewCommand<IVoicemailPinSettingsView>("setSaveButtonEnabled", AddToEndSingleStrategy::class.java) {
        val saveButtonEnabled: Boolean

        override fun apply(mvpView: IVoicemailPinSettingsView) {
            mvpView.setSaveButtonEnabled(saveButtonEnabled)
        }

        init {
            this.saveButtonEnabled = saveButtonEnabled
        }
    }

    /**
     * Takes no arguments; apply just forwards the call to the given view.
     */
    inner class VibrateCommand :
        ViewCommand<IVoicemailPinSettingsView>("vibrate", OneExecutionStateStrategy::class.java) {
        override fun apply(mvpView: IVoicemailPinSettingsView) {
            mvpView.vibrate()
        }
    }

    inner class ShowSavingProgressDialogCommand :
        ViewCommand<IVoicemailPinSettingsView>("showSavingProgressDialog", OneExecutionStateStrategy::class.java) {
        override fun apply(mvpView: IVoicemailPinSettingsView) {
            mvpView.showSavingProgressDialog()
        }
    }

    inner class HideSavingProgressDialogCommand :
        ViewCommand<IVoicemailPinSettingsView>("hideSavingProgressDialog", OneExecutionStateStrategy::class.java) {
        override fun apply(mvpView: IVoicemailPinSettingsView) {
            mvpView.hideSavingProgressDialog()
        }
    }

    inner class NotifyPinUpdatedCommand :
        ViewCommand<IVoicemailPinSettingsView>("notifyPinUpdated", OneExecutionStateStrategy::class.java) {
        override fun apply(mvpView: IVoicemailPinSettingsView) {
            mvpView.notifyPinUpdated()
        }
    }

    inner class NotifyPinUpdateFailedCommand :
        ViewCommand<IVoicemailPinSettingsView>("notifyPinUpdateFailed", OneExecutionStateStrategy::class.java) {
        override fun apply(mvpView: IVoicemailPinSettingsView) {
            mvpView.notifyPinUpdateFailed()
        }
    }
}

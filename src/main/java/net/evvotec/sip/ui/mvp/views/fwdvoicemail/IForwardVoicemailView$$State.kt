package net.evvotec.sip.ui.mvp.views.fwdvoicemail

import com.arellomobile.mvp.viewstate.MvpViewState
import com.arellomobile.mvp.viewstate.ViewCommand
import com.arellomobile.mvp.viewstate.strategy.AddToEndSingleStrategy
import com.arellomobile.mvp.viewstate.strategy.OneExecutionStateStrategy
import net.evvotec.sip.ui.mvp.model.fwdvoicemail.ForwardedVoicemail

// f is the queue of view commands and s the attached views; b and a run before and after a command is applied.
class `IForwardVoicemailView$$State` : MvpViewState<IForwardVoicemailView>(), IForwardVoicemailView {

    override fun close() {
        val command = CloseCommand()
        // The command is recorded before delivery, so f holds it even when s is null or empty and
        // the method returns early.
        f.b(command)

        // With no view attached, this returns before f.a, so the command stays queued and is
        // replayed when a view attaches instead of being lost.
        if (s.isNullOrEmpty()) return
        for (view in s) {
            view.close()
        }
        // f.a runs only after every attached view has handled the command. For a one-execution
        // command this is what removes it, so a view attached later does not repeat it.
        f.a(command)
    }

    override fun hideInputError() {
        val command = HideInputErrorCommand()
        f.b(command)

        if (s.isNullOrEmpty()) return
        for (view in s) {
            view.hideInputError()
        }
        f.a(command)
    }

    override fun hideSendingProgressDialog() {
        val command = HideSendingProgressDialogCommand()
        f.b(command)

        if (s.isNullOrEmpty()) return
        for (view in s) {
            view.hideSendingProgressDialog()
        }
        f.a(command)
    }

    override fun notifyVoicemailSendingFailed(voicemailId: Int) {
        val command = NotifyVoicemailSendingFailedCommand(voicemailId)
        f.b(command)

        if (s.isNullOrEmpty()) return
        for (view in s) {
            view.notifyVoicemailSendingFailed(voicemailId)
        }
        f.a(command)
    }

    override fun notifyVoicemailSentSuccessfully(voicemailId: Int) {
        val command = NotifyVoicemailSentSuccessfullyCommand(voicemailId)
        f.b(command)

        if (s.isNullOrEmpty()) return
        for (view in s) {
            view.notifyVoicemailSentSuccessfully(voicemailId)
        }
        f.a(command)
    }

    override fun setForwardedVoicemails(voicemails: Array<ForwardedVoicemail>) {
        val command = SetForwardedVoicemailsCommand(voicemails)
        f.b(command)

        if (s.isNullOrEmpty()) return
        for (view in s) {
            view.setForwardedVoicemails(voicemails)
        }
        f.a(command)
    }

    override fun setSendBtnEnabled(enabled: Boolean) {
        val command = SetSendBtnEnabledCommand(enabled)
        f.b(command)

        if (s.isNullOrEmpty()) return
        for (view in s) {
            view.setSendBtnEnabled(enabled)
        }
        f.a(command)
    }

    override fun setSuggestedTokens(tokens: MutableList<Any?>?) {
        val command = SetSuggestedTokensCommand(tokens)
        f.b(command)

        if (s.isNullOrEmpty()) return
        for (view in s) {
            view.setSuggestedTokens(tokens)
        }
        f.a(command)
    }

    override fun showInputValidationError() {
        val command = ShowInputValidationErrorCommand()
        f.b(command)

        if (s.isNullOrEmpty()) return
        for (view in s) {
            view.showInputValidationError()
        }
        f.a(command)
    }

    override fun showSendingProgressDialog() {
        val command = ShowSendingProgressDialogCommand()
        f.b(command)

        if (s.isNullOrEmpty()) return
        for (view in s) {
            view.showSendingProgressDialog()
        }
        f.a(command)
    }

    override fun showTokenLimitReachedError() {
        val command = ShowTokenLimitReachedErrorCommand()
        f.b(command)

        if (s.isNullOrEmpty()) return
        for (view in s) {
            view.showTokenLimitReachedError()
        }
        f.a(command)
    }

    override fun tryCompleteInputTextAndSendAgain() {
        val command = TryCompleteInputTextAndSendAgainCommand()
        f.b(command)

        if (s.isNullOrEmpty()) return
        for (view in s) {
            view.tryCompleteInputTextAndSendAgain()
        }
        f.a(command)
    }

    override fun tuneCompletionView(firstValue: Int, secondValue: Int) {
        val command = TuneCompletionViewCommand(firstValue, secondValue)
        f.b(command)

        if (s.isNullOrEmpty()) return
        for (view in s) {
            view.tuneCompletionView(firstValue, secondValue)
        }
        f.a(command)
    }

    /**
     * AddToEndSingleStrategy drops any earlier command of this class, so only the latest array is
     * replayed. The command keeps the array reference it was given.
     */
    inner class SetForwardedVoicemailsCommand(val voicemails: Array<ForwardedVoicemail>) : ViewCommand<IForwardVoicemailView>(AddToEndSingleStrategy::class.java) {
        override fun a(view: IForwardVoicemailView) {
            view.setForwardedVoicemails(voicemails)
        }
    }

    inner class TuneCompletionViewCommand(val firstValue: Int, val secondValue: Int) : ViewCommand<IForwardVoicemailView>(AddToEndSingleStrategy::class.java) {
        override fun a(view: IForwardVoicemailView) {
            view.tuneCompletionView(firstValue, secondValue)
        }
    }

    /**
     * Dropped after its first delivery, so reattaching does not trigger another completion and
     * resend.
     */
    inner class TryCompleteInputTextAndSendAgainCommand : ViewCommand<IForwardVoicemailView>(OneExecutionStateStrategy::class.java) {
        override fun a(view: IForwardVoicemailView) {
            view.tryCompleteInputTextAndSendAgain()
        }
    }

    /**
     * Show and hide errors are separate command classes, so both can sit in the queue. Replay
     * order follows call order. For example, show then hide replays hide last, leaving the error
     * hidden.
     */
    inner class ShowTokenLimitReachedErrorCommand : ViewCommand<IForwardVoicemailView>(AddToEndSingleStrategy::class.java) {
        override fun a(view: IForwardVoicemailView) {
            view.showTokenLimitReachedError()
        }
    }

    inner class ShowInputValidationErrorCommand : ViewCommand<IForwardVoicemailView>(AddToEndSingleStrategy::class.java) {
        override fun a(view: IForwardVoicemailView) {
            view.showInputValidationError()
        }
    }

    inner class HideInputErrorCommand : ViewCommand<IForwardVoicemailView>(AddToEndSingleStrategy::class.java) {
        override fun a(view: IForwardVoicemailView) {
            view.hideInputError()
        }
    }

    /**
     * tokens may be null; it is passed to the view unchanged.
     */
    inner class SetSuggestedTokensCommand(val tokens: MutableList<Any?>?) : ViewCommand<IForwardVoicemailView>(AddToEndSingleStrategy::class.java) {
        override fun a(view: IForwardVoicemailView) {
            view.setSuggestedTokens(tokens)
        }
    }

    inner class SetSendBtnEnabledCommand(val enabled: Boolean) : ViewCommand<IForwardVoicemailView>(AddToEndSingleStrategy::class.java) {
        override fun a(view: IForwardVoicemailView) {
            view.setSendBtnEnabled(enabled)
        }
    }

    /**
     * One-execution: the success notice is dropped once delivered, so recreating the view does not
     * show it again for the same voicemailId.
     */
    inner class NotifyVoicemailSentSuccessfullyCommand(val voicemailId: Int) : ViewCommand<IForwardVoicemailView>(OneExecutionStateStrategy::class.java) {
        override fun a(view: IForwardVoicemailView) {
            view.notifyVoicemailSentSuccessfully(voicemailId)
        }
    }

    inner class NotifyVoicemailSendingFailedCommand(val voicemailId: Int) : ViewCommand<IForwardVoicemailView>(OneExecutionStateStrategy::class.java) {
        override fun a(view: IForwardVoicemailView) {
            view.notifyVoicemailSendingFailed(voicemailId)
        }
    }

    /**
     * The show and hide commands for the progress dialog are one-execution. Each is replayed at
     * most once, in call order, if it was raised while no view was attached.
     */
    inner class ShowSendingProgressDialogCommand : ViewCommand<IForwardVoicemailView>(OneExecutionStateStrategy::class.java) {
        override fun a(view: IForwardVoicemailView) {
            view.showSendingProgressDialog()
        }
    }

    inner class HideSendingProgressDialogCommand : ViewCommand<IForwardVoicemailView>(OneExecutionStateStrategy::class.java) {
        override fun a(view: IForwardVoicemailView) {
            view.hideSendingProgressDialog()
        }
    }

    /**
     * Close uses AddToEndSingleStrategy, so it stays queued after delivery. Every view that
     * attaches later is closed again on replay.
     */
    inner class CloseCommand : ViewCommand<IForwardVoicemailView>(AddToEndSingleStrategy::class.java) {
        override fun a(view: IForwardVoicemailView) {
            view.close()
        }
    }
}

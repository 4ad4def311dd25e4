/*
 * Fans each call on the forward-voicemail view out to every attached view and records it as a
 * command in the Moxy view-state queue, so a view that attaches later, or is recreated, gets the
 * calls replayed. Every interface method builds a command object, passes it to beforeApply,
 * forwards the call to the attached views, then passes it to afterApply. The strategy named in
 * each command class decides what the queue keeps: AddToEndSingleStrategy keeps only the latest
 * command of that class, and OneExecutionStateStrategy drops the command once it has reached a
 * view.
 */
package net.evvotec.sip.ui.mvp.views.fwdvoicemail

import com.arellomobile.mvp.viewstate.MvpViewState
import com.arellomobile.mvp.viewstate.ViewCommand
import com.arellomobile.mvp.viewstate.strategy.AddToEndSingleStrategy
import com.arellomobile.mvp.viewstate.strategy.OneExecutionStateStrategy
import net.evvotec.sip.ui.mvp.model.fwdvoicemail.ForwardedVoicemail

// f is the queue of view commands and s the attached views; b and a run before and after a command is applied.
class `IForwardVoicemailView$$State` : MvpViewState<IForwardVoicemailView>(), IForwardVoicemailView {

    /**
     * Close uses AddToEndSingleStrategy, so the command stays in the queue after it runs, and a
     * view that attaches later, for example after a configuration change, is closed again on
     * replay.
     */
    override fun close() {
        val command = CloseCommand()
        // Recording the command before delivery means the queue already holds it if no view is
        // attached and the method returns early below.
        mViewCommands.beforeApply(command)

        // With no attached view the method returns before afterApply, so the command waits in the
        // queue; Moxy applies it and then calls afterApply when a view attaches.
        if (mViews.isNullOrEmpty()) return
        for (view in mViews) {
            view.close()
        }
        // afterApply is where OneExecutionStateStrategy removes its command; for
        // AddToEndSingleStrategy commands like this one it leaves the queue as it is.
        mViewCommands.afterApply(command)
    }

    override fun hideInputError() {
        val command = HideInputErrorCommand()
        mViewCommands.beforeApply(command)

        if (mViews.isNullOrEmpty()) return
        for (view in mViews) {
            view.hideInputError()
        }
        mViewCommands.afterApply(command)
    }

    /**
     * Showing and hiding the progress dialog are one-execution commands, so once delivered they
     * leave the queue and a recreated view does not get the dialog back from replay; if neither
     * reached a view, both wait and run in call order on attach.
     */
    override fun hideSendingProgressDialog() {
        val command = HideSendingProgressDialogCommand()
        mViewCommands.beforeApply(command)

        if (mViews.isNullOrEmpty()) return
        for (view in mViews) {
            view.hideSendingProgressDialog()
        }
        mViewCommands.afterApply(command)
    }

    /**
     * One-execution: with two views attached, both are notified and the command is then removed;
     * with none attached, it is delivered once to the next view that attaches.
     */
    override fun notifyVoicemailSendingFailed(voicemailId: Int) {
        val command = NotifyVoicemailSendingFailedCommand(voicemailId)
        mViewCommands.beforeApply(command)

        if (mViews.isNullOrEmpty()) return
        for (view in mViews) {
            view.notifyVoicemailSendingFailed(voicemailId)
        }
        mViewCommands.afterApply(command)
    }

    override fun notifyVoicemailSentSuccessfully(voicemailId: Int) {
        val command = NotifyVoicemailSentSuccessfullyCommand(voicemailId)
        mViewCommands.beforeApply(command)

        if (mViews.isNullOrEmpty()) return
        for (view in mViews) {
            view.notifyVoicemailSentSuccessfully(voicemailId)
        }
        mViewCommands.afterApply(command)
    }

    /**
     * AddToEndSingleStrategy replaces any earlier SetForwardedVoicemailsCommand, so after calls
     * with arrays A and then B a reattaching view receives only B; the command holds the array
     * reference passed here.
     */
    override fun setForwardedVoicemails(voicemails: Array<ForwardedVoicemail>) {
        val command = SetForwardedVoicemailsCommand(voicemails)
        mViewCommands.beforeApply(command)

        if (mViews.isNullOrEmpty()) return
        for (view in mViews) {
            view.setForwardedVoicemails(voicemails)
        }
        mViewCommands.afterApply(command)
    }

    override fun setSendBtnEnabled(enabled: Boolean) {
        val command = SetSendBtnEnabledCommand(enabled)
        mViewCommands.beforeApply(command)

        if (mViews.isNullOrEmpty()) return
        for (view in mViews) {
            view.setSendBtnEnabled(enabled)
        }
        mViewCommands.afterApply(command)
    }

    /**
     * The token list, null included, is stored and passed on as given, and only the latest list is
     * kept for replay.
     */
    override fun setSuggestedTokens(tokens: MutableList<Any?>?) {
        val command = SetSuggestedTokensCommand(tokens)
        mViewCommands.beforeApply(command)

        if (mViews.isNullOrEmpty()) return
        for (view in mViews) {
            view.setSuggestedTokens(tokens)
        }
        mViewCommands.afterApply(command)
    }

    override fun showInputValidationError() {
        val command = ShowInputValidationErrorCommand()
        mViewCommands.beforeApply(command)

        if (mViews.isNullOrEmpty()) return
        for (view in mViews) {
            view.showInputValidationError()
        }
        mViewCommands.afterApply(command)
    }

    override fun showSendingProgressDialog() {
        val command = ShowSendingProgressDialogCommand()
        mViewCommands.beforeApply(command)

        if (mViews.isNullOrEmpty()) return
        for (view in mViews) {
            view.showSendingProgressDialog()
        }
        mViewCommands.afterApply(command)
    }

    override fun showTokenLimitReachedError() {
        val command = ShowTokenLimitReachedErrorCommand()
        mViewCommands.beforeApply(command)

        if (mViews.isNullOrEmpty()) return
        for (view in mViews) {
            view.showTokenLimitReachedError()
        }
        mViewCommands.afterApply(command)
    }

    override fun tryCompleteInputTextAndSendAgain() {
        val command = TryCompleteInputTextAndSendAgainCommand()
        mViewCommands.beforeApply(command)

        if (mViews.isNullOrEmpty()) return
        for (view in mViews) {
            view.tryCompleteInputTextAndSendAgain()
        }
        mViewCommands.afterApply(command)
    }

    /**
     * Only the most recent pair is kept, so replay tunes the view once with the last firstValue
     * and secondValue.
     */
    override fun tuneCompletionView(firstValue: Int, secondValue: Int) {
        val command = TuneCompletionViewCommand(firstValue, secondValue)
        mViewCommands.beforeApply(command)

        if (mViews.isNullOrEmpty()) return
        for (view in mViews) {
            view.tuneCompletionView(firstValue, secondValue)
        }
        mViewCommands.afterApply(command)
    }

    /**
     * Each command class carries a tag naming the view method and the strategy class the queue
     * consults; apply is what replay calls on an attaching view.
     */
    inner class SetForwardedVoicemailsCommand(val voicemails: Array<ForwardedVoicemail>) : ViewCommand<IForwardVoicemailView>("setForwardedVoicemails", AddToEndSingleStrategy::class.java) {
        override fun apply(view: IForwardVoicemailView) {
            view.setForwardedVoicemails(voicemails)
        }
    }

    inner class TuneCompletionViewCommand(val firstValue: Int, val secondValue: Int) : ViewCommand<IForwardVoicemailView>("tuneCompletionView", AddToEndSingleStrategy::class.java) {
        override fun apply(view: IForwardVoicemailView) {
            view.tuneCompletionView(firstValue, secondValue)
        }
    }

    inner class TryCompleteInputTextAndSendAgainCommand : ViewCommand<IForwardVoicemailView>("tryCompleteInputTextAndSendAgain", OneExecutionStateStrategy::class.java) {
        override fun apply(view: IForwardVoicemailView) {
            view.tryCompleteInputTextAndSendAgain()
        }
    }

    /**
     * Showing and hiding input errors are separate classes, so the single strategy keeps one of
     * each and moves it to the end on each call: showInputValidationError then hideInputError
     * leaves [Show, Hide], and replay shows the error then hides it; a further show reorders the
     * queue to [Hide, Show].
     */
    inner class ShowTokenLimitReachedErrorCommand : ViewCommand<IForwardVoicemailView>("showTokenLimitReachedError", AddToEndSingleStrategy::class.java) {
        override fun apply(view: IForwardVoicemailView) {
            view.showTokenLimitReachedError()
        }
    }

    inner class ShowInputValidationErrorCommand : ViewCommand<IForwardVoicemailView>("showInputValidationError", AddToEndSingleStrategy::class.java) {
        override fun apply(view: IForwardVoicemailView) {
            view.showInputValidationError()
        }
    }

    inner class HideInputErrorCommand : ViewCommand<IForwardVoicemailView>("hideInputError", AddToEndSingleStrategy::class.java) {
        override fun apply(view: IForwardVoicemailView) {
            view.hideInputError()
        }
    }

    inner class SetSuggestedTokensCommand(val tokens: MutableList<Any?>?) : ViewCommand<IForwardVoicemailView>("setSuggestedTokens", AddToEndSingleStrategy::class.java) {
        override fun apply(view: IForwardVoicemailView) {
            view.setSuggestedTokens(tokens)
        }
    }

    inner class SetSendBtnEnabledCommand(val enabled: Boolean) : ViewCommand<IForwardVoicemailView>("setSendBtnEnabled", AddToEndSingleStrategy::class.java) {
        override fun apply(view: IForwardVoicemailView) {
            view.setSendBtnEnabled(enabled)
        }
    }

    /**
     * The sent and failed notifications carry the voicemail id and, being one-execution, reach a
     * view once rather than reappearing on every reattach.
     */
    inner class NotifyVoicemailSentSuccessfullyCommand(val voicemailId: Int) : ViewCommand<IForwardVoicemailView>("notifyVoicemailSentSuccessfully", OneExecutionStateStrategy::class.java) {
        override fun apply(view: IForwardVoicemailView) {
            view.notifyVoicemailSentSuccessfully(voicemailId)
        }
    }

    inner class NotifyVoicemailSendingFailedCommand(val voicemailId: Int) : ViewCommand<IForwardVoicemailView>("notifyVoicemailSendingFailed", OneExecutionStateStrategy::class.java) {
        override fun apply(view: IForwardVoicemailView) {
            view.notifyVoicemailSendingFailed(voicemailId)
        }
    }

    inner class ShowSendingProgressDialogCommand : ViewCommand<IForwardVoicemailView>("showSendingProgressDialog", OneExecutionStateStrategy::class.java) {
        override fun apply(view: IForwardVoicemailView) {
            view.showSendingProgressDialog()
        }
    }

    inner class HideSendingProgressDialogCommand : ViewCommand<IForwardVoicemailView>("hideSendingProgressDialog", OneExecutionStateStrategy::class.java) {
        override fun apply(view: IForwardVoicemailView) {
            view.hideSendingProgressDialog()
        }
    }

    inner class CloseCommand : ViewCommand<IForwardVoicemailView>("close", AddToEndSingleStrategy::class.java) {
        override fun apply(view: IForwardVoicemailView) {
            view.close()
        }
    }
}

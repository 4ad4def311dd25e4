/*
 * Declares the forward voicemail screen's calls: the forwarded voicemails and suggested tokens,
 * send button state, validation and token limit errors, a sending progress dialog, per-voicemail
 * result notices, and closing. Field and error state is AddToEndSingle, so it is replayed on
 * re-attach. Progress, results and the retry request are one-execution.
 */
package net.evvotec.sip.ui.mvp.views.fwdvoicemail

import com.arellomobile.mvp.MvpView
import com.arellomobile.mvp.viewstate.strategy.AddToEndSingleStrategy
import com.arellomobile.mvp.viewstate.strategy.OneExecutionStateStrategy
import com.arellomobile.mvp.viewstate.strategy.StateStrategyType
import net.evvotec.sip.ui.mvp.model.fwdvoicemail.ForwardedVoicemail

/**
 * The screen as its presenter sees it; each call is kept for a re-attached view as its
 * strategy says.
 */
interface IForwardVoicemailView : MvpView {
    /**
     * close is AddToEndSingle, so a view that re-attaches after it is closed again.
     */
    @StateStrategyType(AddToEndSingleStrategy::class)
    fun close()

    @StateStrategyType(AddToEndSingleStrategy::class)
    fun hideInputError()

    /**
     * Showing and hiding the progress dialog are both one-execution: each runs once and is
     * dropped, so a re-attach does not reopen a dialog that already ran.
     */
    @StateStrategyType(OneExecutionStateStrategy::class)
    fun hideSendingProgressDialog()

    /**
     * voicemailId tells which forwarded voicemail failed here, or succeeded in the next call.
     */
    @StateStrategyType(OneExecutionStateStrategy::class)
    fun notifyVoicemailSendingFailed(voicemailId: Int)

    @StateStrategyType(OneExecutionStateStrategy::class)
    fun notifyVoicemailSentSuccessfully(voicemailId: Int)

    @StateStrategyType(AddToEndSingleStrategy::class)
    fun setForwardedVoicemails(voicemails: Array<ForwardedVoicemail>)

    @StateStrategyType(AddToEndSingleStrategy::class)
    fun setSendBtnEnabled(enabled: Boolean)

    @StateStrategyType(AddToEndSingleStrategy::class)
    fun setSuggestedTokens(tokens: MutableList<Any?>?)

    @StateStrategyType(AddToEndSingleStrategy::class)
    fun showInputValidationError()

    @StateStrategyType(OneExecutionStateStrategy::class)
    fun showSendingProgressDialog()

    @StateStrategyType(AddToEndSingleStrategy::class)
    fun showTokenLimitReachedError()

    @StateStrategyType(OneExecutionStateStrategy::class)
    fun tryCompleteInputTextAndSendAgain()

    /**
     * The two values are passed through unnamed, and their meaning rests with the view.
     */
    @StateStrategyType(AddToEndSingleStrategy::class)
    fun tuneCompletionView(firstValue: Int, secondValue: Int)
}

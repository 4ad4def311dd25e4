/*
 * Declares what the voicemail addresses presenter can tell its screen: the token completion field
 * and its suggestions, input errors, the done button and saving.
 */
package net.evvotec.sip.ui.mvp.views.profile.voicemail

import com.arellomobile.mvp.MvpView
import com.arellomobile.mvp.viewstate.strategy.AddToEndSingleStrategy
import com.arellomobile.mvp.viewstate.strategy.OneExecutionStateStrategy
import com.arellomobile.mvp.viewstate.strategy.StateStrategyType
import net.evvotec.sip.ui.mvp.model.contact.suggestions.ContactTokenSuggestion

/**
 * The screen as its presenter sees it; each call is kept for a re-attached view as its
 * strategy says.
 */
interface IVoicemailAddressesView : MvpView {
    @StateStrategyType(AddToEndSingleStrategy::class)
    fun tuneCompletionView(width: Int, height: Int)

    @StateStrategyType(AddToEndSingleStrategy::class)
    fun addTokensToCompletionView(suggestions: Array<ContactTokenSuggestion>)

    /**
     * The two error methods and hideInputError are separate AddToEndSingle commands. All of them
     * may stay queued and replay in the order of their latest calls.
     */
    @StateStrategyType(AddToEndSingleStrategy::class)
    fun showTokenLimitReachedError()

    @StateStrategyType(AddToEndSingleStrategy::class)
    fun showInputValidationError()

    @StateStrategyType(AddToEndSingleStrategy::class)
    fun hideInputError()

    @StateStrategyType(AddToEndSingleStrategy::class)
    fun setSuggestedTokens(suggestedTokens: List<*>)

    @StateStrategyType(AddToEndSingleStrategy::class)
    fun setDoneBtnEnabled(doneBtnEnabled: Boolean)

    /**
     * The failure notice and the dialog calls are one-execution, so none is replayed once an
     * attached view has run it.
     */
    @StateStrategyType(OneExecutionStateStrategy::class)
    fun notifySettingsSavingFailed()

    @StateStrategyType(OneExecutionStateStrategy::class)
    fun showSavingProgressDialog()

    @StateStrategyType(OneExecutionStateStrategy::class)
    fun hideSavingProgressDialog()
}

/*
 * Declares what the rule-editing presenter can tell its screen, from field values and suggestions
 * to saving progress and errors. The interface-level annotation makes AddToEndSingleStrategy the
 * strategy of each method, so Moxy keeps the latest call of each for a view that attaches later.
 */
package net.evvotec.sip.ui.mvp.views.profile.fmfm

import com.arellomobile.mvp.MvpView
import com.arellomobile.mvp.viewstate.strategy.AddToEndSingleStrategy
import com.arellomobile.mvp.viewstate.strategy.StateStrategyType
import net.evvotec.sip.ui.mvp.model.contact.suggestions.ContactSuggestion
import net.evvotec.sip.ui.mvp.model.contact.suggestions.UserPhoneSuggestion

/**
 * The screen as its presenter sees it.
 */
@StateStrategyType(AddToEndSingleStrategy::class)
interface IFmFmEditRuleView : MvpView {
    fun setTitle(titleText: Int)

    fun setRingDuration(ringDuration: Long)

    fun setRingDurationEnabled(enabled: Boolean)

    fun showRingDurationChooserDialog(durationSeconds: Long)

    fun setContactSuggestions(contactSuggestions: List<ContactSuggestion>)

    fun setUserPhoneSuggestions(userPhoneSuggestions: List<UserPhoneSuggestion>)

    fun setAutoAttendantRule(number: String, name: String)

    fun setRule(number: String, name: String)

    fun showSavingProgressDialog()

    fun hideSavingProgressDialog()

    fun notifyRuleSavingFailed()

    fun showRuleError(errorMessage: Int)
}

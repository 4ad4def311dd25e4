package net.evvotec.sip.domain.repository.suggestions

import io.reactivex.rxjava3.core.Single
import net.evvotec.sip.domain.model.suggestions.Suggestion

/**
 * The main screen's tips: which are still to offer, and whether they are hidden for now. The
 * interactor's names for the same operations are the default members below.
 */
interface ISuggestionsRepository {

    /** Keeps [type] from being offered again. */
    fun saveSuggestionType(type: Suggestion.Type)

    /** The suggestions not yet done or dismissed. */
    fun fetchSuggestions(): Single<List<Suggestion>>

    fun setDismissed(dismissed: Boolean)

    fun isDismissed(): Boolean

    fun dismissSuggestion(type: Suggestion.Type) = saveSuggestionType(type)

    /** Disabled suggestions are dismissed ones. */
    fun setSuggestionsEnabled(enabled: Boolean) = setDismissed(!enabled)

    fun isSuggestionsEnabled(): Boolean = !isDismissed()

    fun getSuggestions(): Single<List<Suggestion>> = fetchSuggestions()
}

package net.evvotec.sip.domain.interactors.suggestions

import io.reactivex.rxjava3.core.Single
import net.evvotec.sip.domain.model.suggestions.Suggestion

interface ISuggestionsInteractor {
    fun dismissSuggestion(type: Suggestion.Type)

    fun enableSuggestions()

    fun disableSuggestions()

    fun isSuggestionsEnabled(): Boolean

    /** "Ask later": the suggestions are hidden for now and offered again later. */
    fun postponeSuggestions()

    /**
     * The element type is a wildcard, so callers must cast the emitted value themselves.
     */
    fun getSuggestions(): Single<*>
}

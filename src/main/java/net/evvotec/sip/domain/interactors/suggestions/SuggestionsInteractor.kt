/*
 * Implements the suggestions interactor by forwarding each call straight to the repository given
 * at construction, with no logic, caching or threading of its own.
 */
package net.evvotec.sip.domain.interactors.suggestions

import io.reactivex.rxjava3.core.Single
import net.evvotec.sip.domain.model.suggestions.Suggestion
import net.evvotec.sip.domain.repository.suggestions.ISuggestionsRepository

class SuggestionsInteractor(suggestionsRepository: ISuggestionsRepository) : ISuggestionsInteractor {
    val repository: ISuggestionsRepository = suggestionsRepository

    override fun dismissSuggestion(type: Suggestion.Type) {
        repository.dismissSuggestion(type)
    }

    /**
     * Enable and disable share one repository setter and differ only in the flag passed.
     */
    override fun enableSuggestions() {
        repository.setSuggestionsEnabled(true)
    }

    override fun disableSuggestions() {
        repository.setSuggestionsEnabled(false)
    }

    /**
     * Postponing sets the repository's dismissed flag to true, separate from dismissSuggestion,
     * which is given one suggestion type.
     */
    override fun postponeSuggestions() {
        repository.setDismissed(true)
    }

    override fun isSuggestionsEnabled(): Boolean {
        return repository.isSuggestionsEnabled()
    }

    override fun getSuggestions(): Single<*> {
        return repository.getSuggestions()
    }
}

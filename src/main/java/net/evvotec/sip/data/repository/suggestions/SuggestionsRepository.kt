/*
 * Records finished suggestions and reads the suggestion list through shared preferences. The
 * dismissed flag is held only in this instance's memory and is never written to preferences.
 */
package net.evvotec.sip.data.repository.suggestions

import io.reactivex.rxjava3.internal.operators.single.SingleFromCallable
import net.evvotec.sip.data.datasource.storages.preferences.ISharedPrefs
import net.evvotec.sip.domain.model.suggestions.Suggestion
import net.evvotec.sip.domain.repository.suggestions.ISuggestionsRepository

class SuggestionsRepository(private val sharedPrefs: ISharedPrefs) : ISuggestionsRepository {

    private var dismissed: Boolean = false

    override fun saveSuggestionType(type: Suggestion.Type) {
        // Falls back to the enum name when the type has no key, so every type gets a stored name.
        val typeName = type.key ?: type.name
        sharedPrefs.setSuggestionDone(typeName)
    }

    /**
     * Preferences are read lazily, on each subscription, not when this method is called.
     */
    override fun fetchSuggestions(): SingleFromCallable<List<Suggestion>> = SingleFromCallable {
        sharedPrefs.getSuggestions()
    }

    override fun setDismissed(dismissed: Boolean) {
        this.dismissed = dismissed
    }

    override fun isDismissed(): Boolean {
        return dismissed
    }
}

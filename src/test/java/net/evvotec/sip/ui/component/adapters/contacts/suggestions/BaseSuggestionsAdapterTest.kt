/*
 * Tests drive suggestion adapters through their Android Filter under Robolectric, waiting for each
 * asynchronous filter pass before reading the adapter's count and items. One test gives a
 * FmFmRuleContactContactSuggestionsAdapter two contacts. The other builds an anonymous
 * BaseSuggestionsAdapter subclass whose listener records each reported search pattern, then checks
 * that suggestions set after filtering are narrowed by the pattern already in force.
 */
package net.evvotec.sip.ui.component.adapters.contacts.suggestions

import android.app.Application
import net.evvotec.sip.ui.mvp.model.contact.suggestions.ContactSuggestion
import net.evvotec.sip.ui.mvp.model.contact.suggestions.UserPhoneSuggestion
import net.evvotec.sip.ui.idleUntil
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/** Suggestions are filtered by the typed text, and picking one gives the number to the field. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class BaseSuggestionsAdapterTest {

    /** Filtering runs on the filter's own thread and publishes on the main looper: waits for it. */
    private fun filterAndWait(adapter: BaseSuggestionsAdapter<*>, text: String) {
        // The completion listener flips done, and idleUntil keeps idling until it does; the
        // assertion fails if the filter never completes.
        var done = false
        adapter.filter.filter(text) { done = true }
        assertEquals(true, idleUntil { done })
    }

    @Test
    fun contactsAreFilteredByNameOrExtension() {
        val adapter = FmFmRuleContactContactSuggestionsAdapter()
        val alice = ContactSuggestion("1", "1001", "Alice")
        val bob = ContactSuggestion("2", "1002", "Bob")
        adapter.setSuggestions(listOf(alice, bob))
        assertEquals(2, adapter.count)

        filterAndWait(adapter, "bo")
        // The lowercase "bo" still matches "Bob", so name matching here ignores case.
        assertEquals(listOf(bob), (0 until adapter.count).map { adapter.getItem(it) })
        // Converting a picked result gives the extension "1002", not the name, so the field
        // receives the number.
        assertEquals("1002", adapter.filter.convertResultToString(bob).toString())

        // "1001" matches only Alice's extension, so the list shrinks to one and getItem(1) past
        // its end returns null rather than throwing.
        filterAndWait(adapter, "1001")
        assertEquals(alice, adapter.getItem(0))
        assertNull(adapter.getItem(1))
    }

    @Test
    fun searchPatternIsReportedAndNewSuggestionsKeepIt() {
        val patterns = mutableListOf<String?>()
        val adapter = object : BaseSuggestionsAdapter<UserPhoneSuggestion>(
            object : BaseSuggestionsAdapter.ISearchPatternChangeListener {
                override fun onSearchPatternChanged(searchPattern: String?) {
                    patterns += searchPattern
                }
            }
        ) {
            override fun getTitle(item: UserPhoneSuggestion): CharSequence = item.number
        }
        // Filtering before any suggestions are set still reports the typed pattern, exactly once.
        filterAndWait(adapter, "55")
        assertEquals(listOf<String?>("55"), patterns)

        // The pattern "55" stays in force: "5551" contains it and "777" does not, so only one of
        // the two new items is counted.
        adapter.setSuggestions(listOf(UserPhoneSuggestion("5551", "MOBILE"), UserPhoneSuggestion("777", "WORK")))
        assertEquals(1, adapter.count)
        assertEquals("5551", adapter.getItem(0)?.number)
    }
}

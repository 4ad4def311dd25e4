/*
 * Declares the commands a dial-pad search view accepts: showing results with the query and a regex
 * Pattern, resetting them, and updating presence. IDialPadSearchView$$State queues and forwards
 * them.
 */
package net.evvotec.sip.ui.mvp.views.contactsearch

import com.arellomobile.mvp.MvpView
import net.evvotec.sip.ui.mvp.model.contact.UiContact
import net.evvotec.sip.ui.mvp.model.presence.UiPresenceStatus
import java.util.regex.Pattern

interface IDialPadSearchView : MvpView {
    fun showSearchResults(
        contactsSearchResults: List<Any>,
        searchQuery: String?,
        pattern: Pattern
    )

    fun resetSearchResults()

    fun updateContactPresence(contact: UiContact, status: UiPresenceStatus?)
}

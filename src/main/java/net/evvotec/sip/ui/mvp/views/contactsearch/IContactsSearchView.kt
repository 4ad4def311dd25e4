/*
 * Declares the commands a contact search view accepts, from search results and presence to unread
 * counters and keyboard. IContactsSearchView$$State implements it to queue each call and forward
 * it to attached views.
 */
package net.evvotec.sip.ui.mvp.views.contactsearch

import com.arellomobile.mvp.MvpView
import net.evvotec.sip.ui.mvp.model.contact.UiContact
import net.evvotec.sip.ui.mvp.model.presence.UiPresenceStatus

interface IContactsSearchView : MvpView {
    fun showStartSearchInvitation()

    fun hideStartSearchInvitation()

    /**
     * Results are typed as List<Any>, so a view must handle whatever element types the caller
     * mixes into one list.
     */
    fun showSearchResults(searchResults: List<Any>, searchQuery: String?)

    fun resetSearchResults(clearPrevious: Boolean)

    fun clearSearchBar()

    fun updateContactPresence(contact: UiContact, status: UiPresenceStatus?)

    fun showKeyboard()

    fun hideLoading()

    fun setUnreadCounter(counterKey: String, unreadCount: Int)
}

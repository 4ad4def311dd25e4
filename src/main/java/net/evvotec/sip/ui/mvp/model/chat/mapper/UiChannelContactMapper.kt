/*
 * Builds the contact rows of the channel screens. The uri, jid and display name are copied as they
 * are; the title is the display name with any non-empty query bolded by boldAll; the initials come
 * from the name. toUiModel and toUiContact only pass through to map, so all three give the same
 * result.
 */
package net.evvotec.sip.ui.mvp.model.chat.mapper

import javax.inject.Inject
import net.evvotec.sip.domain.model.contact.newcontact.Contact
import net.evvotec.sip.ui.mvp.model.chat.UiChannelContact
import net.evvotec.sip.utils.extensions.boldAll

/** Contacts as the channel screens list them; a search query is shown in bold in the name. */
class UiChannelContactMapper @Inject constructor() {

    /**
     * The generated overloads let Java callers leave out the query.
     */
    @JvmOverloads
    fun map(contact: Contact, searchQuery: String? = null): UiChannelContact =
        UiChannelContact(
            uri = contact.uri,
            jid = contact.jid,
            displayName = contact.displayName,
            title = if (searchQuery.isNullOrEmpty()) contact.displayName else contact.displayName.boldAll(searchQuery),
            initials = initials(contact.displayName)
        )

    fun toUiModel(contact: Contact, searchQuery: String?): UiChannelContact = map(contact, searchQuery)

    fun toUiContact(contact: Contact, searchQuery: String? = null): UiChannelContact = map(contact, searchQuery)

    /**
     * Splitting on single spaces can give empty pieces; filtering out blank ones also makes
     * first() safe. Example: "ann  lee smith" gives "AL", and an empty name gives "".
     */
    private fun initials(name: String): String =
        name.split(' ').filter { it.isNotBlank() }.take(2).joinToString("") { it.first().uppercase() }
}

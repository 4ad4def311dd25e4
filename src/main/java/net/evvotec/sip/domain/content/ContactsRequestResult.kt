/*
 * Pairs the query of a contact search with its contacts, and can be published through
 * ContentRequestProcessor.onResult.
 */
package net.evvotec.sip.domain.content

import net.evvotec.sip.domain.model.contact.newcontact.Contact
import net.evvotec.sip.domain.model.content.ContentRequestResult

/** Contacts matching [query], sorted. */
data class ContactsRequestResult(
    override val query: String,
    val contacts: List<Contact>
) : ContentRequestResult {
    /**
     * As a data class it compares by query and contacts, so any result equal to EMPTY in both
     * equals EMPTY.
     */
    companion object {
        @JvmField
        val EMPTY = ContactsRequestResult("", emptyList())
    }
}

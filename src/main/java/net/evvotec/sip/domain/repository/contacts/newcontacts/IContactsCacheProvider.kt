package net.evvotec.sip.domain.repository.contacts.newcontacts

import kotlin.Pair
import net.evvotec.sip.data.repository.contacts.newcontacts.ContactsCache
import net.evvotec.sip.data.repository.contacts.newcontacts.SimpleContactsCache
import net.evvotec.sip.domain.model.contact.newcontact.Contact

interface IContactsCacheProvider {
    fun getContactsCache(): ContactsCache
    /**
     * Each pair maps a String key to a Contact, and the vararg also accepts zero pairs.
     */
    fun createSimpleCache(vararg contacts: Pair<String, Contact>): SimpleContactsCache
    fun clearCaches()
}

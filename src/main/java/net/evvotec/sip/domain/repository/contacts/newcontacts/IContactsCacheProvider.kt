package net.evvotec.sip.domain.repository.contacts.newcontacts

import kotlin.Pair
import net.evvotec.sip.data.repository.contacts.newcontacts.ContactsCache
import net.evvotec.sip.data.repository.contacts.newcontacts.SimpleContactsCache
import java.util.Optional
import net.evvotec.sip.domain.model.contact.newcontact.Contact

interface IContactsCacheProvider {
    fun getContactsCache(): ContactsCache
    /**
     * Each pair maps a jid to an optional Contact, and the vararg also accepts zero pairs.
     */
    fun ofContacts(vararg pairs: Pair<String?, Optional<Contact>>): SimpleContactsCache
    fun clearCaches()
}

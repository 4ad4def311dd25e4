/*
 * Answers contact lookups from a fixed map keyed by jid, so refreshing completes at once and
 * lookups by number always return null.
 */
package net.evvotec.sip.data.repository.contacts.newcontacts

import androidx.compose.runtime.internal.StabilityInferred

import io.reactivex.rxjava3.core.Completable

import net.evvotec.sip.domain.model.contact.newcontact.Contact
import net.evvotec.sip.domain.repository.contacts.newcontacts.IContactsCache

@StabilityInferred(parameters = 0)
class SimpleContactsCache(val contactsByJid: Map<String, Contact>) : IContactsCache {
  override fun getContactById(id: String?): Contact? {
    // A null id returns null before the map is read.
    return contactsByJid[id ?: return null]
  }

  override fun getContactsByIds(jids: Collection<String>) = mutableListOf<Contact>().apply {
    for (it in jids) {
      // Jids missing from the map are skipped, so the result keeps input order but may be shorter:
      // [a, x, b] with x absent gives [a, b].
      this += contactsByJid[it] ?: continue
    }
  }

  override fun getContactByNumber(identity: String) = null

  override fun refreshCache() = Completable.complete()
}

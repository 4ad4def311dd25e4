/*
 * A contacts cache that holds nothing: every lookup returns null or an empty list, and refreshing
 * completes at once without doing any work.
 */
package net.evvotec.sip.data.repository.contacts.newcontacts

import androidx.compose.runtime.internal.StabilityInferred

import io.reactivex.rxjava3.core.Completable

import net.evvotec.sip.domain.model.contact.newcontact.Contact
import net.evvotec.sip.domain.repository.contacts.newcontacts.IContactsCache

@StabilityInferred(parameters = 0)
class EmptyContactsCache : IContactsCache {
  override fun getContactById(id: String?) = null
  override fun getContactsByIds(jids: Collection<String>) = emptyList<Contact>()
  override fun getContactByNumber(identity: String) = null

  override fun refreshCache() = Completable.complete()
}

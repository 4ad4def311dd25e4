/*
 * Supplier that always returns the same contacts cache it was built with, fitting a fixed cache
 * into RxJava code that expects a Supplier.
 */
package net.evvotec.sip.domain.interactors.chatshistory;

import io.reactivex.rxjava3.functions.Supplier;

import net.evvotec.sip.domain.repository.contacts.newcontacts.IContactsCache;

public final class ContactsCacheSupplier implements Supplier<IContactsCache> {
  public final IContactsCache contactsCache;
  
  public ContactsCacheSupplier(IContactsCache contactsCache) {
    this.contactsCache = contactsCache;
  }
  
  @Override
  public final IContactsCache get() {
    return this.contactsCache;
  }
}

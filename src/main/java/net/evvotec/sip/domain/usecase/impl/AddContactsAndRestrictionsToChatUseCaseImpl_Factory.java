/*
 * Dagger factory that builds AddContactsAndRestrictionsToChatUseCaseImpl from three injected
 * providers: the constructor stores them, and each get() pulls one current value from every
 * provider and passes them in constructor order to a new instance.
 */
package net.evvotec.sip.domain.usecase.impl;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;

import javax.inject.Provider;

import net.evvotec.sip.domain.repository.contacts.newcontacts.IContactRepository;
import net.evvotec.sip.domain.usecase.ApplyParticipantRestrictionsToChatUseCase;
import net.evvotec.sip.domain.usecase.GetSingleContactByJidUseCase;

@DaggerGenerated
@QualifierMetadata
@ScopeMetadata
@SuppressWarnings({
    "unchecked"
})
public final class AddContactsAndRestrictionsToChatUseCaseImpl_Factory implements Factory<AddContactsAndRestrictionsToChatUseCaseImpl> {
  public final Provider<IContactRepository> contactRepositoryProvider;

  public final Provider<GetSingleContactByJidUseCase> getSingleContactByJidUseCaseProvider;

  public final Provider<ApplyParticipantRestrictionsToChatUseCase> applyParticipantRestrictionsUseCaseProvider;

  // The contact repository arrives as dagger.internal.Provider and is stored in a
  // javax.inject.Provider field, so the parameter type has to stay assignable to that field.
  public AddContactsAndRestrictionsToChatUseCaseImpl_Factory(
      dagger.internal.Provider<IContactRepository> contactRepositoryProvider,
      Provider<GetSingleContactByJidUseCase> getSingleContactByJidUseCaseProvider,
      Provider<ApplyParticipantRestrictionsToChatUseCase> applyParticipantRestrictionsUseCaseProvider) {
    this.contactRepositoryProvider = contactRepositoryProvider;
    this.getSingleContactByJidUseCaseProvider = getSingleContactByJidUseCaseProvider;
    this.applyParticipantRestrictionsUseCaseProvider = applyParticipantRestrictionsUseCaseProvider;
  }

  // Creates a new use case on every call; nothing is cached here, so whether instances share
  // dependencies depends only on what the providers return.
  @Override
  public AddContactsAndRestrictionsToChatUseCaseImpl get() {
    return new AddContactsAndRestrictionsToChatUseCaseImpl(contactRepositoryProvider.get(), getSingleContactByJidUseCaseProvider.get(), applyParticipantRestrictionsUseCaseProvider.get());
  }
}

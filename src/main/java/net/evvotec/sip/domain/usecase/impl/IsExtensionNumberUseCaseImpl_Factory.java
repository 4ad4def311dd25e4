/*
 * Dagger factory that creates IsExtensionNumberUseCaseImpl from a contact repository provider and
 * a phone parser provider.
 */
package net.evvotec.sip.domain.usecase.impl;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;

import javax.inject.Provider;

import net.evvotec.sip.domain.model.contact.IPhoneParser;
import net.evvotec.sip.domain.repository.contacts.newcontacts.IContactRepository;

@DaggerGenerated
@QualifierMetadata
@ScopeMetadata
@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class IsExtensionNumberUseCaseImpl_Factory implements Factory<IsExtensionNumberUseCaseImpl> {
  public final Provider<IContactRepository> contactRepositoryProvider;

  public final Provider<IPhoneParser> phoneParserProvider;

  // Both parameters are dagger.internal.Provider and are stored as javax.inject.Provider fields.
  public IsExtensionNumberUseCaseImpl_Factory(
      dagger.internal.Provider<IContactRepository> contactRepositoryProvider,
      dagger.internal.Provider<IPhoneParser> phoneParserProvider) {
    this.contactRepositoryProvider = contactRepositoryProvider;
    this.phoneParserProvider = phoneParserProvider;
  }

  // Builds a new instance per call, resolving the contact repository and then the phone parser,
  // which is the order the constructor expects.
  @Override
  public IsExtensionNumberUseCaseImpl get() {
    return new IsExtensionNumberUseCaseImpl(contactRepositoryProvider.get(), phoneParserProvider.get());
  }
}

/*
 * Dagger factory that creates ObserveCompanySmsGroupRemovedUseCaseImpl from the messaging
 * repository and the GetOrCreateChatUseCase, each kept as a provider.
 */
package net.evvotec.sip.domain.usecase.impl;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;

import javax.inject.Provider;

import net.evvotec.sip.domain.repository.messaging.IMessagingRepository;
import net.evvotec.sip.domain.usecase.GetOrCreateChatUseCase;

@DaggerGenerated
@QualifierMetadata
@ScopeMetadata
@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class ObserveCompanySmsGroupRemovedUseCaseImpl_Factory implements Factory<ObserveCompanySmsGroupRemovedUseCaseImpl> {
  public final Provider<IMessagingRepository> messagingRepositoryProvider;

  public final Provider<GetOrCreateChatUseCase> getOrCreateChatUseCaseProvider;

  // Both providers come in as dagger.internal.Provider and are held in javax.inject.Provider
  // fields until get() is called.
  public ObserveCompanySmsGroupRemovedUseCaseImpl_Factory(
      dagger.internal.Provider<IMessagingRepository> messagingRepositoryProvider,
      dagger.internal.Provider<GetOrCreateChatUseCase> getOrCreateChatUseCaseProvider) {
    this.messagingRepositoryProvider = messagingRepositoryProvider;
    this.getOrCreateChatUseCaseProvider = getOrCreateChatUseCaseProvider;
  }

  // Resolves the two providers on every call and returns a new use case, with the messaging
  // repository first and the chat use case second.
  @Override
  public ObserveCompanySmsGroupRemovedUseCaseImpl get() {
    return new ObserveCompanySmsGroupRemovedUseCaseImpl(messagingRepositoryProvider.get(), getOrCreateChatUseCaseProvider.get());
  }
}

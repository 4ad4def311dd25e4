/*
 * Dagger factory for GetOrCreateChatUseCaseImpl. It holds five providers (the messaging and chat
 * repositories, the nested ChatFactory, the single-contact-by-JID use case and the contact
 * repository), and get() resolves each once and hands them, in that order, to a new instance.
 */
package net.evvotec.sip.domain.usecase.impl;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;

import javax.inject.Provider;

import net.evvotec.sip.domain.repository.contacts.newcontacts.IContactRepository;
import net.evvotec.sip.domain.repository.messaging.IChatRepository;
import net.evvotec.sip.domain.repository.messaging.IMessagingRepository;
import net.evvotec.sip.domain.usecase.GetSingleContactByJidUseCase;

@DaggerGenerated
@QualifierMetadata
@ScopeMetadata
@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class GetOrCreateChatUseCaseImpl_Factory implements Factory<GetOrCreateChatUseCaseImpl> {
  public final Provider<IMessagingRepository> messagingRepositoryProvider;

  public final Provider<IChatRepository> chatRepositoryProvider;

  public final Provider<GetOrCreateChatUseCaseImpl.ChatFactory> chatFactoryProvider;

  public final Provider<GetSingleContactByJidUseCase> getSingleContactByJidUseCaseProvider;

  public final Provider<IContactRepository> contactRepositoryProvider;

  // Only the contact repository is typed as dagger.internal.Provider here; the other four are
  // javax.inject.Provider, and all five end up in javax.inject.Provider fields.
  public GetOrCreateChatUseCaseImpl_Factory(
      Provider<IMessagingRepository> messagingRepositoryProvider,
      Provider<IChatRepository> chatRepositoryProvider, Provider<GetOrCreateChatUseCaseImpl.ChatFactory> chatFactoryProvider,
      Provider<GetSingleContactByJidUseCase> getSingleContactByJidUseCaseProvider,
      dagger.internal.Provider<IContactRepository> contactRepositoryProvider) {
    this.messagingRepositoryProvider = messagingRepositoryProvider;
    this.chatRepositoryProvider = chatRepositoryProvider;
    this.chatFactoryProvider = chatFactoryProvider;
    this.getSingleContactByJidUseCaseProvider = getSingleContactByJidUseCaseProvider;
    this.contactRepositoryProvider = contactRepositoryProvider;
  }

  // Each call resolves every provider again and builds a fresh use case, so two calls can receive
  // different dependency objects if a provider returns new ones each time.
  @Override
  public GetOrCreateChatUseCaseImpl get() {
    return new GetOrCreateChatUseCaseImpl(messagingRepositoryProvider.get(), chatRepositoryProvider.get(), chatFactoryProvider.get(), getSingleContactByJidUseCaseProvider.get(), contactRepositoryProvider.get());
  }
}

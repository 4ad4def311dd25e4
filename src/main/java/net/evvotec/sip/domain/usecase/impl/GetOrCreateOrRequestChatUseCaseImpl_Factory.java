/*
 * Dagger factory for GetOrCreateOrRequestChatUseCaseImpl, which depends on the messaging and chat
 * repositories, the GetOrCreateChatUseCase, a time source and the XMPP authentication-change use
 * case; the constructor stores the five providers and get() turns them into one new instance.
 */
package net.evvotec.sip.domain.usecase.impl;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;

import javax.inject.Provider;

import net.evvotec.sip.domain.repository.messaging.IChatRepository;
import net.evvotec.sip.domain.repository.messaging.IMessagingRepository;
import net.evvotec.sip.domain.usecase.GetOrCreateChatUseCase;
import net.evvotec.sip.domain.usecase.ObserveXmppAuthenticationChangesUseCase;
import net.evvotec.sip.utils.time.ITime;

@DaggerGenerated
@QualifierMetadata
@ScopeMetadata
@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class GetOrCreateOrRequestChatUseCaseImpl_Factory implements Factory<GetOrCreateOrRequestChatUseCaseImpl> {
  public final Provider<IMessagingRepository> messagingRepositoryProvider;

  public final Provider<IChatRepository> chatRepositoryProvider;

  public final Provider<GetOrCreateChatUseCase> getOrCreateChatUseCaseProvider;

  public final Provider<ITime> timeProvider;

  public final Provider<ObserveXmppAuthenticationChangesUseCase> observeXmppAuthenticationChangesUseCaseProvider;

  // The time source alone arrives as dagger.internal.Provider; like the others it is stored in a
  // javax.inject.Provider field.
  public GetOrCreateOrRequestChatUseCaseImpl_Factory(
      Provider<IMessagingRepository> messagingRepositoryProvider,
      Provider<IChatRepository> chatRepositoryProvider,
      Provider<GetOrCreateChatUseCase> getOrCreateChatUseCaseProvider,
      dagger.internal.Provider<ITime> timeProvider,
      Provider<ObserveXmppAuthenticationChangesUseCase> observeXmppAuthenticationChangesUseCaseProvider) {
    this.messagingRepositoryProvider = messagingRepositoryProvider;
    this.chatRepositoryProvider = chatRepositoryProvider;
    this.getOrCreateChatUseCaseProvider = getOrCreateChatUseCaseProvider;
    this.timeProvider = timeProvider;
    this.observeXmppAuthenticationChangesUseCaseProvider = observeXmppAuthenticationChangesUseCaseProvider;
  }

  // Resolves all five providers on each call, in the constructor's parameter order, and returns a
  // new use case; the dependencies are whatever the providers yield at that moment, and nothing is
  // kept between calls.
  @Override
  public GetOrCreateOrRequestChatUseCaseImpl get() {
    return new GetOrCreateOrRequestChatUseCaseImpl(messagingRepositoryProvider.get(), chatRepositoryProvider.get(), getOrCreateChatUseCaseProvider.get(), timeProvider.get(), observeXmppAuthenticationChangesUseCaseProvider.get());
  }
}

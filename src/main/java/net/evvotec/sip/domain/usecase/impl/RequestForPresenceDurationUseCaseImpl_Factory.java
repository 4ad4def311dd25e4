/*
 * Dagger factory that creates RequestForPresenceDurationUseCaseImpl from the messaging repository
 * and the XMPP authentication-change use case, both kept as providers and resolved only when get()
 * runs.
 */
package net.evvotec.sip.domain.usecase.impl;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;

import javax.inject.Provider;

import net.evvotec.sip.domain.repository.messaging.IMessagingRepository;
import net.evvotec.sip.domain.usecase.ObserveXmppAuthenticationChangesUseCase;

@DaggerGenerated
@QualifierMetadata
@ScopeMetadata
@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class RequestForPresenceDurationUseCaseImpl_Factory implements Factory<RequestForPresenceDurationUseCaseImpl> {
  public final Provider<IMessagingRepository> messagingRepositoryProvider;

  public final Provider<ObserveXmppAuthenticationChangesUseCase> observeXmppAuthenticationChangesUseCaseProvider;

  // Both parameters are dagger.internal.Provider, stored as javax.inject.Provider fields.
  public RequestForPresenceDurationUseCaseImpl_Factory(
      dagger.internal.Provider<IMessagingRepository> messagingRepositoryProvider,
      dagger.internal.Provider<ObserveXmppAuthenticationChangesUseCase> observeXmppAuthenticationChangesUseCaseProvider) {
    this.messagingRepositoryProvider = messagingRepositoryProvider;
    this.observeXmppAuthenticationChangesUseCaseProvider = observeXmppAuthenticationChangesUseCaseProvider;
  }

  // Returns a new instance on each call; the messaging repository goes first and the
  // authentication-change use case second, in the order of the constructor's parameters.
  @Override
  public RequestForPresenceDurationUseCaseImpl get() {
    return new RequestForPresenceDurationUseCaseImpl(messagingRepositoryProvider.get(), observeXmppAuthenticationChangesUseCaseProvider.get());
  }
}

/*
 * Dagger factory that holds one provider per ChatTitleInteractor dependency. On each get it pulls
 * a value from every provider and builds a new interactor from them. Whether those dependencies
 * are new or shared from call to call depends on how their providers are scoped, not on this
 * class.
 */
package net.evvotec.sip.domain.interactors.messaging;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;

import javax.inject.Provider;

import net.evvotec.sip.domain.repository.messaging.IChatRepository;
import net.evvotec.sip.domain.usecase.ObserveCompanySmsGroupUpdatedUseCase;
import net.evvotec.sip.domain.usecase.ObservePresenceUseCase;
import net.evvotec.sip.domain.usecase.RequestForPresenceDurationUseCase;

@ScopeMetadata
@QualifierMetadata
@DaggerGenerated
public final class ChatTitleInteractor_Factory implements Factory<ChatTitleInteractor> {
  public final Provider<ObservePresenceUseCase> observePresenceUseCaseProvider;

  public final Provider<RequestForPresenceDurationUseCase> requestPresenceDurationUseCaseProvider;

  public final Provider<IChatRepository> chatRepositoryProvider;

  public final Provider<ObserveCompanySmsGroupUpdatedUseCase> observeCompanySmsGroupUpdatedUseCaseProvider;

  /**
   * Two parameters are dagger.internal.Provider and two are javax.inject.Provider, yet all four
   * are stored as javax.inject.Provider; this compiles because the Dagger type extends the javax
   * one.
   */
  public ChatTitleInteractor_Factory(
      dagger.internal.Provider<ObservePresenceUseCase> observePresenceUseCaseProvider,
      Provider<RequestForPresenceDurationUseCase> requestPresenceDurationUseCaseProvider,
      dagger.internal.Provider<IChatRepository> chatRepositoryProvider,
      Provider<ObserveCompanySmsGroupUpdatedUseCase> observeCompanySmsGroupUpdatedUseCaseProvider) {
    this.observePresenceUseCaseProvider = observePresenceUseCaseProvider;
    this.requestPresenceDurationUseCaseProvider = requestPresenceDurationUseCaseProvider;
    this.chatRepositoryProvider = chatRepositoryProvider;
    this.observeCompanySmsGroupUpdatedUseCaseProvider = observeCompanySmsGroupUpdatedUseCaseProvider;
  }

  @Override
  public ChatTitleInteractor get() {
    // The providers are read in constructor-argument order on every call, and a new
    // ChatTitleInteractor is created each time, so the factory never caches one.
    return new ChatTitleInteractor(observePresenceUseCaseProvider.get(), requestPresenceDurationUseCaseProvider.get(), chatRepositoryProvider.get(), observeCompanySmsGroupUpdatedUseCaseProvider.get());
  }
}

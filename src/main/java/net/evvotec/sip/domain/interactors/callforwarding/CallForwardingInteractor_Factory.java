/*
 * Dagger factory that creates a CallForwardingInteractor on each get() call. It uses a
 * refresh-token repository taken from the single provider it holds.
 */
package net.evvotec.sip.domain.interactors.callforwarding;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;

import javax.inject.Provider;

import net.evvotec.sip.data.repository.auth.IRefreshTokenRepository;

@DaggerGenerated
@QualifierMetadata
@ScopeMetadata
public final class CallForwardingInteractor_Factory implements Factory<CallForwardingInteractor> {
  public final Provider<IRefreshTokenRepository> refreshTokenRepositoryProvider;

  public CallForwardingInteractor_Factory(dagger.internal.Provider<IRefreshTokenRepository> refreshTokenRepositoryProvider) {
    this.refreshTokenRepositoryProvider = refreshTokenRepositoryProvider;
  }

  @Override
  public final CallForwardingInteractor get() {
    // The provider is queried on every call, so any instance sharing comes from the provider's
    // scope, not from this factory.
    return new CallForwardingInteractor(refreshTokenRepositoryProvider.get());
  }
}

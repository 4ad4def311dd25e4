/*
 * Dagger factory that builds GetExtensionLengthUseCaseImpl from the configuration repository and
 * the app config repository, both held as providers and resolved afresh on every get().
 */
package net.evvotec.sip.domain.usecase.impl;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;

import javax.inject.Provider;

import net.evvotec.sip.domain.repository.configuration.IConfigurationRepository;
import net.evvotec.sip.domain.repository.developer.settings.IAppConfigRepository;

@DaggerGenerated
@QualifierMetadata
@ScopeMetadata
@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class GetExtensionLengthUseCaseImpl_Factory implements Factory<GetExtensionLengthUseCaseImpl> {
  public final Provider<IConfigurationRepository> configurationRepositoryProvider;

  public final Provider<IAppConfigRepository> appConfigRepositoryProvider;

  // Both providers arrive as dagger.internal.Provider and are kept as javax.inject.Provider
  // fields.
  public GetExtensionLengthUseCaseImpl_Factory(
      dagger.internal.Provider<IConfigurationRepository> configurationRepositoryProvider,
      dagger.internal.Provider<IAppConfigRepository> appConfigRepositoryProvider) {
    this.configurationRepositoryProvider = configurationRepositoryProvider;
    this.appConfigRepositoryProvider = appConfigRepositoryProvider;
  }

  // Returns a new instance per call, passing the configuration repository first and the app config
  // repository second, matching the constructor's parameter order.
  @Override
  public GetExtensionLengthUseCaseImpl get() {
    return new GetExtensionLengthUseCaseImpl(configurationRepositoryProvider.get(), appConfigRepositoryProvider.get());
  }
}

/*
 * Dagger factory that builds a new CountryCodeInteractor on each get() call from the country-code
 * repository provider.
 */
package net.evvotec.sip.domain.interactors.configuration;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;

import javax.inject.Provider;

import net.evvotec.sip.domain.repository.configuration.ICountryCodeRepository;

@DaggerGenerated
@QualifierMetadata
@ScopeMetadata
public final class CountryCodeInteractor_Factory implements Factory<CountryCodeInteractor> {
  public final Provider<ICountryCodeRepository> countryCodeRepositoryProvider;

  public CountryCodeInteractor_Factory(
      dagger.internal.Provider<ICountryCodeRepository> countryCodeRepositoryProvider) {
    this.countryCodeRepositoryProvider = countryCodeRepositoryProvider;
  }

  @Override
  public final CountryCodeInteractor get() {
    // The repository is fetched from the provider on every call. Sharing across interactors
    // depends only on the provider's scope.
    return new CountryCodeInteractor(countryCodeRepositoryProvider.get());
  }
}

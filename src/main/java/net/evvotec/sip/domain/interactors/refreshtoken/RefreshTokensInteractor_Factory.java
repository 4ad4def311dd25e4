/*
 * Dagger factory that builds RefreshTokensInteractor from three injected providers: the work
 * manager, the token provider and the features repository. The component passes the providers in
 * once through the constructor. Every later get call then resolves each of them and constructs a
 * new interactor.
 */
package net.evvotec.sip.domain.interactors.refreshtoken;

import androidx.work.WorkManager;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;

import javax.inject.Provider;

import net.evvotec.sip.data.datasource.storages.cache.ITokenProvider;
import net.evvotec.sip.domain.repository.features.IFeaturesRepository;

@ScopeMetadata
@QualifierMetadata
@DaggerGenerated
public final class RefreshTokensInteractor_Factory implements Factory<RefreshTokensInteractor> {
    public final Provider<IFeaturesRepository> featuresRepositoryProvider;

    public final Provider<WorkManager> workManagerProvider;
    public final Provider<ITokenProvider> tokenProviderProvider;

    public RefreshTokensInteractor_Factory(dagger.internal.Provider<WorkManager> workManagerProvider, dagger.internal.Provider<ITokenProvider> tokenProviderProvider, Provider<IFeaturesRepository> featuresRepositoryProvider) {
        this.workManagerProvider = workManagerProvider;
        this.tokenProviderProvider = tokenProviderProvider;
        this.featuresRepositoryProvider = featuresRepositoryProvider;
    }

    @Override
    public RefreshTokensInteractor get() {
        // Arguments follow the interactor constructor's order (work manager, token provider,
        // features repository), which differs from the order the fields are declared in.
        return new RefreshTokensInteractor(workManagerProvider.get(), tokenProviderProvider.get(), featuresRepositoryProvider.get());
    }
}

/*
 * Dagger factory that builds a new BaseActivityInteractor on every get() call. It resolves the
 * features repository and network repository from the two providers it was given at construction.
 */
package net.evvotec.sip.domain.interactors.base;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;

import javax.inject.Provider;

import net.evvotec.sip.domain.repository.device.INetworkRepository;
import net.evvotec.sip.domain.repository.features.IFeaturesRepository;

@DaggerGenerated
@QualifierMetadata
@ScopeMetadata
public final class BaseActivityInteractor_Factory implements Factory<BaseActivityInteractor> {
    public final Provider<IFeaturesRepository> featuresRepositoryProvider;

    public final Provider<INetworkRepository> networkRepositoryProvider;

    public BaseActivityInteractor_Factory(Provider<IFeaturesRepository> featuresRepositoryProvider,
            dagger.internal.Provider<INetworkRepository> networkRepositoryProvider) {
        this.featuresRepositoryProvider = featuresRepositoryProvider;
        this.networkRepositoryProvider = networkRepositoryProvider;
    }

    @Override
    public final BaseActivityInteractor get() {
        // Both providers are queried on each call. Whether the repositories are shared between
        // calls depends on the providers' own scoping, not on this factory.
        return new BaseActivityInteractor(this.featuresRepositoryProvider.get(), this.networkRepositoryProvider.get());
    }
}

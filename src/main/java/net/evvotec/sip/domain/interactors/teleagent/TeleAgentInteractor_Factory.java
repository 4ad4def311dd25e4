/*
 * Dagger factory for TeleAgentInteractor. It keeps one provider per constructor dependency, eight
 * in all. Each get() pulls a value from every provider and builds a new interactor from them.
 * Whether those dependencies are new or shared depends on the providers the component binds.
 */
package net.evvotec.sip.domain.interactors.teleagent;

import android.content.Context;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;

import javax.inject.Provider;

import net.evvotec.sip.data.repository.auth.IRefreshTokenRepository;
import net.evvotec.sip.data.repository.teleagent.IContactCenterRepository;
import net.evvotec.sip.domain.repository.contacts.newcontacts.IContactRepository;
import net.evvotec.sip.domain.repository.developer.settings.IAppConfigRepository;
import net.evvotec.sip.domain.repository.features.IFeaturesRepository;
import net.evvotec.sip.domain.repository.settings.ISystemSettingsRepository;
import net.evvotec.sip.domain.repository.teleagent.ITeleAgentRepository;

@ScopeMetadata
@QualifierMetadata
@DaggerGenerated
public final class TeleAgentInteractor_Factory implements Factory<TeleAgentInteractor> {
    /**
     * The fields are raw javax.inject.Provider, so get() casts each value to its dependency type.
     * The dagger.internal.Provider arguments fit these fields because that type is a
     * javax.inject.Provider.
     */
    public final Provider appConfigRepositoryProvider;
    public final Provider contactCenterRepositoryProvider;
    public final Provider contactRepositoryProvider;
    public final Provider contextProvider;
    public final Provider featuresRepositoryProvider;
    public final Provider refreshTokenRepositoryProvider;
    public final Provider systemSettingsRepositoryProvider;
    public final Provider teleAgentRepositoryProvider;

    /**
     * Parameters follow the dependency order TeleAgentInteractor takes, not the alphabetical field
     * order. Since every field is a raw Provider, assigning one to the wrong field still compiles
     * and only fails as a ClassCastException in get().
     */
    public TeleAgentInteractor_Factory(dagger.internal.Provider contextProvider, Provider teleAgentRepositoryProvider, dagger.internal.Provider contactRepositoryProvider, dagger.internal.Provider refreshTokenRepositoryProvider, dagger.internal.Provider systemSettingsRepositoryProvider, dagger.internal.Provider featuresRepositoryProvider, Provider contactCenterRepositoryProvider, dagger.internal.Provider appConfigRepositoryProvider) {
        this.contextProvider = contextProvider;
        this.teleAgentRepositoryProvider = teleAgentRepositoryProvider;
        this.contactRepositoryProvider = contactRepositoryProvider;
        this.refreshTokenRepositoryProvider = refreshTokenRepositoryProvider;
        this.systemSettingsRepositoryProvider = systemSettingsRepositoryProvider;
        this.featuresRepositoryProvider = featuresRepositoryProvider;
        this.contactCenterRepositoryProvider = contactCenterRepositoryProvider;
        this.appConfigRepositoryProvider = appConfigRepositoryProvider;
    }

    @Override // javax.inject.Provider
    public final TeleAgentInteractor get() {
        // Providers are queried in argument order, context first and app config last, so a
        // provider that throws stops the build before the later ones are asked.
        return new TeleAgentInteractor((Context) this.contextProvider.get(), (ITeleAgentRepository) this.teleAgentRepositoryProvider.get(), (IContactRepository) this.contactRepositoryProvider.get(), (IRefreshTokenRepository) this.refreshTokenRepositoryProvider.get(), (ISystemSettingsRepository) this.systemSettingsRepositoryProvider.get(), (IFeaturesRepository) this.featuresRepositoryProvider.get(), (IContactCenterRepository) this.contactCenterRepositoryProvider.get(), (IAppConfigRepository) this.appConfigRepositoryProvider.get());
    }
}

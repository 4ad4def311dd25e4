/*
 * Dagger factory that builds a TeleAgentRepository on each get() from the resolved TeleAgentApi,
 * tele-agent preferences and contact-center preferences, exposing it as ITeleAgentRepository.
 */
package net.evvotec.sip.di.application.user

import dagger.internal.DaggerGenerated
import dagger.internal.Factory
import dagger.internal.QualifierMetadata
import dagger.internal.ScopeMetadata
import net.evvotec.sip.data.datasource.rest.apis.api.TeleAgentApi
import net.evvotec.sip.data.datasource.storages.preferences.IContactCenterPrefs
import net.evvotec.sip.data.datasource.storages.preferences.ITeleAgentPrefs
import net.evvotec.sip.data.repository.teleagent.TeleAgentRepository
import net.evvotec.sip.domain.repository.teleagent.ITeleAgentRepository

@ScopeMetadata
@QualifierMetadata
@DaggerGenerated
class RepositoryModule_ProvideTeleAgentRepositoryFactory(
    @JvmField val teleAgentApiProvider: dagger.internal.Provider<TeleAgentApi>,
    @JvmField val teleAgentPrefsProvider: dagger.internal.Provider<ITeleAgentPrefs>,
    @JvmField val contactCenterPrefsProvider: dagger.internal.Provider<IContactCenterPrefs>,
) : Factory<ITeleAgentRepository> {

    override fun get(): ITeleAgentRepository {
        // Arguments go in constructor order: API first, then agent preferences, then
        // contact-center preferences. A provider that throws stops construction, and its exception
        // reaches the caller of get().
        return TeleAgentRepository(
            teleAgentApiProvider.get(),
            teleAgentPrefsProvider.get(),
            contactCenterPrefsProvider.get(),
        )
    }
}

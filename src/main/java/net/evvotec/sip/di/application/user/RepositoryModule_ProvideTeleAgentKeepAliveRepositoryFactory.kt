/*
 * Dagger factory for the tele-agent keep-alive repository: every get() resolves the TeleAgentApi,
 * the tele-agent preferences and the contact-center preferences, then builds a new
 * TeleAgentKeepAliveRepository returned as ITeleAgentKeepAliveRepository.
 */
package net.evvotec.sip.di.application.user

import dagger.internal.DaggerGenerated
import dagger.internal.Factory
import dagger.internal.QualifierMetadata
import dagger.internal.ScopeMetadata
import net.evvotec.sip.data.datasource.rest.apis.api.TeleAgentApi
import net.evvotec.sip.data.datasource.storages.preferences.IContactCenterPrefs
import net.evvotec.sip.data.datasource.storages.preferences.ITeleAgentPrefs
import net.evvotec.sip.data.repository.teleagent.TeleAgentKeepAliveRepository
import net.evvotec.sip.domain.repository.teleagent.ITeleAgentKeepAliveRepository

@ScopeMetadata
@QualifierMetadata
@DaggerGenerated
class RepositoryModule_ProvideTeleAgentKeepAliveRepositoryFactory(
    @JvmField val teleAgentApiProvider: dagger.internal.Provider<TeleAgentApi>,
    @JvmField val agentPrefsProvider: dagger.internal.Provider<ITeleAgentPrefs>,
    @JvmField val contactCenterPrefsProvider: dagger.internal.Provider<IContactCenterPrefs>,
) : Factory<ITeleAgentKeepAliveRepository> {

    override fun get(): ITeleAgentKeepAliveRepository {
        // It takes the same three dependency types as the factory for TeleAgentRepository, but
        // each call creates a separate object, so the two repositories share state only if the
        // providers return shared instances.
        return TeleAgentKeepAliveRepository(
            teleAgentApiProvider.get(),
            agentPrefsProvider.get(),
            contactCenterPrefsProvider.get(),
        )
    }
}

/*
 * Constructs the CallHistoryRepository behind ICallHistoryRepository. It wires the repository to a
 * call-history gateway, a call-log mapper, local call-history storage, the call database, a calls
 * data manager and app configuration. get() reads each provider once and passes the values to the
 * constructor in that order.
 */
package net.evvotec.sip.di.application.user

import dagger.internal.DaggerGenerated
import dagger.internal.Factory
import dagger.internal.QualifierMetadata
import dagger.internal.ScopeMetadata

import javax.inject.Provider

import net.evvotec.sip.data.datasource.db.DataManagerCalls
import net.evvotec.sip.data.datasource.db.calls.CallDatabase
import net.evvotec.sip.data.datasource.rest.gateways.newcontacts.ICallHistoryGateway
import net.evvotec.sip.data.datasource.storages.CallHistoryStorage
import net.evvotec.sip.data.model.contact.mapper.CallLogDataMapper
import net.evvotec.sip.data.repository.call.CallHistoryRepository
import net.evvotec.sip.domain.repository.call.ICallHistoryRepository
import net.evvotec.sip.domain.repository.developer.settings.IAppConfigRepository

/**
 * The scope metadata names UserScope. The class itself stores no instance and builds a fresh
 * repository on each get(), so any per-user reuse depends on how this factory is wrapped.
 */
@ScopeMetadata("net.evvotec.sip.di.application.user.UserScope")
@QualifierMetadata
@DaggerGenerated
class RepositoryModule_ProvideICallHistoryRepositoryFactory(
    @JvmField val module: RepositoryModule,
    @JvmField val callHistoryGatewayProvider: Provider<ICallHistoryGateway>,
    @JvmField val callLogDataMapperProvider: Provider<CallLogDataMapper>,
    @JvmField val callHistoryStorageProvider: Provider<CallHistoryStorage>,
    @JvmField val callDatabaseProvider: Provider<CallDatabase>,
    @JvmField val dataManagerProvider: Provider<DataManagerCalls>,
    @JvmField val appConfigRepositoryProvider: dagger.internal.Provider<IAppConfigRepository>
) : Factory<ICallHistoryRepository> {
    /**
     * Providers are read in declared order. The appConfigRepository provider is a
     * dagger.internal.Provider and the rest are javax.inject.Provider, but each is consumed only
     * through get().
     */
    override fun get(): ICallHistoryRepository {
        val callHistoryGateway = callHistoryGatewayProvider.get()
        val callLogDataMapper = callLogDataMapperProvider.get()
        val callHistoryStorage = callHistoryStorageProvider.get()
        val callDatabase = callDatabaseProvider.get()
        val dataManager = dataManagerProvider.get()
        val appConfigRepository = appConfigRepositoryProvider.get()

        return CallHistoryRepository(
            callHistoryGateway,
            callLogDataMapper,
            callHistoryStorage,
            callDatabase,
            dataManager,
            appConfigRepository
        )
    }
}

/*
 * Builds the messaging connection repository for Dagger: get() resolves the configuration
 * repository and XMPP connection factory providers and returns a new
 * MessagingConnectionRepository, exposed only through the IMessagingConnectionRepository
 * interface.
 */
package net.evvotec.sip.di.application.user

import dagger.internal.DaggerGenerated
import dagger.internal.Factory
import dagger.internal.QualifierMetadata
import dagger.internal.ScopeMetadata
import net.evvotec.sip.data.datasource.xmpp.connection.IXmppConnectionFactory
import net.evvotec.sip.data.repository.messaging.MessagingConnectionRepository
import net.evvotec.sip.domain.repository.configuration.IConfigurationRepository
import net.evvotec.sip.domain.repository.messaging.IMessagingConnectionRepository

@ScopeMetadata
@QualifierMetadata
@DaggerGenerated
class RepositoryModule_ProvideMessagingConnectionRepositoryFactory(
    @JvmField val repositoryModule: RepositoryModule,
    @JvmField val configurationRepositoryProvider: dagger.internal.Provider<IConfigurationRepository>,
    @JvmField val xmppConnectionFactoryProvider: dagger.internal.Provider<IXmppConnectionFactory>,
) : Factory<IMessagingConnectionRepository> {

    override fun get(): IMessagingConnectionRepository {
        // The concrete type is returned as the interface, so consumers that inject
        // IMessagingConnectionRepository receive this implementation; arguments follow the
        // constructor order, configuration first.
        return MessagingConnectionRepository(
            configurationRepositoryProvider.get(),
            xmppConnectionFactoryProvider.get(),
        )
    }
}

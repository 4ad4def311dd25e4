/*
 * Dagger factory for the XMPP messages repository: get() resolves the message sender, the XMPP
 * configuration holder and the library message data mapper. It passes them, in that order, to a
 * new XmppMessagesRepository returned as IXmppMessagesRepository.
 */
package net.evvotec.sip.di.application.user

import dagger.internal.DaggerGenerated
import dagger.internal.Factory
import dagger.internal.QualifierMetadata
import dagger.internal.ScopeMetadata
import net.evvotec.sip.data.datasource.xmpp.gateways.XmppConfigurationHolder
import net.evvotec.sip.data.datasource.xmpp.messages.IMessageSender
import net.evvotec.sip.data.model.messaging.mapper.XmppLibMessageDataMapper
import net.evvotec.sip.data.repository.messaging.XmppMessagesRepository
import net.evvotec.sip.domain.repository.messaging.IXmppMessagesRepository

@ScopeMetadata
@QualifierMetadata
@DaggerGenerated
class RepositoryModule_ProvideXmppMessagesRepositoryFactory(
    @JvmField val repositoryModule: RepositoryModule,
    @JvmField val messageSenderProvider: dagger.internal.Provider<IMessageSender>,
    @JvmField val xmppConfigurationHolderProvider: dagger.internal.Provider<XmppConfigurationHolder>,
    @JvmField val xmppLibMessageDataMapperProvider: dagger.internal.Provider<XmppLibMessageDataMapper>,
) : Factory<IXmppMessagesRepository> {

    override fun get(): IXmppMessagesRepository {
        // Nothing is cached between calls, so every get() yields a distinct repository even when
        // the three providers hand back shared instances.
        return XmppMessagesRepository(
            messageSenderProvider.get(),
            xmppConfigurationHolderProvider.get(),
            xmppLibMessageDataMapperProvider.get(),
        )
    }
}

/*
 * Supplies the ISingleUserChatGateway binding by building a SingleUserChatGateway from seven
 * providers, one for each constructor argument. Each get() creates a new gateway and applies no
 * scoping itself, so whether callers share one instance is left to the component that holds this
 * factory.
 */
package net.evvotec.sip.di.application.user

import dagger.internal.DaggerGenerated
import dagger.internal.Factory
import dagger.internal.QualifierMetadata
import dagger.internal.ScopeMetadata

import io.reactivex.rxjava3.core.Scheduler

import javax.inject.Provider

import net.evvotec.sip.data.datasource.xmpp.gateways.ISingleUserChatGateway
import net.evvotec.sip.data.datasource.xmpp.gateways.SingleUserChatGateway
import net.evvotec.sip.data.datasource.xmpp.gateways.XmppConfigurationHolder
import net.evvotec.sip.data.datasource.xmpp.wrappers.CommonXmppLibWrapper
import net.evvotec.sip.data.model.messaging.mapper.ChatStatusDataMapper
import net.evvotec.sip.data.model.messaging.mapper.PresenceDataMapper
import net.evvotec.sip.data.model.messaging.mapper.XmppLibMessageDataMapper
import net.evvotec.sip.domain.repository.developer.settings.IAppConfigRepository

@ScopeMetadata
@QualifierMetadata
@DaggerGenerated
class UserGatewaysModule_ProvideSingleUserChatRepositoryFactory(
  val module: UserGatewaysModule,
  val xmppLibWrapperProvider: Provider<CommonXmppLibWrapper>,
  val presenceDataMapperProvider: Provider<PresenceDataMapper>,
  val chatStatusDataMapperProvider: Provider<ChatStatusDataMapper>,
  val xmppLibMessageDataMapperProvider: dagger.internal.Provider<XmppLibMessageDataMapper>,
  val schedulerProvider: Provider<Scheduler>,
  val xmppConfigurationHolderProvider: Provider<XmppConfigurationHolder>,
  val appConfigRepositoryProvider: dagger.internal.Provider<IAppConfigRepository>
) : Factory<ISingleUserChatGateway> {
  /**
   * The providers are resolved on each call, not when the factory is constructed, so every gateway
   * gets whatever they return at that moment. The argument order must match
   * SingleUserChatGateway's constructor, and the javax and dagger.internal Provider types used
   * here both expose get().
   */
  override fun `get`(): ISingleUserChatGateway {
    val provideSingleUserChatRepositoryResult: ISingleUserChatGateway = SingleUserChatGateway(
        xmppLibWrapperProvider.get(), presenceDataMapperProvider.get(), chatStatusDataMapperProvider.get(),
        xmppLibMessageDataMapperProvider.get(), schedulerProvider.get(), xmppConfigurationHolderProvider.get(),
        appConfigRepositoryProvider.get())
    return provideSingleUserChatRepositoryResult
  }
}

/*
 * Supplies MessageNotificationsRepository instances to Dagger's object graph by implementing
 * Factory. The nine dependency providers are handed in once, at construction. Each get() call then
 * pulls one value from every provider and passes the values straight into the repository
 * constructor. Nothing is cached here, so every get() builds a new repository; whether the
 * dependencies themselves are shared depends on the bindings behind each provider.
 */
package net.evvotec.sip.di.application.user

import android.content.Context
import dagger.internal.DaggerGenerated
import dagger.internal.Factory
import dagger.internal.QualifierMetadata
import dagger.internal.ScopeMetadata
import javax.inject.Provider
import net.evvotec.sip.data.datasource.db.IDataManagerMessages
import net.evvotec.sip.data.datasource.storages.IGlobalStorage
import net.evvotec.sip.data.datasource.storages.cache.IInteractingChatsCache
import net.evvotec.sip.data.datasource.storages.cache.IMessageNotificationsCache
import net.evvotec.sip.data.model.notifications.builders.MessageNotificationsBuilder
import net.evvotec.sip.data.repository.notifications.MessageNotificationsRepository
import net.evvotec.sip.data.utils.notifications.INotificationManager
import net.evvotec.sip.domain.repository.app.IAppStateRepository
import net.evvotec.sip.domain.repository.notifications.INotificationsAvatarRepository

/**
 * Providers arrive typed either as dagger.internal.Provider or as javax.inject.Provider; both
 * expose get(), so the factory resolves them the same way.
 */
@ScopeMetadata
@QualifierMetadata
@DaggerGenerated
class RepositoryModule_ProvideMessageNotificationsRepositoryFactory(
    @JvmField val repositoryModule: RepositoryModule,
    @JvmField val contextProvider: dagger.internal.Provider<Context>,
    @JvmField val notificationManagerProvider: dagger.internal.Provider<INotificationManager>,
    @JvmField val globalStorageProvider: dagger.internal.Provider<IGlobalStorage>,
    @JvmField val interactingChatsCacheProvider: Provider<IInteractingChatsCache>,
    @JvmField val messageNotificationsCacheProvider: Provider<IMessageNotificationsCache>,
    @JvmField val messageNotificationsBuilderProvider: Provider<MessageNotificationsBuilder>,
    @JvmField val notificationsAvatarRepositoryProvider: Provider<INotificationsAvatarRepository>,
    @JvmField val dataManagerMessagesProvider: dagger.internal.Provider<IDataManagerMessages>,
    @JvmField val appStateRepositoryProvider: dagger.internal.Provider<IAppStateRepository>,
) : Factory<MessageNotificationsRepository> {

    override fun get(): MessageNotificationsRepository {
        // Arguments are passed by position, so their order must match the
        // MessageNotificationsRepository constructor: context, notification manager, global
        // storage, interacting-chats cache, notifications cache, builder, avatar repository,
        // message data manager, app state repository. The providers are read in this order on
        // every call, so one that throws stops construction and its exception reaches the caller
        // of get().
        return MessageNotificationsRepository(
            contextProvider.get(),
            notificationManagerProvider.get(),
            globalStorageProvider.get(),
            interactingChatsCacheProvider.get(),
            messageNotificationsCacheProvider.get(),
            messageNotificationsBuilderProvider.get(),
            notificationsAvatarRepositoryProvider.get(),
            dataManagerMessagesProvider.get(),
            appStateRepositoryProvider.get(),
        )
    }
}

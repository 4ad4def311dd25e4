/*
 * Dagger factory that builds the notifications repository from three providers: Context,
 * notifications mapper and notification manager. On every get() call it resolves each one and
 * constructs a new NotificationsRepository, typed as INotificationsRepository.
 */
package net.evvotec.sip.di.application.user

import android.content.Context
import dagger.internal.DaggerGenerated
import dagger.internal.Factory
import dagger.internal.QualifierMetadata
import dagger.internal.ScopeMetadata
import javax.inject.Provider
import net.evvotec.sip.data.model.notifications.manager.NotificationsMapper
import net.evvotec.sip.data.repository.notifications.NotificationsRepository
import net.evvotec.sip.data.utils.notifications.INotificationManager
import net.evvotec.sip.domain.repository.notifications.INotificationsRepository

@ScopeMetadata
@QualifierMetadata
@DaggerGenerated
class RepositoryModule_ProvideNotificationsRepositoryFactory(
    @JvmField val repositoryModule: RepositoryModule,
    @JvmField val contextProvider: dagger.internal.Provider<Context>,
    @JvmField val notificationsMapperProvider: Provider<NotificationsMapper>,
    @JvmField val notificationManagerProvider: dagger.internal.Provider<INotificationManager>,
) : Factory<INotificationsRepository> {

    override fun get(): INotificationsRepository {
        // The mapper provider is a javax.inject.Provider while the other two are
        // dagger.internal.Provider; all three are read through get(), in constructor parameter
        // order.
        return NotificationsRepository(
            contextProvider.get(),
            notificationsMapperProvider.get(),
            notificationManagerProvider.get(),
        )
    }
}

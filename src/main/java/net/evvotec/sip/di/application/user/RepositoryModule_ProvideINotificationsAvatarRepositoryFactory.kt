/*
 * Creates the notifications avatar repository from an Android Context, an AndroidThemeMapper and a
 * Glide RequestManager, and returns it as INotificationsAvatarRepository. get() fetches all three
 * from their providers and builds a new NotificationsAvatarRepository on each call.
 */
package net.evvotec.sip.di.application.user

import android.content.Context
import com.bumptech.glide.RequestManager
import dagger.internal.DaggerGenerated
import dagger.internal.Factory
import dagger.internal.QualifierMetadata
import dagger.internal.ScopeMetadata
import javax.inject.Provider
import net.evvotec.sip.data.repository.notifications.NotificationsAvatarRepository
import net.evvotec.sip.data.repository.settings.theme.AndroidThemeMapper
import net.evvotec.sip.domain.repository.notifications.INotificationsAvatarRepository

@DaggerGenerated
@QualifierMetadata
@ScopeMetadata
public class RepositoryModule_ProvideINotificationsAvatarRepositoryFactory(
  val module: RepositoryModule,
  val contextProvider: dagger.internal.Provider<Context>,
  val themeMapperProvider: dagger.internal.Provider<AndroidThemeMapper>,
  val glideRequestManagerProvider: Provider<RequestManager>,
) : Factory<INotificationsAvatarRepository> {
  override fun `get`(): INotificationsAvatarRepository {
    // The Glide RequestManager comes from a javax.inject Provider, unlike the dagger.internal
    // providers for the Context and theme mapper. Both expose get(), so the calls look the same.
    return NotificationsAvatarRepository(contextProvider.get(),
        themeMapperProvider.get(), glideRequestManagerProvider.get())
  }
}

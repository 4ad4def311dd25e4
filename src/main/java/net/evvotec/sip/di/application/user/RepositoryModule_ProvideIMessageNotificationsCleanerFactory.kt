/*
 * Exposes a MessageNotificationsRepository under the IMessageNotificationsCleaner interface by
 * handing back whatever its provider supplies, without wrapping or building anything. The
 * IMessageNotificationsRepository factory reads from a provider of the same type, so one
 * repository class stands behind both interfaces.
 */
package net.evvotec.sip.di.application.user

import dagger.internal.DaggerGenerated
import dagger.internal.Factory
import dagger.internal.QualifierMetadata
import dagger.internal.ScopeMetadata
import javax.inject.Provider
import net.evvotec.sip.data.repository.notifications.MessageNotificationsRepository
import net.evvotec.sip.domain.repository.notifications.IMessageNotificationsCleaner

@DaggerGenerated
@QualifierMetadata
@ScopeMetadata
public class RepositoryModule_ProvideIMessageNotificationsCleanerFactory(
  val module: RepositoryModule,
  val repositoryProvider: Provider<MessageNotificationsRepository>,
) : Factory<IMessageNotificationsCleaner> {
  /**
   * This is only an upcast: the returned object is exactly the provider's, so whether callers
   * share an instance is decided by that provider.
   */
  override fun `get`(): IMessageNotificationsCleaner =
      repositoryProvider.get()
}

/*
 * Exposes a MessageNotificationsRepository as IMessageNotificationsRepository by returning its
 * provider's value unchanged. Together with the cleaner factory, this lets consumers depend on a
 * narrower interface while one class does the work.
 */
package net.evvotec.sip.di.application.user

import dagger.internal.DaggerGenerated
import dagger.internal.Factory
import dagger.internal.QualifierMetadata
import dagger.internal.ScopeMetadata
import javax.inject.Provider
import net.evvotec.sip.data.repository.notifications.MessageNotificationsRepository
import net.evvotec.sip.domain.repository.notifications.IMessageNotificationsRepository

@DaggerGenerated
@QualifierMetadata
@ScopeMetadata
public class RepositoryModule_ProvideIMessageNotificationsRepositoryFactory(
  val module: RepositoryModule,
  val repositoryProvider: Provider<MessageNotificationsRepository>,
) : Factory<IMessageNotificationsRepository> {
  /**
   * No new object is created here, so any state the repository holds is whatever the provider's
   * instance carries.
   */
  override fun `get`(): IMessageNotificationsRepository =
      repositoryProvider.get()
}

/*
 * Wraps the push service gateway in a PushRepository exposed as IPushRepository, so settings code
 * talks to the repository while the gateway stays behind its own interface.
 */
package net.evvotec.sip.di.application.user

import dagger.internal.DaggerGenerated
import dagger.internal.Factory
import dagger.internal.QualifierMetadata
import dagger.internal.ScopeMetadata
import javax.inject.Provider
import net.evvotec.sip.data.datasource.rest.gateways.voice.IPushServiceGateway
import net.evvotec.sip.data.repository.settings.PushRepository
import net.evvotec.sip.domain.repository.settings.IPushRepository

@DaggerGenerated
@QualifierMetadata
@ScopeMetadata
public class RepositoryModule_ProvideIPushRepositoryFactory(
  val module: RepositoryModule,
  val pushServiceGatewayProvider: Provider<IPushServiceGateway>,
) : Factory<IPushRepository> {
  /**
   * A new PushRepository is made on each call around whatever gateway the provider returns at that
   * moment.
   */
  override fun `get`(): IPushRepository =
      PushRepository(pushServiceGatewayProvider.get())
}

/*
 * Exposes SilentModeRepository as ISilentModeRepository by returning its provider's value
 * unchanged. Unlike most factories in this package, it is constructed with a provider alone.
 */
package net.evvotec.sip.di.application.user

import dagger.internal.DaggerGenerated
import dagger.internal.Factory
import dagger.internal.QualifierMetadata
import dagger.internal.ScopeMetadata
import javax.inject.Provider
import net.evvotec.sip.data.repository.settings.silentmode.SilentModeRepository
import net.evvotec.sip.domain.repository.settings.silentmode.ISilentModeRepository

@DaggerGenerated
@QualifierMetadata
@ScopeMetadata
public class RepositoryModule_ProvideISilentModeRepositoryFactory(
  val repositoryProvider: Provider<SilentModeRepository>,
) : Factory<ISilentModeRepository> {
  /**
   * The same SilentModeRepository type also backs ISilentModeSettingsRepository through the
   * neighbouring factory, so one class answers both interfaces.
   */
  override fun `get`(): ISilentModeRepository = repositoryProvider.get()
}

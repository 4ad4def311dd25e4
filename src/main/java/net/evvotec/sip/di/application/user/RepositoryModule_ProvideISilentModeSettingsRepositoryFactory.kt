/*
 * Exposes SilentModeRepository as ISilentModeSettingsRepository, returning the provider's object
 * without wrapping. This factory takes a dagger.internal.Provider, while the ISilentModeRepository
 * factory takes a javax.inject.Provider for the same type.
 */
package net.evvotec.sip.di.application.user

import dagger.internal.DaggerGenerated
import dagger.internal.Factory
import dagger.internal.QualifierMetadata
import dagger.internal.ScopeMetadata
import net.evvotec.sip.data.repository.settings.silentmode.SilentModeRepository
import net.evvotec.sip.domain.repository.settings.silentmode.ISilentModeSettingsRepository

@DaggerGenerated
@QualifierMetadata
@ScopeMetadata
public class RepositoryModule_ProvideISilentModeSettingsRepositoryFactory(
  val repositoryProvider: dagger.internal.Provider<SilentModeRepository>,
) : Factory<ISilentModeSettingsRepository> {
  /**
   * Because nothing is copied or built, changes made through this interface act on the provider's
   * repository instance.
   */
  override fun `get`(): ISilentModeSettingsRepository =
      repositoryProvider.get()
}

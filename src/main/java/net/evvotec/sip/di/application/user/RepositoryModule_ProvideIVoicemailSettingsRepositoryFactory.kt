/*
 * Creates the voicemail settings repository from the VoicemailSettingsApi and a
 * VoicemailSettingsDataMapper, and exposes it as IVoicemailSettingsRepository. get() resolves the
 * API before the mapper and passes both into a fresh VoicemailSettingsRepository.
 */
package net.evvotec.sip.di.application.user

import dagger.internal.DaggerGenerated
import dagger.internal.Factory
import dagger.internal.QualifierMetadata
import dagger.internal.ScopeMetadata
import javax.inject.Provider
import net.evvotec.sip.data.datasource.rest.apis.apiV2.VoicemailSettingsApi
import net.evvotec.sip.data.model.voicemail.mapper.VoicemailSettingsDataMapper
import net.evvotec.sip.data.repository.settings.VoicemailSettingsRepository
import net.evvotec.sip.domain.repository.settings.IVoicemailSettingsRepository

@DaggerGenerated
@QualifierMetadata
@ScopeMetadata
public class RepositoryModule_ProvideIVoicemailSettingsRepositoryFactory(
  val module: RepositoryModule,
  val voicemailSettingsApiProvider: dagger.internal.Provider<VoicemailSettingsApi>,
  val voicemailSettingsDataMapperProvider: Provider<VoicemailSettingsDataMapper>,
) : Factory<IVoicemailSettingsRepository> {
  override fun `get`(): IVoicemailSettingsRepository {
    // If either provider throws, no repository is produced. The mapper provider is not called at
    // all when the API provider fails first.
    return VoicemailSettingsRepository(voicemailSettingsApiProvider.get(),
        voicemailSettingsDataMapperProvider.get())
  }
}

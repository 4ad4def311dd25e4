/*
 * Builds the voicemails repository from four dependencies: the VoicemailApi, the
 * IDataManagerVoicemails data manager, a VoicemailEntitiesDataMapper and an Android Context. get()
 * resolves them in that order and returns a new VoicemailsRepository as IVoicemailsRepository.
 */
package net.evvotec.sip.di.application.user

import android.content.Context
import dagger.internal.DaggerGenerated
import dagger.internal.Factory
import dagger.internal.QualifierMetadata
import dagger.internal.ScopeMetadata
import javax.inject.Provider
import net.evvotec.sip.data.datasource.db.IDataManagerVoicemails
import net.evvotec.sip.data.datasource.rest.apis.apiV2.rx1.VoicemailApi
import net.evvotec.sip.data.model.voicemail.mapper.VoicemailEntitiesDataMapper
import net.evvotec.sip.data.repository.voicemail.VoicemailsRepository
import net.evvotec.sip.domain.repository.voicemail.IVoicemailsRepository

@DaggerGenerated
@QualifierMetadata
@ScopeMetadata
public class RepositoryModule_ProvideIVoicemailsRepositoryFactory(
  val module: RepositoryModule,
  val voicemailApiProvider: dagger.internal.Provider<VoicemailApi>,
  val dataManagerVoicemailsProvider: Provider<IDataManagerVoicemails>,
  val voicemailEntitiesDataMapperProvider: Provider<VoicemailEntitiesDataMapper>,
  val contextProvider: dagger.internal.Provider<Context>,
) : Factory<IVoicemailsRepository> {
  override fun `get`(): IVoicemailsRepository {
    // The Context is passed last here, whereas the local files factory passes it first. Argument
    // order follows each repository's own constructor, not a shared convention across these
    // factories.
    return VoicemailsRepository(voicemailApiProvider.get(),
        dataManagerVoicemailsProvider.get(), voicemailEntitiesDataMapperProvider.get(),
        contextProvider.get())
  }
}

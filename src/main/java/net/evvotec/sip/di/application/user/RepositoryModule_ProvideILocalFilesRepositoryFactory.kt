/*
 * Builds a LocalFilesRepository for callers that depend on ILocalFilesRepository, wiring in an
 * Android Context and the message data manager. No instance is cached here, so each get() call
 * pulls both dependencies from their providers and returns a new LocalFilesRepository.
 */
package net.evvotec.sip.di.application.user

import android.content.Context
import dagger.internal.DaggerGenerated
import dagger.internal.Factory
import dagger.internal.QualifierMetadata
import dagger.internal.ScopeMetadata
import net.evvotec.sip.data.datasource.db.IDataManagerMessages
import net.evvotec.sip.data.repository.messaging.LocalFilesRepository
import net.evvotec.sip.domain.repository.messaging.ILocalFilesRepository

@DaggerGenerated
@QualifierMetadata
@ScopeMetadata
public class RepositoryModule_ProvideILocalFilesRepositoryFactory(
  val module: RepositoryModule,
  val contextProvider: dagger.internal.Provider<Context>,
  val dataManagerMessagesProvider: dagger.internal.Provider<IDataManagerMessages>,
) : Factory<ILocalFilesRepository> {
  override fun `get`(): ILocalFilesRepository {
    // Kotlin evaluates arguments left to right, so the Context is resolved before the message data
    // manager. If the first provider throws, the second is never asked and no repository is built.
    return LocalFilesRepository(contextProvider.get(), dataManagerMessagesProvider.get())
  }
}

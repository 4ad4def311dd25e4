/*
 * Provides IImageRepository by building an ImageRepository on the ImagesApi. A new repository is
 * created on each get(), and like the silent-mode factories, this factory is constructed with its
 * provider alone.
 */
package net.evvotec.sip.di.application.user

import dagger.internal.DaggerGenerated
import dagger.internal.Factory
import dagger.internal.QualifierMetadata
import dagger.internal.ScopeMetadata
import net.evvotec.sip.data.datasource.rest.apis.api.ImagesApi
import net.evvotec.sip.data.repository.logo.ImageRepository
import net.evvotec.sip.domain.repository.logo.IImageRepository

@DaggerGenerated
@QualifierMetadata
@ScopeMetadata
public class RepositoryModule_ProvideLogoRepositoryFactory(
  val imagesApiProvider: dagger.internal.Provider<ImagesApi>,
) : Factory<IImageRepository> {
  override fun `get`(): IImageRepository = ImageRepository(imagesApiProvider.get())
}

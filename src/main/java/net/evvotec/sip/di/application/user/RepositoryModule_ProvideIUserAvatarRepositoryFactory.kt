/*
 * Builds a UserAvatarRepository around the AvatarApi and returns it as IUserAvatarRepository.
 * Every get() asks the provider for the API and constructs a new repository, so no instance is
 * kept here.
 */
package net.evvotec.sip.di.application.user

import dagger.internal.DaggerGenerated
import dagger.internal.Factory
import dagger.internal.QualifierMetadata
import dagger.internal.ScopeMetadata
import net.evvotec.sip.data.datasource.rest.apis.api.AvatarApi
import net.evvotec.sip.data.repository.settings.UserAvatarRepository
import net.evvotec.sip.domain.repository.settings.IUserAvatarRepository

@DaggerGenerated
@QualifierMetadata
@ScopeMetadata
public class RepositoryModule_ProvideIUserAvatarRepositoryFactory(
  val module: RepositoryModule,
  val avatarApiProvider: dagger.internal.Provider<AvatarApi>,
) : Factory<IUserAvatarRepository> {
  override fun `get`(): IUserAvatarRepository =
      UserAvatarRepository(avatarApiProvider.get())
}

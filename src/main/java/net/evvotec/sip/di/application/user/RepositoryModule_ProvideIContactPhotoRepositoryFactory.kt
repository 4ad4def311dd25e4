/*
 * Builds a ContactPhotoRepository for IContactPhotoRepository from a single ContactsAvatarApi
 * taken from the rx1 API package.
 */
package net.evvotec.sip.di.application.user

import dagger.internal.DaggerGenerated
import dagger.internal.Factory
import dagger.internal.Provider
import dagger.internal.QualifierMetadata
import dagger.internal.ScopeMetadata

import net.evvotec.sip.data.datasource.rest.apis.api.rx1.ContactsAvatarApi
import net.evvotec.sip.data.repository.contacts.ContactPhotoRepository
import net.evvotec.sip.domain.repository.contacts.IContactPhotoRepository

@ScopeMetadata
@QualifierMetadata
@DaggerGenerated
class RepositoryModule_ProvideIContactPhotoRepositoryFactory(
    @JvmField val module: RepositoryModule,
    @JvmField val contactsAvatarApiProvider: Provider<ContactsAvatarApi>
) : Factory<IContactPhotoRepository> {
    override fun get(): IContactPhotoRepository {
        val contactsAvatarApi = contactsAvatarApiProvider.get()

        // The avatar API is fetched only when get() runs, and each call constructs a fresh
        // repository around it.
        return ContactPhotoRepository(contactsAvatarApi)
    }
}

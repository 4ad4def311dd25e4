/*
 * Binds the storage interface to the concrete contacts storage: get returns whatever the injected
 * storage provider yields, unwrapped. Whether callers share one storage object therefore depends
 * on how that provider is bound.
 */
package net.evvotec.sip.di.application.user

import dagger.internal.DaggerGenerated
import dagger.internal.Factory
import dagger.internal.QualifierMetadata
import dagger.internal.ScopeMetadata
import javax.inject.Provider
import net.evvotec.sip.data.datasource.rest.gateways.contacts_storage.IMobileContactsStorage
import net.evvotec.sip.data.datasource.rest.gateways.contacts_storage.impl.ContactsStorage

@DaggerGenerated
@ScopeMetadata
@QualifierMetadata
class MobileContactsModule_ProvideMobileContactsStorageFactory(
    @JvmField val module: MobileContactsModule,
    @JvmField val storageProvider: Provider<ContactsStorage>
) : Factory<IMobileContactsStorage> {

    public override fun `get`(): IMobileContactsStorage {
        return storageProvider.get()
    }
}

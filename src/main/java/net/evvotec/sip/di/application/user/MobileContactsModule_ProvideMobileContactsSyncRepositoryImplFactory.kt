/*
 * Builds the mobile contacts sync repository implementation from four collaborators: sync details
 * storage, contacts source gateway, contacts storage and sync helper. Each get call fetches one of
 * each from its provider and constructs a fresh repository.
 */
package net.evvotec.sip.di.application.user

import dagger.internal.DaggerGenerated
import dagger.internal.Factory
import dagger.internal.QualifierMetadata
import dagger.internal.ScopeMetadata
import javax.inject.Provider
import net.evvotec.sip.data.datasource.db.newcontacts.mobile.IMobileContactsSyncHelper
import net.evvotec.sip.data.datasource.rest.gateways.contacts_storage.IMobileContactsSourceGateway
import net.evvotec.sip.data.datasource.rest.gateways.contacts_storage.IMobileContactsStorage
import net.evvotec.sip.data.datasource.storages.IMobileContactsSyncDetailsStorage
import net.evvotec.sip.data.repository.contacts.MobileContactsSyncRepositoryImpl

@DaggerGenerated
@ScopeMetadata
@QualifierMetadata
class MobileContactsModule_ProvideMobileContactsSyncRepositoryImplFactory(
    @JvmField val module: MobileContactsModule,
    @JvmField val detailsStorageProvider: dagger.internal.Provider<IMobileContactsSyncDetailsStorage>,
    @JvmField val sourceGatewayProvider: Provider<IMobileContactsSourceGateway>,
    @JvmField val storageProvider: Provider<IMobileContactsStorage>,
    @JvmField val syncHelperProvider: Provider<IMobileContactsSyncHelper>
) : Factory<MobileContactsSyncRepositoryImpl> {

    public override fun `get`(): MobileContactsSyncRepositoryImpl {
        // Argument order mirrors the constructor: details storage, source gateway, storage, sync
        // helper. If any provider throws, this get throws too and no repository is built.
        return MobileContactsSyncRepositoryImpl(
            detailsStorageProvider.get(),
            sourceGatewayProvider.get(),
            storageProvider.get(),
            syncHelperProvider.get(),
        )
    }
}

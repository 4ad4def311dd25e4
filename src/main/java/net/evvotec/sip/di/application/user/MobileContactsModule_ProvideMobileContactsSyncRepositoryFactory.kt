/*
 * Exposes the sync repository implementation under its interface type. get returns the
 * implementation provider's result unchanged, so callers of the interface receive the same object,
 * new or shared, that the implementation binding yields.
 */
package net.evvotec.sip.di.application.user

import dagger.internal.DaggerGenerated
import dagger.internal.Factory
import dagger.internal.QualifierMetadata
import dagger.internal.ScopeMetadata
import javax.inject.Provider
import net.evvotec.sip.data.repository.contacts.MobileContactsSyncRepositoryImpl
import net.evvotec.sip.domain.repository.contacts.IMobileContactsSyncRepository

@DaggerGenerated
@ScopeMetadata
@QualifierMetadata
class MobileContactsModule_ProvideMobileContactsSyncRepositoryFactory(
    @JvmField val module: MobileContactsModule,
    @JvmField val implProvider: Provider<MobileContactsSyncRepositoryImpl>
) : Factory<IMobileContactsSyncRepository> {

    public override fun `get`(): IMobileContactsSyncRepository {
        return implProvider.get()
    }
}

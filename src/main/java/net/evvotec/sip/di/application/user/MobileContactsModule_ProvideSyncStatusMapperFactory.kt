/*
 * Supplies a status mapper built from the Android context. Each get call constructs a new mapper
 * around whatever context the provider returns, since this factory keeps no instance of its own.
 */
package net.evvotec.sip.di.application.user

import android.content.Context
import dagger.internal.DaggerGenerated
import dagger.internal.Factory
import dagger.internal.QualifierMetadata
import dagger.internal.ScopeMetadata
import net.evvotec.sip.ui.mvp.model.contact.mobile.mapper.SyncStatusMapper

@DaggerGenerated
@ScopeMetadata
@QualifierMetadata
class MobileContactsModule_ProvideSyncStatusMapperFactory(
    @JvmField val module: MobileContactsModule,
    @JvmField val contextProvider: dagger.internal.Provider<Context>
) : Factory<SyncStatusMapper> {

    public override fun `get`(): SyncStatusMapper = SyncStatusMapper(contextProvider.get())
}

/*
 * Creates DataManagerVoicemails, the voicemail data manager, for IDataManagerVoicemails from an
 * Android Context obtained through a provider.
 */
package net.evvotec.sip.di.application.user

import android.content.Context

import dagger.internal.DaggerGenerated
import dagger.internal.Factory
import dagger.internal.Provider
import dagger.internal.QualifierMetadata
import dagger.internal.ScopeMetadata

import net.evvotec.sip.data.datasource.db.DataManagerVoicemails
import net.evvotec.sip.data.datasource.db.IDataManagerVoicemails

@ScopeMetadata
@QualifierMetadata
@DaggerGenerated
class RepositoryModule_ProvideIDataManagerVoicemailsFactory(
    @JvmField val module: RepositoryModule,
    @JvmField val contextProvider: Provider<Context>
) : Factory<IDataManagerVoicemails> {
    override fun get(): IDataManagerVoicemails {
        val context = contextProvider.get()

        // A new manager is built on every get(). The Context is resolved just before and passed
        // straight to the constructor.
        return DataManagerVoicemails(context)
    }
}

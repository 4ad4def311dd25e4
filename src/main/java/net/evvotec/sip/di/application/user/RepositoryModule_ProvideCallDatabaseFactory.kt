/*
 * Supplies the calls Room database, named CALLS_DB, as a single instance held on the database
 * class. get returns that instance if it is set, and otherwise builds and stores it under the
 * class's lock.
 */
package net.evvotec.sip.di.application.user

import android.content.Context
import androidx.room.Room
import dagger.internal.DaggerGenerated
import dagger.internal.Factory
import dagger.internal.QualifierMetadata
import dagger.internal.ScopeMetadata
import net.evvotec.sip.data.datasource.db.calls.CallDatabase

@DaggerGenerated
@ScopeMetadata
@QualifierMetadata
class RepositoryModule_ProvideCallDatabaseFactory(
    @JvmField val contextProvider: dagger.internal.Provider<Context>
) : Factory<CallDatabase> {

    public override fun `get`(): CallDatabase {
        val context = contextProvider.get()
        // Reuses the shared instance, building it on first use
        synchronized(CallDatabase.lock) {
            // Holding the lock across the null check and the store keeps concurrent first calls
            // from building two databases. Later calls fetch a context but do not use it.
            return CallDatabase.instance ?: run {
                Room.databaseBuilder(
                    context,
                    CallDatabase::class.java,
                    "CALLS_DB"
                ).build().also { CallDatabase.instance = it }
            }
        }
    }
}

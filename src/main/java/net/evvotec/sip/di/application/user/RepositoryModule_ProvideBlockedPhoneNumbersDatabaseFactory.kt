/*
 * Supplies the blocked numbers Room database as one instance stored on the database class and
 * guarded by that class's lock. The first get builds the database named BLOCKED_NUMBERS_DB and
 * stores it, and later calls return the stored object.
 */
package net.evvotec.sip.di.application.user

import android.content.Context
import androidx.room.Room
import dagger.internal.DaggerGenerated
import dagger.internal.Factory
import dagger.internal.QualifierMetadata
import dagger.internal.ScopeMetadata
import net.evvotec.sip.data.datasource.db.blocked.BlockedPhoneNumbersDatabase

@DaggerGenerated
@ScopeMetadata
@QualifierMetadata
class RepositoryModule_ProvideBlockedPhoneNumbersDatabaseFactory(
    @JvmField val contextProvider: dagger.internal.Provider<Context>
) : Factory<BlockedPhoneNumbersDatabase> {

    public override fun `get`(): BlockedPhoneNumbersDatabase {
        val context = contextProvider.get()
        // Reuses the shared instance, building it on first use
        synchronized(BlockedPhoneNumbersDatabase.lock) {
            // The null check and the build run under one lock, so two threads calling at once
            // cannot each build a database. The context is used only by the first build.
            return BlockedPhoneNumbersDatabase.instance ?: run {
                Room.databaseBuilder(
                    context,
                    BlockedPhoneNumbersDatabase::class.java,
                    "BLOCKED_NUMBERS_DB"
                ).build().also { BlockedPhoneNumbersDatabase.instance = it }
            }
        }
    }
}

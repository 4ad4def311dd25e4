/*
 * Pulls the blocked numbers DAO out of the database supplied by the provider, calling the
 * database's dao method on each get.
 */
package net.evvotec.sip.di.application.user

import dagger.internal.DaggerGenerated
import dagger.internal.Factory
import dagger.internal.Preconditions
import dagger.internal.QualifierMetadata
import dagger.internal.ScopeMetadata
import javax.inject.Provider
import net.evvotec.sip.data.datasource.db.blocked.BlockedPhoneNumbersDao
import net.evvotec.sip.data.datasource.db.blocked.BlockedPhoneNumbersDatabase

@DaggerGenerated
@ScopeMetadata
@QualifierMetadata
class RepositoryModule_ProvideBlockedPhoneNumbersDaoFactory(
    @JvmField val databaseProvider: Provider<BlockedPhoneNumbersDatabase>
) : Factory<BlockedPhoneNumbersDao> {

    public override fun `get`(): BlockedPhoneNumbersDao {
        val dao = databaseProvider.get().dao()
        // Throws a NullPointerException if dao returned null, so a missing DAO fails here rather
        // than later in a consumer.
        Preconditions.checkNotNullFromProvides(dao)
        return dao
    }
}

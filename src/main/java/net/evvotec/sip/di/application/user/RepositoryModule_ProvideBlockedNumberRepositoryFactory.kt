/*
 * Builds the blocked number repository from four parts: the remote API, the local DAO, a mapper
 * and the database. Each get call asks every provider once and returns a new repository.
 */
package net.evvotec.sip.di.application.user

import dagger.internal.DaggerGenerated
import dagger.internal.Factory
import dagger.internal.QualifierMetadata
import dagger.internal.ScopeMetadata
import javax.inject.Provider
import net.evvotec.sip.data.datasource.db.blocked.BlockedPhoneNumberMapper
import net.evvotec.sip.data.datasource.db.blocked.BlockedPhoneNumbersDao
import net.evvotec.sip.data.datasource.db.blocked.BlockedPhoneNumbersDatabase
import net.evvotec.sip.data.datasource.rest.apis.api.BlockedPhoneNumberApi
import net.evvotec.sip.data.repository.block.BlockedNumberRepository
import net.evvotec.sip.domain.repository.block.IBlockedNumberRepository

@DaggerGenerated
@ScopeMetadata
@QualifierMetadata
class RepositoryModule_ProvideBlockedNumberRepositoryFactory(
    @JvmField val module: RepositoryModule,
    @JvmField val apiProvider: dagger.internal.Provider<BlockedPhoneNumberApi>,
    @JvmField val daoProvider: Provider<BlockedPhoneNumbersDao>,
    @JvmField val mapperProvider: Provider<BlockedPhoneNumberMapper>,
    @JvmField val databaseProvider: Provider<BlockedPhoneNumbersDatabase>
) : Factory<IBlockedNumberRepository> {

    public override fun `get`(): IBlockedNumberRepository {
        // Constructor order is API, DAO, mapper, database. The database factory in this package
        // keeps a single shared instance. When this provider is backed by that factory, the
        // database passed here is that same instance on every call.
        return BlockedNumberRepository(
            apiProvider.get(),
            daoProvider.get(),
            mapperProvider.get(),
            databaseProvider.get(),
        )
    }
}

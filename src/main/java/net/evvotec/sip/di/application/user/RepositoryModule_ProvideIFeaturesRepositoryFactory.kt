/*
 * Assembles FeaturesRepository for IFeaturesRepository from a feature manager, feature storage,
 * license storage, the rx1 user-profile API and a user licenses mapper. get() draws one value from
 * each of the five providers in declaration order and passes them to the constructor positionally.
 */
package net.evvotec.sip.di.application.user

import dagger.internal.DaggerGenerated
import dagger.internal.Factory
import dagger.internal.QualifierMetadata
import dagger.internal.ScopeMetadata

import javax.inject.Provider

import net.evvotec.sip.data.datasource.rest.apis.api.rx1.UserProfileApi
import net.evvotec.sip.data.datasource.storages.FeatureStorage
import net.evvotec.sip.data.datasource.storages.LicenseStorage
import net.evvotec.sip.data.model.feature.FeatureManager
import net.evvotec.sip.data.model.licence.mapper.UserLicensesMapper
import net.evvotec.sip.data.repository.features.FeaturesRepository
import net.evvotec.sip.domain.repository.features.IFeaturesRepository

@ScopeMetadata
@QualifierMetadata
@DaggerGenerated
class RepositoryModule_ProvideIFeaturesRepositoryFactory(
    @JvmField val module: RepositoryModule,
    @JvmField val featureManagerProvider: Provider<FeatureManager>,
    @JvmField val featureStorageProvider: Provider<FeatureStorage>,
    @JvmField val userProfileApiProvider: dagger.internal.Provider<UserProfileApi>,
    @JvmField val licenseStorageProvider: Provider<LicenseStorage>,
    @JvmField val userLicensesMapperProvider: dagger.internal.Provider<UserLicensesMapper>
) : Factory<IFeaturesRepository> {
    /**
     * The five providers mix javax.inject.Provider and dagger.internal.Provider types, but each is
     * used the same way, through a single get() per call.
     */
    override fun get(): IFeaturesRepository {
        val featureManager = featureManagerProvider.get()
        val featureStorage = featureStorageProvider.get()
        val userProfileApi = userProfileApiProvider.get()
        val licenseStorage = licenseStorageProvider.get()
        val userLicensesMapper = userLicensesMapperProvider.get()

        // Each call builds a fresh repository. If any provider above throws, nothing is
        // constructed.
        return FeaturesRepository(
            featureManager,
            featureStorage,
            userProfileApi,
            licenseStorage,
            userLicensesMapper
        )
    }
}

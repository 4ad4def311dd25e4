/*
 * Callables that read feature and licence state out of FeaturesRepository's storages. The feature
 * loader tries the in-memory feature first, then the saved file if its version matches, then the
 * bundled config. It publishes the result on featureSubject instead of returning it. The other two
 * return cached licences or local overrides.
 */
package net.evvotec.sip.data.repository.features

import java.util.concurrent.Callable

import net.evvotec.sip.data.datasource.storages.FeatureStorage
import net.evvotec.sip.data.model.licence.UserLicenses
import net.evvotec.sip.domain.model.feature.Feature
import net.evvotec.sipdata.utils.log.AppFeature

class FeaturesLoadCallable(
    private val repository: FeaturesRepository
) : Callable<Unit> {

    override fun call() {
        val storage = repository.featureStorage
        val cachedFeature = storage.feature

        val feature = if (cachedFeature == null) {
            val defaultFeature = storage.fileStorage
                .read("config/features.json", true, AppFeature.User.Features)
                ?.let { storage.jsonParser.fromJson(it, Feature::class.java) }
            if (defaultFeature == null) {
                // Reached only when the bundled config is missing or fails to parse; in that case
                // the saved file is not read at all.
                Feature(false, 7)
            } else {
                // The saved copy is used only while its version matches the storage's version.
                storage.fileStorage
                    .read("features.json", false, AppFeature.User.Features)
                    ?.let { storage.jsonParser.fromJson(it, Feature::class.java) }
                    ?.takeIf { it.version == FeatureStorage.VERSION }
                    ?: defaultFeature
            }
        } else {
            cachedFeature
        }

        repository.featureSubject.onNext(feature)
    }
}

class CachedUserLicensesCallable(
    private val repository: FeaturesRepository
) : Callable<UserLicenses?> {

    /**
     * Null only when both the in-memory licences and cachedLicense.value are null.
     */
    override fun call(): UserLicenses? =
        repository.licenseStorage.userLicenses ?: repository.licenseStorage.cachedLicense.value
}

class FeatureFlagsCallable(
    private val repository: FeaturesRepository
) : Callable<Any?> {

    override fun call(): Any? = repository.featureStorage.localOverrides
}

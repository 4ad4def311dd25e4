package net.evvotec.sip.domain.repository.features

import net.evvotec.sip.domain.model.feature.Feature
import rx.Observable
import rx.Single

/**
 * This mixes RxJava 1 (rx.*) and RxJava 3 types; only fetchFeatures returns an RxJava 3 Single.
 */
interface IFeaturesRepository {
    /** The feature under the dotted name (the whole tree for a blank or unknown name), again on every update. */
    fun getFeature(featureName: String?): Observable<Feature>

    /** The short names of the enabled leaf features, as the tree stands now. */
    fun fetchFeatures(): io.reactivex.rxjava3.core.Single<List<String>>

    /** Whether the named feature is enabled; waits for the first tree. */
    fun fetchFeatureStatus(featureName: String): Single<Boolean>

    /** Whether the named feature is enabled; an unknown name is not. */
    fun isFeatureEnabled(name: String): Single<Boolean>
}

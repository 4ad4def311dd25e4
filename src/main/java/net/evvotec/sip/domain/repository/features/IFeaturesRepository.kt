package net.evvotec.sip.domain.repository.features

import rx.Observable
import rx.Single

/**
 * This mixes RxJava 1 (rx.*) and RxJava 3 types; only fetchFeatures returns an RxJava 3 Single.
 */
interface IFeaturesRepository {
    fun getFeature(featureName: String): Observable<Any>

    fun fetchFeatures(): io.reactivex.rxjava3.core.Single<Any>

    fun fetchFeatureStatus(featureName: String): Single<Any>
}

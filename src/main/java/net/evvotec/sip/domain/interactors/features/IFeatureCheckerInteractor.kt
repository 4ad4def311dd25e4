package net.evvotec.sip.domain.interactors.features

import io.reactivex.rxjava3.core.Single
import net.evvotec.sip.domain.model.feature.Feature
import rx.Observable

interface IFeatureCheckerInteractor {
    /** The whole feature tree, again on every change. */
    fun observeFeatures(): Observable<Feature>

    fun observeChatFeature(): Observable<Feature>

    fun observeUniteLiteFeature(): Observable<Feature>

    fun observeCallerIdFeature(): Observable<Feature>

    fun observeCallForwardingFeature(): Observable<Feature>

    fun observeCallBlockingFeature(): Observable<Feature>

    fun observeReportSpamFeature(): Observable<Feature>

    /** Call blocking and spam reporting flags, as a pair, again on every change. */
    fun observeCallBlockingFeatures(): io.reactivex.rxjava3.core.Observable<Pair<Boolean, Boolean>>

    fun observeFmFmEnabled(): Observable<Boolean>

    fun observeFmFmAvailability(): Observable<Boolean>

    fun checkMeetingSettings(): Single<Boolean>

    fun isFeatureEnabled(name: String): rx.Single<Boolean>
}

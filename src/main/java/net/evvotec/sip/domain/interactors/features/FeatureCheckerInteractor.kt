/*
 * Maps the repository's feature tree stream onto single features or flags by dotted name. Each
 * observer reads the tree again on every emission; the flag streams repeat a value only when it
 * changes, while the Feature streams emit on every tree update. The call-blocking pair is bridged
 * into RxJava 3, and the meetings check reads a fetched status rather than the stream.
 */
package net.evvotec.sip.domain.interactors.features

import io.reactivex.rxjava3.core.Single
import net.evvotec.sip.domain.model.feature.Feature
import net.evvotec.sip.domain.model.feature.FeatureNotFoundException
import net.evvotec.sip.domain.repository.features.IFeaturesRepository
import net.evvotec.sip.utils.extensions.toObservable
import net.evvotec.sip.utils.extensions.toSingleDeferred
import rx.Observable

/**
 * Reads single features of the user's feature tree for the screens.
 */
class FeatureCheckerInteractor(
    val featuresRepository: IFeaturesRepository
) : IFeatureCheckerInteractor {

    /** The feature under [name] in the tree, again on every change; a missing one is off. */
    private fun feature(name: String): Observable<Feature> =
        featuresRepository.getFeature("").map { root ->
            val tree = root as Feature
            // An empty name gives the whole tree, and a missing name gives a disabled placeholder
            // Feature, so observers never error on an absent entry.
            if (name.isEmpty()) tree else try {
                Feature.findFeatureByName(name, tree)
            } catch (e: FeatureNotFoundException) {
                Feature(enabled = false)
            }
        }

    private fun enabled(name: String): Observable<Boolean> =
        feature(name).map { it.enabled }.distinctUntilChanged()

    override fun observeFeatures(): Observable<Feature> = feature("")

    override fun observeChatFeature(): Observable<Feature> = feature("features.chat")

    override fun observeUniteLiteFeature(): Observable<Feature> =
        feature("features.voice.callThroughForAndroid")

    override fun observeCallerIdFeature(): Observable<Feature> =
        feature("features.settings.outboundCallerIdFormAvailable")

    override fun observeCallForwardingFeature(): Observable<Feature> =
        feature("features.voice.callForwarding")

    override fun observeCallBlockingFeature(): Observable<Feature> =
        feature("features.voice.callBlockingForAndroid")

    override fun observeReportSpamFeature(): Observable<Feature> = feature("features.voice.reportSpam")

    /**
     * combineLatest emits only after both flags have a value, then again on each change of either,
     * as (callBlocking, reportSpam).
     */
    override fun observeCallBlockingFeatures(): io.reactivex.rxjava3.core.Observable<Pair<Boolean, Boolean>> =
        Observable.combineLatest(
            enabled("features.voice.callBlockingForAndroid"),
            enabled("features.voice.reportSpam")
        ) { callBlocking, reportSpam -> callBlocking to reportSpam }
            .toObservable()

    override fun observeFmFmEnabled(): Observable<Boolean> = enabled("features.voice.fmfm")

    /**
     * Availability is the flag of the whole voice node, not of fmfm itself.
     */
    override fun observeFmFmAvailability(): Observable<Boolean> = enabled("features.voice")

    override fun checkMeetingSettings(): Single<Boolean> =
        isFeatureEnabled("features.meetings").toSingleDeferred()

    /**
     * The fetched status value is cast to Boolean, so the repository must give one.
     */
    override fun isFeatureEnabled(name: String): rx.Single<Boolean> =
        featuresRepository.fetchFeatureStatus(name).map { it as Boolean }
}

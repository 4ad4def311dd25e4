/*
 * Exposes feature flags and connectivity to activities as Rx sources. Two feature entries are
 * mapped to their enabled state and the network status to a connected flag. One raw feature status
 * is read as a deferred Single.
 */
package net.evvotec.sip.domain.interactors.base

import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.internal.operators.observable.ObservableDefer
import io.reactivex.rxjava3.internal.operators.single.SingleDefer
import net.evvotec.sip.di.application.user.UserScope
import net.evvotec.sip.domain.model.device.NetworkStatus
import net.evvotec.sip.domain.model.feature.Feature
import net.evvotec.sip.domain.repository.device.INetworkRepository
import net.evvotec.sip.domain.repository.features.IFeaturesRepository
import net.evvotec.sip.utils.extensions.toObservable
import net.evvotec.sip.utils.extensions.toSingleDeferred

@UserScope
class BaseActivityInteractor(
    private val featuresRepository: IFeaturesRepository,
    private val networkRepository: INetworkRepository
) : IBaseActivityInteractor {

    override fun observeCallsToExternalNumbers(): ObservableDefer<Boolean> {
        // The element is cast to Feature before isEnabled is read, so an element of any other type
        // fails the stream with a ClassCastException.
        return featuresRepository.getFeature("features.voice.callsToExternalNumbers")
            .map { (it as Feature).isEnabled }.toObservable()
    }

    override fun observeEmergencyCalling(): ObservableDefer<Boolean> {
        return featuresRepository.getFeature("features.voice.emergencyCalling")
            .map { (it as Feature).isEnabled }.toObservable()
    }

    /**
     * observeNetworkChanges is called as soon as this method runs; only the mapping to isConnected
     * waits for a subscriber.
     */
    override fun observeNetworkState(): Observable<Boolean> =
        networkRepository.observeNetworkChanges().map { (it as NetworkStatus).isConnected }

    override fun isCallThroughEnabled(): SingleDefer<Boolean> {
        // Unlike the two observers above, which read a Feature object, this reads the raw feature
        // status and expects a Boolean.
        return featuresRepository.fetchFeatureStatus("features.voice.callThroughForAndroid")
            .map { it as Boolean }.toSingleDeferred()
    }
}

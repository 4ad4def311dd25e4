/*
 * Gives the current network status, an availability check and a stream of network changes. Only
 * the predicate overload of that stream has no body.
 */
package net.evvotec.sip.domain.repository.device

import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.internal.operators.observable.ObservableDoOnLifecycle

import java.util.function.BiPredicate

import net.evvotec.sip.domain.interactors.softphone.NetworkStatusPredicate
import net.evvotec.sip.domain.model.device.NetworkStatus

interface INetworkRepository {
    val networkStatus: NetworkStatus
    fun isNetworkAvailable(): Boolean
    fun observeNetworkChanges(): Observable<*> {
        // The no-argument form passes a fixed NetworkStatusPredicate to the predicate overload.
        return observeNetworkChanges(NetworkStatusPredicate(1))
    }

    fun observeNetworkChanges(networkStatusPredicate: BiPredicate<*, *>): ObservableDoOnLifecycle<*>
}

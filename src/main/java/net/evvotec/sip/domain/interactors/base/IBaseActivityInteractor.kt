/*
 * Contract for activity-level state: two feature toggles and network connectivity as streams, plus
 * call-through support read once as a deferred Single.
 */
package net.evvotec.sip.domain.interactors.base

import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.internal.operators.observable.ObservableDefer
import io.reactivex.rxjava3.internal.operators.single.SingleDefer

interface IBaseActivityInteractor {

    fun observeCallsToExternalNumbers(): ObservableDefer<Boolean>

    fun observeEmergencyCalling(): ObservableDefer<Boolean>

    fun observeNetworkState(): Observable<Boolean>

    fun isCallThroughEnabled(): SingleDefer<Boolean>
}

/*
 * Contract for the calls screen: loading the current user, internet availability, a stream of call
 * state lists, and number normalization that also records the number.
 */
package net.evvotec.sip.domain.interactors.call

import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.core.Single
import io.reactivex.rxjava3.internal.operators.observable.ObservableCreate
import net.evvotec.sip.service.CallState

interface ICallsInteractor {

    fun loadContacts(): Single<*>

    fun observeNetworkState(): Observable<Boolean>

    fun observeCallStates(): ObservableCreate<List<CallState>>

    fun normalizeNumber(number: String): String
}

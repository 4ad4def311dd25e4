/*
 * Adapts an Rx emitter to a plain function, so each list of call states passed in reaches
 * subscribers as the next item.
 */
package net.evvotec.sip.domain.interactors.call

import io.reactivex.rxjava3.core.ObservableEmitter
import net.evvotec.sip.service.CallState

internal class CallStatesEmitterCallback(
    private val emitter: ObservableEmitter<List<CallState>>
) : (List<CallState>) -> Unit {

    override fun invoke(calls: List<CallState>) {
        emitter.onNext(calls)
    }
}

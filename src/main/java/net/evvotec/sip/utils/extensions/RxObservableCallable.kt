/*
 * Builds a new RxJava 1 Observable from an RxJava 3 source on each call, using the given
 * backpressure mode. Kind 0 expects an RxJava 3 Observable and uses dispatcher kind 25. Any other
 * kind expects a Flowable and uses dispatcher kind 23. A source of the wrong type fails the cast.
 */
package net.evvotec.sip.utils.extensions

import io.reactivex.rxjava3.core.Flowable
import io.reactivex.rxjava3.core.Observable
import net.evvotec.sip.domain.interactors.call.CallbackDispatcher
import rx.functions.Func0
import rx.internal.operators.OnSubscribeCreate

internal class RxObservableCallable(val backpressure: rx.Emitter.BackpressureMode, val source: Any, val kind: Int) : Func0<Any> {
    override fun call(): Any {
        when (kind) {
            0 -> {
                return rx.Observable.C(OnSubscribeCreate<Any>(CallbackDispatcher(source as Observable<*>, 25), backpressure))
            }
            else -> {
                return rx.Observable.C(OnSubscribeCreate<Any>(CallbackDispatcher(source as Flowable<*>, 23), backpressure))
            }
        }
    }
}

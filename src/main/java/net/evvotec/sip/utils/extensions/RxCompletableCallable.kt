/*
 * Converts the held RxJava 3 Completable into an RxJava 1 Completable on each call, via
 * rx.Completable.g over a CallbackDispatcher of kind 22.
 */
package net.evvotec.sip.utils.extensions

import io.reactivex.rxjava3.core.Completable
import net.evvotec.sip.domain.interactors.call.CallbackDispatcher
import rx.functions.Func0
import rx.internal.operators.CompletableFromEmitter

internal class RxCompletableCallable(private val completable: Completable) : Func0<Any> {
    override fun call(): Any {
        return rx.Completable.g(CompletableFromEmitter(CallbackDispatcher(completable, 22)))
    }
}

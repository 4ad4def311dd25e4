/*
 * Builds, on each get call, a new RxJava 3 CompletableCreate around the held RxJava 1 Completable,
 * through a CallbackDispatcher of kind 21.
 */
package net.evvotec.sip.utils.extensions

import io.reactivex.rxjava3.functions.Supplier
import io.reactivex.rxjava3.internal.operators.completable.CompletableCreate
import net.evvotec.sip.domain.interactors.call.CallbackDispatcher

internal class CompletableSupplier(private val completable: rx.Completable) : Supplier<Any> {
    override fun get(): Any {
        return CompletableCreate(CallbackDispatcher(completable, 21))
    }
}

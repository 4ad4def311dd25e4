/*
 * Creates a new RxJava 3 source on each get, chosen by kind. Kind 0 casts source to an RxJava 1
 * Single and wraps it in SingleCreate via LoginStepFunction. Any other kind wraps it as an RxJava
 * 1 Observable via EmptyResultOnSubscribe. A source that doesn't match the kind fails the cast.
 */
package net.evvotec.sip.utils.extensions

import io.reactivex.rxjava3.functions.Supplier
import io.reactivex.rxjava3.internal.operators.observable.ObservableCreate
import io.reactivex.rxjava3.internal.operators.single.SingleCreate
import rx.Observable
import rx.Single

internal class EmptyResultSupplier(val source: Any, private val errorText: String, private val kind: Int) :
    Supplier<Any> {
    override fun get(): Any {
        when (kind) {
            0 -> {
                return SingleCreate<Any>(
                    net.evvotec.sip.domain.interactors.login.LoginStepFunction(19, source as Single<*>, errorText)
                )
            }
            else -> {
                return ObservableCreate<Any>(EmptyResultOnSubscribe(source as Observable<Any?>, errorText))
            }
        }
    }
}

/*
 * Wraps a Kotlin function as an RxJava 1 Func1 and Action1. The Func1 call casts the result to the
 * type its kind expects and fails on a mismatch; unlisted kinds, such as 8, expect a Single. The
 * Action1 call discards the result.
 */
package net.evvotec.sip.ui.mvp.presenters

import net.evvotec.sip.ui.mvp.model.chat.CompanySmsGroupUi
import rx.Observable
import rx.Single
import rx.functions.Action1
import rx.functions.Func1

class RxLambdaWrapper(
    @JvmField val kind: Int,
    @JvmField val function: Function1<Any?, Any?>
) : Func1<Any?, Any?>, Action1<Any?> {

    override fun call(value: Any?): Any? {
        return when (kind) {
            0 -> function(value) as CompanySmsGroupUi
            1, 2, 3, 4, 5 -> function(value) as List<Any>
            6 -> function(value) as Observable<*>
            7 -> function(value) as Pair<*, *>
            9 -> function(value) as List<Any>
            10 -> function(value) as Single<*>
            11, 12 -> function(value) as List<Any>
            13, 14 -> function(value) as Single<*>
            else -> function(value) as Single<*>
        }
    }

    override fun call(value: Any?) {
        function(value)
    }
}

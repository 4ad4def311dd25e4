/*
 * Adapts a Kotlin one-argument function to RxJava 1's Action1 and Func1. c passes the value to the
 * function and discards the result. c_4 returns the result after casting it to the type selected
 * by caseId, so a function returning another type fails with ClassCastException at that point.
 */
package net.evvotec.sip.ui.mvp.presenters

import kotlin.jvm.functions.Function1
import net.evvotec.sip.ui.mvp.views.IVoicemailView
import rx.Completable
import rx.Observable
import rx.Single
import rx.functions.Action1
import rx.functions.Func1

class Function1Adapter(val caseId: Int, val function: Function1<Any?, Any?>) : Action1<Any?>, Func1<kotlin.Any, kotlin.Any> {
    override fun c(t: Any?) {
        function.invoke(t)
    }

    override fun c_4(arg1: Any): Any {
        // A caseId with no branch, including 0 and any value above 12, falls through to the List
        // cast.
        return when (caseId) {
            1 -> {
                function.invoke(arg1) as Observable<*>
            }
            2 -> function.invoke(arg1) as Pair<*, *>
            3 -> function.invoke(arg1) as Pair<*, *>
            4 -> function.invoke(arg1) as Completable
            5 -> function.invoke(arg1) as Observable<*>
            6 -> function.invoke(arg1) as Observable<*>
            7 -> function.invoke(arg1) as IVoicemailView.Item
            8 -> function.invoke(arg1) as Observable<*>
            9 -> function.invoke(arg1) as Observable<*>
            10 -> function.invoke(arg1) as Single<*>
            11 -> function.invoke(arg1) as Observable<*>
            12 -> function.invoke(arg1) as Pair<*, *>
            else -> function.invoke(arg1) as List<*>
        }
    }
}

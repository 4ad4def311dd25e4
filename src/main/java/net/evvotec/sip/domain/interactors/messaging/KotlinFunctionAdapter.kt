/*
 * Adapts a Kotlin function to RxJava 1's Func1. Every branch, listed or not, just invokes function
 * with the input, so mode has no effect on the result. Any exception thrown by function propagates
 * unchanged.
 */
package net.evvotec.sip.domain.interactors.messaging

import rx.functions.Func1

class KotlinFunctionAdapter(
    val mode: Int,
    val function: Function1<Any, Any?>
) : Func1<Any, Any?> {
    override fun call(t: Any): Any? = when (mode) {
        0 -> function.invoke(t)
        1 -> function.invoke(t)
        2 -> function.invoke(t)
        3 -> function.invoke(t)
        4 -> function.invoke(t)
        5 -> function.invoke(t)
        6 -> function.invoke(t)
        7 -> function.invoke(t)
        8 -> function.invoke(t)
        9 -> function.invoke(t)
        else -> function.invoke(t)
    }
}

/*
 * Adapts a Kotlin function to RxJava 1's Func1 in the same way as KotlinFunctionAdapter. call
 * returns function's result for every mode, including 24, which falls to else, so mode never
 * changes behavior. Exceptions from function propagate unchanged.
 */
package net.evvotec.sip.domain.interactors.messaging

import rx.functions.Action1
import rx.functions.Func1

/**
 * The action getter builds a new Action1 on each access, and that Action1 calls this same
 * function. The Func1 and Action1 uses therefore share one function and any state it closes over.
 */
class KotlinFunctionRxAdapter(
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
        10 -> function.invoke(t)
        11 -> function.invoke(t)
        12 -> function.invoke(t)
        13 -> function.invoke(t)
        14 -> function.invoke(t)
        15 -> function.invoke(t)
        16 -> function.invoke(t)
        17 -> function.invoke(t)
        18 -> function.invoke(t)
        19 -> function.invoke(t)
        20 -> function.invoke(t)
        21 -> function.invoke(t)
        22 -> function.invoke(t)
        23 -> function.invoke(t)
        25 -> function.invoke(t)
        26 -> function.invoke(t)
        27 -> function.invoke(t)
        28 -> function.invoke(t)
        else -> function.invoke(t)
    }

    // Action1 form of the same function; the result is ignored
    val action: Action1<Any>
        get() = Action1 { function.invoke(it) }
}

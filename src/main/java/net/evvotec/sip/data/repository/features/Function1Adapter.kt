/*
 * Adapts a Kotlin lambda to RxJava 1's Func1 by calling it directly.
 */
package net.evvotec.sip.data.repository.features

import rx.functions.Func1

class Function1Adapter<T, R>(
    private val function: (T) -> R
) : Func1<T, R> {

    override fun call(value: T): R = function(value)
}

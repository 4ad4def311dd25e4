/*
 * Error consumer that throws a new NullPointerException on every call, ignoring its argument.
 */
package net.evvotec.sip.utils.extensions

import io.reactivex.rxjava3.functions.Consumer

internal class ThrowingErrorConsumer<T> : Consumer<Throwable> {
    override fun accept(throwable: Throwable) {
        throw NullPointerException()
    }
}

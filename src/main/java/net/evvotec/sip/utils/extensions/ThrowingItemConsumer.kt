/*
 * Item consumer that throws a NullPointerException for every item it receives.
 */
package net.evvotec.sip.utils.extensions

import io.reactivex.rxjava3.functions.Consumer

internal class ThrowingItemConsumer<T : Any> : Consumer<T> {
    override fun accept(item: T) {
        throw NullPointerException()
    }
}

/*
 * Ignores the received throwable and throws a new NullPointerException instead.
 */
package net.evvotec.sip.data.repository.contacts.newcontacts

import io.reactivex.rxjava3.functions.Consumer

internal class GetAllErrorConsumer : Consumer<Throwable> {
    override fun accept(it: Throwable) {
        throw NullPointerException()
    }
}

/*
 * Error callback for the get-all flow that takes the received value as a Throwable.
 */
package net.evvotec.sip.data.repository.contacts.newcontacts

import io.reactivex.rxjava3.functions.Consumer

internal class ContactConfBridgeRepoDelegateGetAll1 : Consumer<Any> {
    override fun accept(t: Any) {
        t as Throwable
        throw NullPointerException()
    }
}

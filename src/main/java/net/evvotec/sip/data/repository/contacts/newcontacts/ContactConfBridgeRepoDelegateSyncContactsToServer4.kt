/*
 * Runs a chunked upload call on one list, passing 1 as the second argument.
 */
package net.evvotec.sip.data.repository.contacts.newcontacts

import io.reactivex.rxjava3.functions.Function

import org.reactivestreams.Publisher

import kotlin.reflect.KFunction

internal class ContactConfBridgeRepoDelegateSyncContactsToServer4(
    private val chunkedCall: KFunction<*>
) : Function<Any, Publisher<*>> {
    override fun apply(t: Any): Publisher<*> {
        val list = t as List<*>
        // chunkedCall must also implement Function2, as the chunk wrapper references do, or this
        // cast throws.
        return (chunkedCall as Function2<Any?, Any?, Any?>).invoke(list, 1) as Publisher<*>
    }
}

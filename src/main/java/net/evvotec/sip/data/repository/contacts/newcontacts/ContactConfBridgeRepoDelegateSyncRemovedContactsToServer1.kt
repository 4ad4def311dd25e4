/*
 * Sends the list of contact ids from the upstream value to the server's removeContacts, fetching
 * the gateway from the provider on each call.
 */
package net.evvotec.sip.data.repository.contacts.newcontacts

import io.reactivex.rxjava3.functions.Function

internal class ContactConfBridgeRepoDelegateSyncRemovedContactsToServer1(
    private val delegate: ContactConfBridgeRepoDelegate
) : Function<Any, Any> {
    override fun apply(t: Any): Any {
        val serverResponse = t as List<String>
        return delegate.gatewayProvider.get().removeContacts(serverResponse)
    }
}

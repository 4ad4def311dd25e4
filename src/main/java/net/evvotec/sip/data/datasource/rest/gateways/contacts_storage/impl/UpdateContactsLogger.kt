/*
 * Logs the size of a raw contact batch when a Flowable is subscribed to, as the Subscription
 * parameter shows; the Subscription itself is ignored.
 */
package net.evvotec.sip.data.datasource.rest.gateways.contacts_storage.impl

import io.reactivex.rxjava3.functions.Consumer
import net.evvotec.sip.data.model.contact.mobile.RawContact
import org.reactivestreams.Subscription

internal class UpdateContactsLogger(
    private val contactsStorage: ContactsStorage,
    private val rawContacts: List<RawContact>
) : Consumer<Subscription> {

    override fun accept(it: Subscription) = with(contactsStorage) {
        logger.log("[rawContacts.size:${rawContacts.size}]")
    }
}

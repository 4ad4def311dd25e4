/*
 * Logs how many raw contacts an update request carries when that request is subscribed to;
 * ApplyOperation attaches it to the update call, and the Disposable is ignored.
 */
package net.evvotec.sip.data.datasource.rest.gateways.contacts_storage.impl

import io.reactivex.rxjava3.disposables.Disposable
import io.reactivex.rxjava3.functions.Consumer
import net.evvotec.sip.data.model.contact.mobile.RawContact

internal class UpdateMobileContactsLogger(
    private val contactsStorage: ContactsStorage,
    private val rawContacts: List<RawContact>
) : Consumer<Disposable> {

    override fun accept(it: Disposable) = with(contactsStorage) {
        logger.log("[rawContacts.size:${rawContacts.size}]")
    }
}

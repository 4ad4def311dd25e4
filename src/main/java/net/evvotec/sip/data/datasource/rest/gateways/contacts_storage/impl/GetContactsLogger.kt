/*
 * Logs the fixed contact type string on subscription and ignores the Disposable; the string
 * matches the one GroupToOperationResult and MapEntitiesToRawContacts pass to the mapper.
 */
package net.evvotec.sip.data.datasource.rest.gateways.contacts_storage.impl

import io.reactivex.rxjava3.disposables.Disposable
import io.reactivex.rxjava3.functions.Consumer

internal class GetContactsLogger(
    private val contactsStorage: ContactsStorage
) : Consumer<Disposable> {

    private val contactType: String = "privateContact.mobileContact"

    override fun accept(it: Disposable) = with(contactsStorage) {
        logger.log("[type:${contactType}]")
    }
}

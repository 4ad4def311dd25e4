/*
 * Converts server contact entities into raw contacts one by one, always with the same fixed
 * contact type string.
 */
package net.evvotec.sip.data.datasource.rest.gateways.contacts_storage.impl

import io.reactivex.rxjava3.functions.Function
import net.evvotec.sip.data.model.contact.PrivateContactEntity
import net.evvotec.sip.data.model.contact.mobile.RawContact

internal class MapEntitiesToRawContacts(
    private val contactsStorage: ContactsStorage
) : Function<Array<PrivateContactEntity>, List<RawContact>> {

    private val contactType: String = "privateContact.mobileContact"

    override fun apply(privateContactEntities: Array<PrivateContactEntity>): List<RawContact> =
        with(contactsStorage) {
            privateContactEntities
                .mapNotNull {
                    // A failing entity is logged through the mapper's logger and skipped, so one
                    // bad entity does not fail the batch: 5 entities with 1 throwing give 4 raw
                    // contacts.
                    try {
                        mapper.toRawContact(contactEntity = it, type = contactType)
                    } catch (e: Exception) {
                        mapper.logger.logError(throwable = e)
                        null
                    }
                }
                .toList()
        }
}

package net.evvotec.sip.data.datasource.rest.gateways.contacts_storage.impl

import io.reactivex.rxjava3.functions.Function
import net.evvotec.sip.data.model.contact.mobile.RawContact

/**
 * Replaces a failed request of one operation group ([operation]: 0 delete, 1 update, 2 insert) by
 * an empty result, so the group counts nothing and the other groups go on.
 */
internal class ContactsErrorHandler(
    private val contactsStorage: ContactsStorage,
    private val operation: Int,
) : Function<Throwable, List<RawContact>> {

    override fun apply(error: Throwable): List<RawContact> = with(contactsStorage) {
        logger.logError(error, "[operation:$operation]")
        emptyList()
    }
}

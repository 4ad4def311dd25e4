package net.evvotec.sip.data.datasource.rest.gateways.contacts_storage.impl

import io.reactivex.rxjava3.functions.Function
import net.evvotec.sip.data.model.contact.mobile.RawContact

/**
 * Функция для фильтрации {@link RawContact}.
 *
 * Если {@link RawContact#remoteId} присутствует то это контакт для удаления.
 */
internal object FilterRawContactsWithId :
    Function<List<RawContact>, List<RawContact>> {

    /**
     * Both a null and an empty remoteId fail this filter, so only contacts that carry a server id
     * are kept.
     */
    override fun apply(rawContacts: List<RawContact>): List<RawContact> =
        rawContacts.filter { it.remoteId?.isNotEmpty() == true }
}

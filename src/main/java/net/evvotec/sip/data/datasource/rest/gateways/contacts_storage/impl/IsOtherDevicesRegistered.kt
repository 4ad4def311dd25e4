package net.evvotec.sip.data.datasource.rest.gateways.contacts_storage.impl

import io.reactivex.rxjava3.functions.Function
import net.evvotec.sip.data.model.contact.mobile.ContactsSourceInfo

/**
 * Функция для проверки, зарегистрированы ли другие устройства как источник контактов.
 *
 * Возвращает true, если зарегистрированы.
 */
internal object IsOtherDevicesRegistered : Function<ContactsSourceInfo, Boolean> {

    /**
     * Any result other than an exact true, including null, gives false.
     */
    override fun apply(contactsSourceInfo: ContactsSourceInfo): Boolean =
        contactsSourceInfo.isOtherDevicesRegistered() == true
}

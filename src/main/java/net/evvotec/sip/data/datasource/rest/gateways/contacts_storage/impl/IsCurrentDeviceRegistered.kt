package net.evvotec.sip.data.datasource.rest.gateways.contacts_storage.impl

import io.reactivex.rxjava3.functions.Function
import net.evvotec.sip.data.model.contact.mobile.ContactsSourceInfo

/**
 * Функция для проверки, зарегистрировано ли текущее устройство как источник контактов.
 *
 * Возвращает true, если зарегистрировано.
 */
internal object IsCurrentDeviceRegistered : Function<ContactsSourceInfo, Boolean> {

    /**
     * Any result other than an exact true, including null, gives false.
     */
    override fun apply(contactsSourceInfo: ContactsSourceInfo): Boolean =
        contactsSourceInfo.isCurrentDeviceRegistered() == true
}

package net.evvotec.sip.data.datasource.db.newcontacts.mobile

import net.evvotec.sip.data.model.contact.PrivateContactEntity
import net.evvotec.sip.data.model.contact.mobile.RawContact
import net.evvotec.sip.data.model.contact.mobile.State
import net.evvotec.sip.domain.model.account.AccountInfo

/**
 * The app's raw contacts in the phone book, by contact: per contact, the copy of a phone-book
 * contact (kind [PrivateContactEntity.TYPE_MOBILE]) and the private contact from the
 * server (any other kind).
 */
class SyncableContacts(
    private val reader: AndroidPhoneBookReader,
    private val rows: List<AndroidPhoneBookReader.Row>,
) {
    val contactIds: Set<Long> = rows.map { it.contactId }.toSet()

    fun getMobileContact(info: AccountInfo, contactId: Long): RawContact? =
        find(info, contactId) { it == PrivateContactEntity.TYPE_MOBILE }

    fun getPrivateContact(info: AccountInfo, contactId: Long): RawContact? =
        find(info, contactId) { it != PrivateContactEntity.TYPE_MOBILE }

    private fun find(info: AccountInfo, contactId: Long, kind: (String?) -> Boolean) =
        rows.firstOrNull { it.contactId == contactId && reader.isAppAccount(it, info) && kind(it.authority) }
            ?.let { RawContact(it.id, it.sourceId, it.authority, State.NOT_CHANGED) }
}

package net.evvotec.sip.data.datasource.rest.gateways.contacts_storage

import io.reactivex.rxjava3.core.Single
import net.evvotec.sip.data.model.contact.mobile.RawContact
import net.evvotec.sip.data.model.contact.mobile.SyncStat
import net.evvotec.sip.domain.model.account.AccountInfo

/** The phone-book contacts of the user on the server (private contacts of the mobile kind). */
interface IMobileContactsStorage {
    fun getContacts(): Single<List<RawContact>>

    /** Sends the compiled changes (insert, update, delete by their state); answers the counts. */
    fun updateContacts(accountInfo: AccountInfo, rawContacts: List<RawContact>): Single<SyncStat>
}

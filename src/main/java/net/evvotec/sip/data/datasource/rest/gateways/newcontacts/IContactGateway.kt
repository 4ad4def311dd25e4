package net.evvotec.sip.data.datasource.rest.gateways.newcontacts

import io.reactivex.rxjava3.core.Flowable
import io.reactivex.rxjava3.core.Single
import net.evvotec.sip.data.datasource.db.newcontacts.common.ContactSyncStatus
import net.evvotec.sip.data.model.contact.ContactEntity
import net.evvotec.sip.domain.model.contact.AdvancedGroupStatus

/** The contact hosts: the address book and the user's private contacts on the server. */
interface IContactGateway {
    val chunkWrapper: ChunkWrapper

    fun getContacts(refresh: Boolean): Single<List<ContactEntity>>

    fun getCurrentUserId(): Single<String>

    /** One address-book contact by its identity. */
    fun getContactDetails(identity: String): Single<ContactEntity>

    /** The live queue state of an advanced hunt group. */
    fun getAdvancedGroupStatus(huntGroupId: Int): Single<AdvancedGroupStatus>

    /** Deletes private contacts on the server, one status per chunk (see [ChunkWrapper]). */
    fun removeContacts(contactIds: List<String>): Flowable<Pair<List<String>, ContactSyncStatus>> =
        chunkWrapper.removeContactsChunked(contactIds, 1)
}

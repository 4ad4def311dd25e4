/*
 * Finishes a removal push. Given the removed ids and the resulting status as a pair, it deletes
 * their local sync data only when the status is SYNCED and emits the count, e.g. 3 ids give 3. Any
 * other status emits 0 without touching the database.
 */
package net.evvotec.sip.data.repository.contacts.newcontacts

import io.reactivex.rxjava3.core.Single
import io.reactivex.rxjava3.functions.Function

import net.evvotec.sip.data.datasource.db.newcontacts.common.ContactSyncStatus

internal class ContactConfBridgeRepoDelegateSyncRemovedContactsToServer2(
    private val delegate: ContactConfBridgeRepoDelegate
) : Function<Any, Any> {
    override fun apply(t: Any): Any {
        val pair = t as Pair<*, *>
        val serverResponse = pair.first as List<String>
        val status = pair.second as ContactSyncStatus
        return if (status == ContactSyncStatus.SYNCED) {
            delegate.dataSource.removeSyncDataById(serverResponse).toSingleDefault(serverResponse.size)
        } else {
            Single.just(0)
        }
    }
}

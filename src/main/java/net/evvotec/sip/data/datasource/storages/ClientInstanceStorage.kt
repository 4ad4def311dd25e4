/*
 * Keeps the client instance id in the lastSyncTime entry of ISharedPrefs, and writes the hash
 * through setAppUserId.
 */
package net.evvotec.sip.data.datasource.storages

import net.evvotec.sip.data.datasource.storages.preferences.ISharedPrefs
import rx.Completable
import rx.internal.util.ScalarSynchronousSingle

class ClientInstanceStorage(
    internal val sharedPrefs: ISharedPrefs
) : IClientInstanceStorage {

    /**
     * Wraps the value read now, so the Single emits what was stored at call time, not at
     * subscription.
     */
    override fun getClientInstanceId(): ScalarSynchronousSingle<Long?> {
        return ScalarSynchronousSingle.create(sharedPrefs.lastSyncTime)
    }

    override fun getClientInstanceHash(): String {
        return sharedPrefs.clientInstanceHash
    }

    /**
     * Nothing is saved until the Completable is subscribed.
     */
    override fun saveClientInstanceIdAsync(clientInstanceId: Long): Completable {
        return Completable.fromAction(SaveClientInstanceAction(this, clientInstanceId))
    }

    override fun clearClientInstance() {
        sharedPrefs.setLastSyncTime(0L)
        sharedPrefs.setAppUserId(null)
    }

    override fun setClientInstanceHash(clientInstanceHash: String) {
        sharedPrefs.setAppUserId(clientInstanceHash)
    }
}

package net.evvotec.sip.data.datasource.storages

import rx.Completable
import rx.internal.util.ScalarSynchronousSingle

/**
 * Client instance id and hash: the id comes as a Single, saving is a Completable, and
 * clearClientInstance resets the id.
 */
interface IClientInstanceStorage {

    fun getClientInstanceId(): ScalarSynchronousSingle<Long?>

    fun getClientInstanceHash(): String

    fun saveClientInstanceIdAsync(clientInstanceId: Long): Completable

    fun clearClientInstance()

    fun setClientInstanceHash(clientInstanceHash: String)
}

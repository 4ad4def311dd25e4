package net.evvotec.sip.data.datasource.storages

import rx.functions.Action0

/** Stores the client instance id where ClientInstanceStorage.getClientInstanceId reads it. */
class SaveClientInstanceAction(
    private val storage: ClientInstanceStorage,
    private val clientInstanceId: Long
) : Action0 {
    override fun call() = storage.sharedPrefs.setLastSyncTime(clientInstanceId)
}

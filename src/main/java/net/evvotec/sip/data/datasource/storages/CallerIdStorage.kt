/*
 * Reads and writes the caller ID straight through ISharedPrefs, with no cache in between.
 */
package net.evvotec.sip.data.datasource.storages

import net.evvotec.sip.data.datasource.storages.preferences.ISharedPrefs
import net.evvotec.sip.domain.model.settings.callerid.CallerId

class CallerIdStorage(
    private val sharedPrefs: ISharedPrefs
) : ICallerIdStorage {

    override fun getCallerId(): CallerId {
        return sharedPrefs.callerId
    }

    override fun setCallerId(callerId: CallerId) {
        sharedPrefs.setCallerId(callerId)
    }
}

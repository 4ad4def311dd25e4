package net.evvotec.sip.data.datasource.storages

import net.evvotec.sip.domain.model.settings.callerid.CallerId

/**
 * Get and set access to the single stored caller ID setting.
 */
interface ICallerIdStorage {
    fun getCallerId(): CallerId

    fun setCallerId(callerId: CallerId)
}

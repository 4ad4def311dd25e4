package net.evvotec.sip.domain.model.callhistory

import net.evvotec.sipdata.utils.phone.PhoneUtils

/**
 * Consecutive calls with the same party, shown as one history row; [mainRecord] is the newest.
 */
class CallEntry(val mainRecord: CallLogRecord) : java.io.Serializable {

    val records: MutableList<CallLogRecord> = mutableListOf(mainRecord)

    fun getLastRecord(): CallLogRecord = records.last()

    companion object {
        /** Whether both calls were with the same number. */
        @JvmStatic
        fun isSameCaller(first: CallLogRecord, second: CallLogRecord): Boolean =
            PhoneUtils.isSameNumber(first.phoneNumber, second.phoneNumber)
    }
}

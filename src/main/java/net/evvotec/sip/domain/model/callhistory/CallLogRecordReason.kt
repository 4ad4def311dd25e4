package net.evvotec.sip.domain.model.callhistory

/** Why a call ended the way it did, as stored in the calls table's reason column. */
enum class CallLogRecordReason {
    NOT_DEFINED,
    CALL_ANSWERED_ELSEWHERE;

    companion object {
        /** The reason stored under [value]; NOT_DEFINED for none or an unknown one. */
        @JvmStatic
        fun fromValue(value: String?): CallLogRecordReason =
            values().firstOrNull { it.name == value } ?: NOT_DEFINED
    }
}

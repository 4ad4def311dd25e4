package net.evvotec.sip.domain.model.messaging

/** A contact's presence: status, lasting and event states, status note, and when it last changed. */
class Presence(
    @JvmField var status: Status,
    @JvmField var persistentState: PersistentState,
    @JvmField var eventState: EventState,
    @JvmField var statusText: String?,
    @JvmField var timestamp: Long,
    @JvmField var stateChangedAt: Long,
    @JvmField var details: String?,
) {
    enum class Status { AVAILABLE, AWAY, BUSY, DND, OFFLINE }

    /** A state that lasts longer than a status (off work, on vacation, out sick). */
    enum class PersistentState { NONE, OFF_WORK, VACATIONING, OUT_SICK }

    /** A state that comes from what the user is doing now. */
    enum class EventState { NONE, IN_CALL, IN_MEETING }

    /** True once a presence came in from the server; a created default has no timestamp. */
    val isInitialized: Boolean get() = timestamp > 0L

    val note: String? get() = statusText

    override fun toString(): String =
        "Presence[status:$status, persistentState:$persistentState, eventState:$eventState, timestamp:$timestamp]"

    companion object {
        @JvmStatic
        fun create(
            status: Status,
            persistentState: PersistentState,
            eventState: EventState,
            statusText: String?,
            timestamp: Long,
            stateChangedAt: Long,
            details: String?,
        ): Presence = Presence(status, persistentState, eventState, statusText, timestamp, stateChangedAt, details)

        @JvmStatic
        fun create(status: Status, statusText: String?): Presence =
            Presence(status, PersistentState.NONE, EventState.NONE, statusText, 0L, 0L, null)
    }
}

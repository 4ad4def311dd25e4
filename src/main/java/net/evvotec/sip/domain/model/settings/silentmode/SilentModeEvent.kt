package net.evvotec.sip.domain.model.settings.silentmode

/**
 * The silent mode state the main screen shows: off, on with no end, or on until [Scheduled.endTimestamp].
 */
sealed class SilentModeEvent {

    object Off : SilentModeEvent()

    object Simple : SilentModeEvent()

    /** On until [endTimestamp], in milliseconds since the epoch. */
    data class Scheduled(val endTimestamp: Long) : SilentModeEvent()
}

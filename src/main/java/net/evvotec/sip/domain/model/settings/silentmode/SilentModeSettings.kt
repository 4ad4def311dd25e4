package net.evvotec.sip.domain.model.settings.silentmode

/**
 * The user's silent mode settings. [events] holds one flag per entry of
 * R.array.dialog_silent_mode_events_values (calls, chats, voicemails, meetings).
 */
data class SilentModeSettings(
    val enabled: Boolean,
    val schedule: SilentModeSchedule?,
    val events: BooleanArray,
    val isSaved: Boolean = true
) {
    companion object {
        const val EVENT_CALLS = 0
        const val EVENT_CHATS = 1
        const val EVENT_VOICEMAILS = 2
        const val EVENT_MEETINGS = 3
    }
}

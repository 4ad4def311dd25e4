package net.evvotec.anymeeting.calendar.domain.model

/**
 * One meeting of the user's schedule. Times are epoch milliseconds.
 */
data class ScheduledMeeting(
    val externalId: String,
    val meetingCode: String?,
    val title: String,
    val startTime: Long,
    val endTime: Long,
    val meetingUrl: String,
    val organizerName: String?,
    val isOrganiser: Boolean,
    val meetingPassword: String? = null,
    val isStarted: Boolean = false,
    val attendees: List<String> = emptyList(),
    val agenda: String? = null,
    val recurrence: Recurrence = Recurrence.NONE,
    /** "MCU_MEETING" for a large conference, which runs in the separate meetings app. */
    val meetingType: String? = null,
)

/** How a scheduled meeting repeats. */
enum class Recurrence { NONE, DAILY, WEEKLY }

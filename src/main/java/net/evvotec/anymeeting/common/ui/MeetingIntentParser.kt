package net.evvotec.anymeeting.common.ui

import android.content.Intent
import android.os.Bundle
import javax.inject.Inject

/**
 * Reads a meeting link: ".../join/<code>" opens the join screen with the code, ".../meetings"
 * the calendar home. Any other intent is not a meeting link.
 */
class MeetingIntentParser @Inject constructor() {

    enum class Target {
        HOME,
        JOIN;

        fun isHomeOrJoin() = this == HOME || this == JOIN
    }

    data class NavigationData(val target: Target, val args: Bundle)

    fun parseIntent(intent: Intent): NavigationData? {
        val segments = intent.data?.pathSegments ?: return null
        return when (segments.firstOrNull()) {
            PATH_JOIN -> NavigationData(
                Target.JOIN,
                Bundle().apply { segments.getOrNull(1)?.let { putString(ARG_MEETING_CODE, it) } }
            )
            PATH_HOME -> NavigationData(Target.HOME, Bundle())
            else -> null
        }
    }

    companion object {
        const val ARG_MEETING_CODE = "arg_meeting_code"
        const val ARG_MEETING_ID = "arg_meeting_id"
        private const val PATH_JOIN = "join"
        private const val PATH_HOME = "meetings"
    }
}

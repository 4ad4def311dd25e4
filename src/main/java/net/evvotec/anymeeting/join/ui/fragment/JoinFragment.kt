package net.evvotec.anymeeting.join.ui.fragment

import net.evvotec.anymeeting.join.ui.navigation.JoinNavigationFragment

/**
 * The join flow the host opens: asks for a meeting code (filled from a link when there is one),
 * and hands the meeting to join to the host, through the lobby while its host has not started it.
 */
class JoinFragment : JoinNavigationFragment() {

    companion object {
        const val TAG_CODE = "join_meeting_code"
    }
}

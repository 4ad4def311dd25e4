package net.evvotec.anymeeting.join.ui.navigation

import android.os.Bundle
import android.view.View
import androidx.navigation.createGraph
import androidx.navigation.fragment.NavHostFragment
import androidx.navigation.fragment.fragment
import net.evvotec.anymeeting.common.ui.MeetingIntentParser
import net.evvotec.anymeeting.common.ui.findCallback
import net.evvotec.anymeeting.extensions.livedata.observeEvent
import net.evvotec.anymeeting.join.ui.fragment.JoinCodeFragment
import net.evvotec.anymeeting.join.ui.lobby.LobbyFragment
import net.evvotec.anymeeting.join.ui.util.injectableFragmentViewModels
import net.evvotec.anymeeting.meeting.api.IJoinCallback

/**
 * The join flow's navigation host: the meeting code screen, then the lobby where the host has not
 * started the meeting. The meeting to join goes to the surrounding IJoinCallback.
 */
open class JoinNavigationFragment : NavHostFragment() {

    private val viewModel by injectableFragmentViewModels<JoinNavigationViewModel>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The code screen starts with the flow's arguments (the code from a link); a restored flow
        // gets its screens back from the saved state.
        navController.setGraph(
            navController.createGraph(JOIN_GRAPH, CODE_DESTINATION) {
                fragment<JoinCodeFragment>(CODE_DESTINATION)
                fragment<LobbyFragment>(LOBBY_DESTINATION)
            },
            arguments
        )
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        viewModel.navigationEvent.observe(viewLifecycleOwner) {
            it?.handle { direction -> navController.navigate(direction) }
        }
        viewModel.joinMeetingEvent.observeEvent(viewLifecycleOwner) { joinData ->
            findCallback<IJoinCallback>()?.onJoinMeeting(
                Bundle().apply { putString(MeetingIntentParser.ARG_MEETING_CODE, joinData.meetingCode) }
            )
        }
    }

    companion object {
        private const val JOIN_GRAPH = 1
        const val CODE_DESTINATION = 2
        const val LOBBY_DESTINATION = 3
    }
}

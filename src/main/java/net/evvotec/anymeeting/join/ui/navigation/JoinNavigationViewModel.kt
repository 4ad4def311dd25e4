package net.evvotec.anymeeting.join.ui.navigation

import android.content.Context
import android.os.Bundle
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import androidx.navigation.NavDirections
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import net.evvotec.anymeeting.calendar.domain.interactors.IScheduleInteractor
import net.evvotec.anymeeting.meeting.domain.model.conference.MeetingJoinData

/** A navigation step of the join flow, taken once by whichever screen handles it first. */
class NavigationEvent(private val direction: NavDirections) {
    private var handled = false

    fun handle(navigate: (NavDirections) -> Unit) {
        if (!handled) {
            handled = true
            navigate(direction)
        }
    }
}

/**
 * The join flow's state, shared by its screens: asks the backend about the meeting to join, then
 * joins it, or sends a guest whose host has not started it (or whose meeting is a large one run in
 * the separate app) to the lobby.
 */
class JoinNavigationViewModel(private val scheduleInteractor: IScheduleInteractor) : ViewModel() {

    val navigationEvent = MutableLiveData<NavigationEvent?>()
    val loading = MutableLiveData(false)

    /** The meeting to open in the meeting screen. */
    val joinMeetingEvent = MutableLiveData<MeetingJoinData>()

    private var joinJob: Job? = null

    fun startJoinProcess(context: Context, joinData: MeetingJoinData?) {
        val data = joinData ?: return
        if (joinJob?.isActive == true) return
        loading.value = true
        joinJob = viewModelScope.launch {
            val meeting = scheduleInteractor.getMeetingByCode(data.meetingCode)
            loading.value = false
            if (meeting != null && !meeting.isOrganiser && (!meeting.isStarted || meeting.meetingType == MCU_MEETING)) {
                navigationEvent.value = NavigationEvent(
                    LobbyDirections(meeting.organizerName.orEmpty(), data.copy(meetingUrl = meeting.meetingUrl))
                )
            } else {
                if (meeting != null && meeting.isOrganiser && !meeting.isStarted) {
                    scheduleInteractor.startMeeting(data.meetingCode)
                }
                joinMeetingEvent.value = data
            }
        }
    }

    private class LobbyDirections(hostname: String, joinData: MeetingJoinData) : NavDirections {
        override val actionId: Int = JoinNavigationFragment.LOBBY_DESTINATION
        override val arguments: Bundle = Bundle().apply {
            putString("lobby_hostname", hostname)
            putSerializable("lobby_logindata", joinData)
        }
    }

    companion object {
        const val MCU_MEETING = "MCU_MEETING"
    }
}

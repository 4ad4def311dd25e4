/*
 * Runs the lobby's polling loop in viewModelScope: onScreenOpened starts it for the code in
 * joinData, and stopRefresh ends it. Each pass looks the meeting up by code and stops the loop
 * once the meeting is gone or has started; otherwise it counts down before the next lookup.
 * joinData must be set before onScreenOpened, or no loop starts.
 */
package net.evvotec.anymeeting.join.ui.lobby

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.necam.mobileuc.R
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import net.evvotec.anymeeting.calendar.domain.interactors.IScheduleInteractor
import net.evvotec.anymeeting.common.ui.dialog.AlertMessage
import net.evvotec.anymeeting.extensions.ui.resources.StringObjectWrapper
import net.evvotec.anymeeting.extensions.ui.resources.StringResourceWrapper
import net.evvotec.anymeeting.extensions.ui.resources.StringWrapper
import net.evvotec.anymeeting.join.ui.navigation.JoinNavigationViewModel
import net.evvotec.anymeeting.meeting.domain.model.conference.MeetingJoinData

/**
 * The lobby: asks the backend whether the host has started the meeting, again after each
 * countdown, until it has. A large (MCU) meeting is then offered in the separate meetings app.
 */
class LobbyViewModel(private val scheduleInteractor: IScheduleInteractor) : ViewModel() {

    var hostname: StringWrapper = StringObjectWrapper("")
    var joinData: MeetingJoinData? = null

    /** Seconds until the next check. */
    val refreshCountdown = MutableLiveData<Int>()
    val bellAnimating = MutableLiveData<Boolean>()
    val meetingStarted = MutableLiveData<Boolean>()
    val joinEvent = MutableLiveData<Boolean>()
    val alertEvent = MutableLiveData<AlertMessage>()
    val finishEvent = MutableLiveData<StringWrapper>()

    private var refreshJob: Job? = null

    fun onScreenOpened() {
        val meetingCode = joinData?.meetingCode ?: return
        // Cancels any earlier loop, so reopening the screen never leaves two loops polling.
        refreshJob?.cancel()
        refreshJob = viewModelScope.launch {
            while (true) {
                val meeting = scheduleInteractor.getMeetingByCode(meetingCode)
                when {
                    meeting == null -> {
                        finishEvent.value = StringResourceWrapper(R.string.error_meeting_not_found)
                        return@launch
                    }
                    meeting.isStarted -> {
                        bellAnimating.value = false
                        // A started MCU meeting raises an alert keyed by MCU_MEETING instead of
                        // setting meetingStarted; any other type sets it to true only if it is not
                        // already true.
                        if (meeting.meetingType == JoinNavigationViewModel.MCU_MEETING) {
                            alertEvent.value = AlertMessage(
                                id = JoinNavigationViewModel.MCU_MEETING,
                                message = StringResourceWrapper(R.string.lobby_large_meeting_description),
                                title = StringResourceWrapper(R.string.lobby_large_meeting_title),
                                acceptButton = StringResourceWrapper(R.string.lobby_large_meeting_open),
                                cancelButton = StringResourceWrapper(android.R.string.cancel),
                            )
                        } else if (meetingStarted.value != true) {
                            meetingStarted.value = true
                        }
                        return@launch
                    }
                    // Not started yet: false is written only when the value is not already false,
                    // and null counts as not false.
                    meetingStarted.value != false -> meetingStarted.value = false
                }
                bellAnimating.value = true
                // With REFRESH_SECONDS at 5 the countdown shows 5, 4, 3, 2, 1 a second apart, then
                // 0 just before the next lookup.
                for (seconds in REFRESH_SECONDS downTo 1) {
                    refreshCountdown.value = seconds
                    delay(1_000)
                }
                refreshCountdown.value = 0
            }
        }
    }

    /**
     * Cancelling stops the loop at its current delay or lookup, and the bell is turned off here.
     */
    fun stopRefresh() {
        refreshJob?.cancel()
        bellAnimating.value = false
    }

    private companion object {
        const val REFRESH_SECONDS = 5
    }
}

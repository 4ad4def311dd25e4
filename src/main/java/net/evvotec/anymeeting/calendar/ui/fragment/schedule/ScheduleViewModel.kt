/*
 * Holds the form state of a meeting being scheduled and sends it to the schedule interactor. The
 * start lives in a mutable Calendar; setDate, setTime and setTimeZone change its fields and then
 * publish its epoch milliseconds to time. Each displayed field is a LiveData that the fragments
 * observe. The title setter and save keep scheduleState in step with the title and loading, and
 * save reports its outcome through scheduleEvent or scheduleErrorEvent.
 */
package net.evvotec.anymeeting.calendar.ui.fragment.schedule

import android.util.Patterns
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewModelScope
import java.util.Calendar
import java.util.TimeZone
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.launch
import net.evvotec.anymeeting.calendar.domain.interactors.IScheduleInteractor
import net.evvotec.anymeeting.calendar.domain.model.Recurrence
import net.evvotec.anymeeting.calendar.domain.model.ScheduledMeeting
import net.evvotec.anymeeting.extensions.livedata.Event

/**
 * The meeting being scheduled, shared by the schedule screen and its invitee and agenda screens.
 * The start is kept as calendar fields of the chosen time zone, so changing the zone keeps the
 * wall-clock time picked.
 */
class ScheduleViewModel(private val scheduleInteractor: IScheduleInteractor) : ViewModel() {

    /**
     * Starts at the next full hour in the default zone: at 14:20, adding one hour gives 15:20,
     * then minutes and smaller fields are zeroed to give 15:00.
     */
    private val start: Calendar = Calendar.getInstance().apply {
        add(Calendar.HOUR_OF_DAY, 1)
        set(Calendar.MINUTE, 0)
        set(Calendar.SECOND, 0)
        set(Calendar.MILLISECOND, 0)
    }

    var title = ""
        set(value) {
            field = value
            // Save is allowed only for a non-blank title while no save is running.
            scheduleState.value = value.isNotBlank() && loading.value != true
        }

    /** The start in epoch milliseconds. */
    val time = MutableLiveData(start.timeInMillis)
    val duration = MutableLiveData(DEFAULT_DURATION)
    val recurrence = MutableLiveData(Recurrence.NONE)
    val timeZone = MutableLiveData(start.timeZone)
    val agenda = MutableLiveData("")
    val invitees = MutableLiveData<List<String>>(emptyList())
    /** An address that could not be invited. */
    val inviteEvent = MutableLiveData<Event?>()
    /** Whether the meeting can be saved. */
    val scheduleState = MutableLiveData(false)
    /** The meeting as the backend stored it. */
    val scheduleEvent = MutableLiveData<ScheduledMeeting>()
    /** The meeting could not be saved. */
    val scheduleErrorEvent = MutableLiveData<Event?>()
    val loading = MutableLiveData(false)

    fun startField(field: Int) = start.get(field)

    fun setDate(year: Int, month: Int, day: Int) {
        // Months are zero-based, as DatePickerDialog delivers them; the hour and minute already
        // set are kept.
        start.set(year, month, day)
        time.value = start.timeInMillis
    }

    fun setTime(hour: Int, minute: Int) {
        start.set(Calendar.HOUR_OF_DAY, hour)
        start.set(Calendar.MINUTE, minute)
        time.value = start.timeInMillis
    }

    fun setTimeZone(zone: TimeZone) {
        // Reads year through minute in the old zone, switches zone, then writes them back, so
        // 09:30 stays 09:30 while the epoch instant moves by the difference between the zones.
        val fields = IntArray(5) { start.get(FIELDS[it]) }
        start.timeZone = zone
        FIELDS.forEachIndexed { i, f -> start.set(f, fields[i]) }
        // The zone is published before time, so the time observer formats the new instant in the
        // new zone.
        timeZone.value = zone
        time.value = start.timeInMillis
    }

    fun invite(address: String) {
        val trimmed = address.trim()
        if (!Patterns.EMAIL_ADDRESS.matcher(trimmed).matches()) {
            // Addresses are checked after trimming; an invalid one raises an event, while one
            // already in the list is ignored without any event.
            inviteEvent.value = Event()
        } else if (trimmed !in invitees.value.orEmpty()) {
            invitees.value = invitees.value.orEmpty() + trimmed
        }
    }

    fun save() {
        // Returns unless a save is allowed, which also blocks a second tap while one is running.
        if (scheduleState.value != true) return
        loading.value = true
        scheduleState.value = false
        val startMillis = start.timeInMillis
        // Duration is in minutes, so 30 gives an end 1,800,000 ms after the start; a blank agenda
        // is sent as null, and the id and URL are left empty.
        val meeting = ScheduledMeeting(
            externalId = "",
            meetingCode = null,
            title = title.trim(),
            startTime = startMillis,
            endTime = startMillis + duration.value!! * 60_000L,
            meetingUrl = "",
            organizerName = null,
            isOrganiser = true,
            attendees = invitees.value.orEmpty(),
            agenda = agenda.value?.takeIf { it.isNotBlank() },
            recurrence = recurrence.value!!,
        )
        viewModelScope.launch {
            try {
                scheduleEvent.value = scheduleInteractor.scheduleMeeting(meeting)
            } catch (e: CancellationException) {
                // Cancellation is rethrown so it is not reported as a failed save.
                throw e
            } catch (e: Exception) {
                scheduleErrorEvent.value = Event()
            } finally {
                // Runs after success, failure and cancellation alike, so the form is unlocked and
                // Save is re-enabled whenever the title is still non-blank.
                loading.value = false
                scheduleState.value = title.isNotBlank()
            }
        }
    }

    companion object {
        const val DEFAULT_DURATION = 30
        val DURATIONS = intArrayOf(15, 30, 45, 60, 90)
        private val FIELDS = intArrayOf(Calendar.YEAR, Calendar.MONTH, Calendar.DAY_OF_MONTH, Calendar.HOUR_OF_DAY, Calendar.MINUTE)

        /**
         * Lets viewModels build the view model with the interactor; it ignores modelClass and
         * returns a ScheduleViewModel in every case.
         */
        fun factory(scheduleInteractor: IScheduleInteractor) = object : ViewModelProvider.Factory {
            @Suppress("UNCHECKED_CAST")
            override fun <T : ViewModel> create(modelClass: Class<T>): T = ScheduleViewModel(scheduleInteractor) as T
        }
    }
}

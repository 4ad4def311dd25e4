/*
 * Lists meetings fetched from the schedule interactor for the current time, with buttons into the
 * join flow and the schedule screen. The list container is created in onCreateView and held in
 * meetingList until onDestroyView. reloadMeetingList refills it from a coroutine bound to the
 * view's lifecycle, both on view creation and whenever an outside caller asks through
 * MeetingListReloadListener. Each load tells the host whether the schedule could be fetched, and
 * each row opens the details screen for its meeting id.
 */
package net.evvotec.anymeeting.calendar.ui.fragment.home

import android.os.Bundle
import android.text.format.DateFormat
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.fragment.app.Fragment
import androidx.lifecycle.lifecycleScope
import com.necam.mobileuc.R
import kotlinx.coroutines.launch
import net.evvotec.anymeeting.calendar.api.CalendarDependencies
import net.evvotec.anymeeting.calendar.api.ICalendarFragmentCallback
import net.evvotec.anymeeting.calendar.domain.model.ScheduledMeeting
import net.evvotec.anymeeting.calendar.ui.fragment.schedule.ScheduleFragment
import net.evvotec.anymeeting.common.di.findDependencies
import net.evvotec.anymeeting.common.ui.MeetingIntentParser
import net.evvotec.anymeeting.common.ui.button
import net.evvotec.anymeeting.common.ui.findCallback
import net.evvotec.anymeeting.common.ui.label
import net.evvotec.anymeeting.common.ui.verticalLayout

/**
 * The calendar home: today's meetings, each opening its details, and ways into the join flow and
 * the schedule screen.
 */
class HomeFragment : Fragment(), MeetingListReloadListener {

    /**
     * Set only while the view exists; showMeetings skips drawing when it is null.
     */
    private var meetingList: LinearLayout? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val context = requireContext()
        val list = context.verticalLayout()
        meetingList = list
        return context.verticalLayout().apply {
            // An empty bundle starts the join flow with no meeting code, whereas the details
            // screen passes one.
            addView(context.button(context.getString(JOIN_TEXT)) {
                findCallback<ICalendarFragmentCallback>()?.onOpenJoinFragment(Bundle())
            })
            addView(context.button(context.getString(R.string.meetings_schedule)) {
                // Adds the schedule screen under ScheduleFragment.TAG, which its agenda and
                // invitee screens use to find it and share its view model; it replaces this screen
                // in the same container, and back returns here.
                parentFragmentManager.beginTransaction()
                    .replace((requireView().parent as View).id, ScheduleFragment(), ScheduleFragment.TAG)
                    .addToBackStack(null)
                    .commit()
            })
            addView(list)
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        reloadMeetingList()
    }

    override fun onDestroyView() {
        // Dropped so the fragment does not keep the destroyed view hierarchy while it sits on the
        // back stack.
        meetingList = null
        super.onDestroyView()
    }

    /**
     * Needs a live view, since it launches on viewLifecycleOwner; a load still running when the
     * view is destroyed is cancelled with it.
     */
    override fun reloadMeetingList() {
        val interactor = findDependencies<CalendarDependencies>().scheduleInteractor
        viewLifecycleOwner.lifecycleScope.launch {
            val meetings = try {
                interactor.getMeetings(System.currentTimeMillis())
            } catch (e: Exception) {
                // Any failure reports the schedule as unavailable and leaves the rows already
                // shown untouched.
                findCallback<ICalendarFragmentCallback>()?.onScheduleAvailabilityChanged(false)
                return@launch
            }
            findCallback<ICalendarFragmentCallback>()?.onScheduleAvailabilityChanged(true)
            showMeetings(meetings)
        }
    }

    private fun showMeetings(meetings: List<ScheduledMeeting>) {
        val list = meetingList ?: return
        val context = list.context
        // Old rows are cleared first so a reload replaces rather than appends; with no meetings a
        // single placeholder label is shown.
        list.removeAllViews()
        if (meetings.isEmpty()) {
            list.addView(context.label(context.getString(NO_MEETINGS_TEXT)))
        }
        meetings.forEach { meeting ->
            val time = DateFormat.getTimeFormat(context).format(meeting.startTime)
            // Each row is the formatted start time, two spaces, then the title, for example "9:30
            // AM  Standup"; the tag and the click both carry the meeting's external id.
            list.addView(context.label("$time  ${meeting.title}").apply {
                tag = meeting.externalId
                setOnClickListener {
                    findCallback<ICalendarFragmentCallback>()?.onOpenMeetingDetailsFragment(
                        Bundle().apply { putString(MeetingIntentParser.ARG_MEETING_ID, meeting.externalId) }
                    )
                }
            })
        }
    }

    private companion object {
        val JOIN_TEXT = R.string.meetings_join_meeting
        val NO_MEETINGS_TEXT = R.string.meetings_no_meetings
    }
}

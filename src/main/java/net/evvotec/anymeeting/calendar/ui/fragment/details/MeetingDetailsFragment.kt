/*
 * Shows one meeting, looked up by the id in its arguments, and offers a way to join it. The view
 * starts as an empty vertical layout. Once the meeting loads in a coroutine tied to the view's
 * lifecycle, labels are appended in this order: title, start time, organiser, each attendee and
 * agenda. A button follows that hands the meeting code to the host's join flow.
 */
package net.evvotec.anymeeting.calendar.ui.fragment.details

import android.os.Bundle
import android.text.format.DateFormat
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.fragment.app.Fragment
import androidx.lifecycle.lifecycleScope
import com.necam.mobileuc.R
import java.io.IOException
import kotlinx.coroutines.launch
import net.evvotec.anymeeting.calendar.api.CalendarDependencies
import net.evvotec.anymeeting.calendar.api.ICalendarFragmentCallback
import net.evvotec.anymeeting.common.di.findDependencies
import net.evvotec.anymeeting.common.ui.MeetingIntentParser
import net.evvotec.anymeeting.common.ui.button
import net.evvotec.anymeeting.common.ui.findCallback
import net.evvotec.anymeeting.common.ui.label
import net.evvotec.anymeeting.common.ui.verticalLayout

/**
 * One meeting's title, time, organiser and attendees, with a way to join it.
 */
class MeetingDetailsFragment : Fragment() {

    /**
     * Returns an empty vertical layout; onViewCreated fills it after loading and casts it back to
     * LinearLayout.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        requireContext().verticalLayout()

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Without a meeting id the screen stays empty and nothing is loaded.
        val meetingId = arguments?.getString(MeetingIntentParser.ARG_MEETING_ID) ?: return
        val interactor = findDependencies<CalendarDependencies>().scheduleInteractor
        viewLifecycleOwner.lifecycleScope.launch {
            // An IOException makes the try yield null, so the elvis ends the coroutine and leaves
            // the screen blank; other exceptions are not caught here.
            val meeting = try {
                interactor.getMeeting(meetingId)
            } catch (e: IOException) {
                null
            } ?: return@launch
            val layout = view as LinearLayout
            val context = layout.context
            layout.addView(context.label(meeting.title))
            // Only the time of day is shown, in the device's 12- or 24-hour format; the date is
            // not.
            layout.addView(context.label(DateFormat.getTimeFormat(context).format(meeting.startTime)))
            meeting.organizerName?.let { layout.addView(context.label(it)) }
            meeting.attendees.forEach { layout.addView(context.label(it)) }
            meeting.agenda?.let { layout.addView(context.label(it)) }
            layout.addView(context.button(context.getString(R.string.meetings_join)) {
                // The meeting code may be null, and the bundle then carries a null code; if
                // findCallback returns null, the tap does nothing.
                findCallback<ICalendarFragmentCallback>()?.onOpenJoinFragment(
                    Bundle().apply { putString(MeetingIntentParser.ARG_MEETING_CODE, meeting.meetingCode) }
                )
            })
        }
    }
}

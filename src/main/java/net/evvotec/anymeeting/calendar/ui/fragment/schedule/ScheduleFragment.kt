/*
 * Builds the scheduling form and binds it to a ScheduleViewModel owned by this fragment. Rows are
 * plain labels tagged with the names in ROWS, plus the agenda and save tags. onViewCreated
 * observes each view-model field and rewrites the matching row, while the companion's click
 * functions open pickers and dialogs that write back through the view model. The invitee and
 * agenda screens replace this one in its container through open and reach the same view model by
 * looking this fragment up under TAG, so it must be added with that tag. A successful save pops
 * the back stack.
 */
package net.evvotec.anymeeting.calendar.ui.fragment.schedule

import android.app.AlertDialog
import android.app.DatePickerDialog
import android.app.TimePickerDialog
import android.os.Bundle
import android.text.format.DateFormat
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import androidx.core.widget.doAfterTextChanged
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import com.necam.mobileuc.R
import java.util.Calendar
import java.util.TimeZone
import net.evvotec.anymeeting.calendar.api.CalendarDependencies
import net.evvotec.anymeeting.calendar.domain.model.Recurrence
import net.evvotec.anymeeting.common.di.findDependencies
import net.evvotec.anymeeting.common.ui.button
import net.evvotec.anymeeting.common.ui.label
import net.evvotec.anymeeting.common.ui.verticalLayout

/**
 * Schedules a meeting: title, start date and time in a chosen time zone, duration, recurrence,
 * invitees and agenda. Save stores it with the meeting backend and goes back to the calendar.
 */
class ScheduleFragment : Fragment() {

    /**
     * Scoped to this fragment, so it lives on while the fragment waits on the back stack under the
     * agenda or invitee screen, and is shared with them.
     */
    internal val viewModel: ScheduleViewModel by viewModels {
        ScheduleViewModel.factory(findDependencies<CalendarDependencies>().scheduleInteractor)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val context = requireContext()
        return context.verticalLayout().apply {
            addView(EditText(context).apply {
                tag = TAG_TITLE
                hint = context.getString(R.string.meetings_schedule_title_hint)
                // The kept title is restored before the listener is attached, so restoring does
                // not run the title setter again.
                setText(viewModel.title)
                // Every edit goes through the title setter, which recomputes whether Save is
                // enabled.
                doAfterTextChanged { viewModel.title = it.toString() }
            })
            // Rows start with empty text; the observers in onViewCreated fill each one in.
            ROWS.forEachIndexed { index, row ->
                addView(context.label("").apply { tag = row; setOnClickListener(ScheduleClickHandler(this@ScheduleFragment, index)) })
            }
            addView(context.label(context.getString(R.string.meetings_schedule_agenda)).apply {
                tag = TAG_AGENDA
                setOnClickListener { open(AgendaFragment()) }
            })
            // save checks scheduleState itself, so a tap while saving is not allowed does nothing.
            addView(context.button(context.getString(R.string.meetings_schedule_save)) { viewModel.save() }.apply { tag = TAG_SAVE })
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Finds a row by its tag, so the rows need no stored references.
        fun row(tag: String) = view.findViewWithTag<TextView>(tag)
        val context = view.context
        // Both formats use the chosen zone and read time.value directly, so the date and time rows
        // show the latest start whichever setter changed it.
        viewModel.time.observe(viewLifecycleOwner, ScheduleObserver(5) { _: Any? ->
            val date = DateFormat.getDateFormat(context).apply { timeZone = viewModel.timeZone.value }
            val time = DateFormat.getTimeFormat(context).apply { timeZone = viewModel.timeZone.value }
            row(ROWS[0]).text = getString(R.string.meetings_schedule_date, date.format(viewModel.time.value))
            row(ROWS[1]).text = getString(R.string.meetings_schedule_time, time.format(viewModel.time.value))
        })
        viewModel.duration.observe(viewLifecycleOwner, ScheduleObserver(7) { minutes: Any? ->
            row(ROWS[2]).text = getString(R.string.meetings_schedule_duration, minutes as Int)
        })
        // The ordinal picks the label, so R.array.meetings_recurrence must list its labels in the
        // enum's order: NONE, DAILY, WEEKLY.
        viewModel.recurrence.observe(viewLifecycleOwner, ScheduleObserver(3) { recurrence: Any? ->
            row(ROWS[3]).text = getString(
                R.string.meetings_schedule_recurrence,
                resources.getStringArray(R.array.meetings_recurrence)[(recurrence as Recurrence).ordinal]
            )
        })
        viewModel.timeZone.observe(viewLifecycleOwner, ScheduleObserver(9) { zone: Any? ->
            row(ROWS[4]).text = getString(R.string.meetings_schedule_time_zone, (zone as TimeZone).id)
        })
        // Shows only the number of invitees, not their addresses.
        viewModel.invitees.observe(viewLifecycleOwner) { invitees ->
            row(ROWS[5]).text = getString(R.string.meetings_schedule_invitees, invitees.size)
        }
        // A blank agenda falls back to the plain agenda label.
        viewModel.agenda.observe(viewLifecycleOwner, ScheduleObserver(2) { agenda: Any? ->
            row(TAG_AGENDA).text = (agenda as String).ifBlank { getString(R.string.meetings_schedule_agenda) }
        })
        // Save is enabled only while the view model reports a non-blank title and no save in
        // progress.
        viewModel.scheduleState.observe(viewLifecycleOwner, ScheduleObserver(4) { canSave: Any? ->
            view.findViewWithTag<View>(TAG_SAVE).isEnabled = canSave as Boolean
        })
        // The title field is locked while a save runs.
        viewModel.loading.observe(viewLifecycleOwner, ScheduleObserver(10) { loading: Any? ->
            view.findViewWithTag<View>(TAG_TITLE).isEnabled = !(loading as Boolean)
        })
        // scheduleEvent has no initial value, so this runs only once a save has returned a
        // meeting, and then leaves the form.
        viewModel.scheduleEvent.observe(viewLifecycleOwner, ScheduleObserver(8) { _: Any? ->
            parentFragmentManager.popBackStack()
        })
    }

    /** Opens one of the schedule's own screens over it; back returns here. */
    internal fun open(fragment: Fragment) {
        // Replaces the container this fragment sits in, so that container view must have an id.
        parentFragmentManager.beginTransaction()
            .replace((requireView().parent as View).id, fragment)
            .addToBackStack(null)
            .commit()
    }

    companion object {
        /**
         * AgendaFragment and InviteAttendeesFragment find this fragment by this tag; HomeFragment
         * adds it under the same tag.
         */
        const val TAG = "schedule_fragment"
        const val TAG_TITLE = "schedule_title"
        const val TAG_AGENDA = "schedule_agenda"
        const val TAG_SAVE = "schedule_save"
        /** The rows ScheduleClickHandler's indexes 0-5 stand for. */
        val ROWS = listOf("schedule_date", "schedule_time", "schedule_duration", "schedule_recurrence", "schedule_time_zone", "schedule_invitees")

        @JvmStatic
        fun onStartDateClick(fragment: ScheduleFragment, view: View) {
            val vm = fragment.viewModel
            // Opens at the current start date; Calendar.MONTH is zero-based, matching the picker's
            // month, so it passes through unchanged.
            DatePickerDialog(
                view.context, { _, year, month, day -> vm.setDate(year, month, day) },
                vm.startField(Calendar.YEAR), vm.startField(Calendar.MONTH), vm.startField(Calendar.DAY_OF_MONTH)
            ).show()
        }

        @JvmStatic
        fun onStartTimeClick(fragment: ScheduleFragment, view: View) {
            val vm = fragment.viewModel
            // The picker's clock follows the device's 24-hour setting.
            TimePickerDialog(
                view.context, { _, hour, minute -> vm.setTime(hour, minute) },
                vm.startField(Calendar.HOUR_OF_DAY), vm.startField(Calendar.MINUTE), DateFormat.is24HourFormat(view.context)
            ).show()
        }

        @JvmStatic
        fun onDurationClick(fragment: ScheduleFragment, view: View) {
            val durations = ScheduleViewModel.DURATIONS
            // Lists the minutes as text; the tapped index picks the same entry of DURATIONS, so
            // the fourth row sets 60.
            AlertDialog.Builder(view.context)
                .setItems(durations.map { it.toString() }.toTypedArray()) { _, which -> fragment.viewModel.duration.value = durations[which] }
                .show()
        }

        @JvmStatic
        fun onRecurrenceClick(fragment: ScheduleFragment, view: View) {
            // The tapped index becomes the enum constant at that position, so the array and
            // Recurrence must have the same length and order.
            AlertDialog.Builder(view.context)
                .setItems(view.resources.getStringArray(R.array.meetings_recurrence)) { _, which ->
                    fragment.viewModel.recurrence.value = Recurrence.values()[which]
                }
                .show()
        }

        @JvmStatic
        fun onTimeZoneClick(fragment: ScheduleFragment, view: View) {
            // Offers every time zone id known to the runtime; the chosen zone goes through
            // setTimeZone, which keeps the picked wall-clock time.
            val zones = TimeZone.getAvailableIDs()
            AlertDialog.Builder(view.context)
                .setItems(zones) { _, which -> fragment.viewModel.setTimeZone(TimeZone.getTimeZone(zones[which])) }
                .show()
        }

        /**
         * Replaces the form with the invitee screen; back returns to it.
         */
        @JvmStatic
        fun onInviteAttendeesClick(fragment: ScheduleFragment, view: View) = fragment.open(InviteAttendeesFragment())

        /**
         * This and each helper below just call function with value and return its result.
         */
        @JvmStatic
        fun onAgendaStateChanged(function: Function1<Any?, Unit>, value: Any?) = function.invoke(value)

        @JvmStatic
        fun onRecurrenceStateChanged(function: Function1<Any?, Unit>, value: Any?) = function.invoke(value)

        @JvmStatic
        fun onScheduleStateChanged(function: Function1<Any?, Unit>, value: Any?) = function.invoke(value)

        @JvmStatic
        fun onTimeChanged(function: Function1<Any?, Unit>, value: Any?) = function.invoke(value)

        @JvmStatic
        fun onMeetingTypeChanged(function: Function1<Any?, Unit>, value: Any?) = function.invoke(value)

        @JvmStatic
        fun onDateRangeChanged(function: Function1<Any?, Unit>, value: Any?) = function.invoke(value)

        @JvmStatic
        fun onScheduleEventChanged(function: Function1<Any?, Unit>, value: Any?) = function.invoke(value)

        @JvmStatic
        fun onTimeZoneChanged(function: Function1<Any?, Unit>, value: Any?) = function.invoke(value)

        @JvmStatic
        fun onLoadingChanged(function: Function1<Any?, Unit>, value: Any?) = function.invoke(value)
    }
}

/*
 * Function0 bound to a CalendarFragmentViewModel that performs cancelMeeting: it cancels
 * meetingJob if one exists, then tells the bound conference connection, when present, to quit with
 * false.
 */
package net.evvotec.anymeeting.calendar.ui.fragment

import kotlin.jvm.internal.FunctionReferenceImpl
import net.evvotec.anymeeting.calendar.ui.viewmodel.CalendarFragmentViewModel
import net.evvotec.anymeeting.meeting.api.IBinderConferenceConnection

internal class CancelMeetingReference(calendarFragmentViewModel: CalendarFragmentViewModel) :
    FunctionReferenceImpl(0, calendarFragmentViewModel, CalendarFragmentViewModel::class.java, "cancelMeeting", "cancelMeeting()V", 0),
    Function0<Unit> {

    override fun invoke() {
        val viewModel = receiver as CalendarFragmentViewModel
        viewModel.meetingJob?.cancel(null)
        val connection = viewModel.serviceConnection.service.value as IBinderConferenceConnection?
        connection?.quitMeeting(false)
    }
}

/*
 * Adapts one Function1 handler to the lifecycle Observer interface. Each observed value is passed
 * on through a route that an integer index fixes at construction. Indices 0 and 1 call the handler
 * directly. The rest hand the handler and value to forwarding routines on the calendar, attendees
 * and details fragments.
 */
package net.evvotec.anymeeting.calendar.ui.features.settings.model

import androidx.lifecycle.Observer
import net.evvotec.anymeeting.calendar.ui.fragment.CalendarFragment
import net.evvotec.anymeeting.calendar.ui.fragment.details.MeetingAttendeesFragment
import net.evvotec.anymeeting.calendar.ui.fragment.details.MeetingDetailsFragment

/**
 * handlerIndex never changes, so one instance always takes the same branch; each route needs its
 * own instance.
 */
class ObserverDispatcher(private val handlerIndex: Int, private val handler: Function1<Any?, Unit>) : Observer<Any?> {
    override fun onChanged(value: Any?) {
        return when (handlerIndex) {
            // Indices 0 and 1 share one body: the raw value, null included, goes straight to the
            // handler.
            0 -> handler.invoke(value);
            1 -> handler.invoke(value);
            // Indices 2 through 15 go to CalendarFragment, 16 through 19 to
            // MeetingAttendeesFragment and 20 through 28 to MeetingDetailsFragment, each to the
            // routine numbered like its index.
            2 -> CalendarFragment.forwardObserved2(handler, value);
            3 -> CalendarFragment.forwardObserved3(handler, value);
            4 -> CalendarFragment.forwardObserved4(handler, value);
            5 -> CalendarFragment.forwardObserved5(handler, value);
            6 -> CalendarFragment.forwardObserved6(handler, value);
            7 -> CalendarFragment.forwardObserved7(handler, value);
            8 -> CalendarFragment.forwardObserved8(handler, value);
            9 -> CalendarFragment.forwardObserved9(handler, value);
            10 -> CalendarFragment.forwardObserved10(handler, value);
            11 -> CalendarFragment.forwardObserved11(handler, value);
            12 -> CalendarFragment.forwardObserved12(handler, value);
            13 -> CalendarFragment.forwardObserved13(handler, value);
            14 -> CalendarFragment.forwardObserved14(handler, value);
            15 -> CalendarFragment.forwardObserved15(handler, value);
            16 -> MeetingAttendeesFragment.forwardObserved16(handler, value);
            17 -> MeetingAttendeesFragment.forwardObserved17(handler, value);
            18 -> MeetingAttendeesFragment.forwardObserved18(handler, value);
            19 -> MeetingAttendeesFragment.forwardObserved19(handler, value);
            20 -> MeetingDetailsFragment.forwardObserved20(handler, value);
            21 -> MeetingDetailsFragment.forwardObserved21(handler, value);
            22 -> MeetingDetailsFragment.forwardObserved22(handler, value);
            23 -> MeetingDetailsFragment.forwardObserved23(handler, value);
            24 -> MeetingDetailsFragment.forwardObserved24(handler, value);
            25 -> MeetingDetailsFragment.forwardObserved25(handler, value);
            26 -> MeetingDetailsFragment.forwardObserved26(handler, value);
            27 -> MeetingDetailsFragment.forwardObserved27(handler, value);
            // Any index outside 0 to 28, whether 29, larger or negative, falls through to
            // forwardObserved29, so no index is rejected.
            28 -> MeetingDetailsFragment.forwardObserved28(handler, value);
            else -> MeetingDetailsFragment.forwardObserved29(handler, value);
        };
    }
}

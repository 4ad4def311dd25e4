/*
 * One LiveData observer type stands in for many callbacks. The index fixed at construction chooses
 * which static fragment method gets each new value, passed along with the stored function. Indexes
 * 0 and 1 go to InviteAttendeesFragment and every other index goes to ScheduleFragment. The value
 * is handed on as a plain Object, since Observer is used here without a type argument.
 */
package net.evvotec.anymeeting.calendar.ui.fragment.schedule;

import androidx.lifecycle.Observer;

import kotlin.jvm.functions.Function1;

public final class ScheduleObserver implements Observer {
    /**
     * Indexes 2 to 9 each have their own ScheduleFragment method, and any value outside 0 to 9
     * falls through to onLoadingChanged.
     */
    public final int index;
    /**
     * Passed unchanged to whichever callback index selects; this class never invokes it itself.
     */
    public final Function1 function;

    public ScheduleObserver(int index, Function1 function) {
        this.index = index;
        this.function = function;
    }

    @Override // androidx.lifecycle.Observer
    public final void onChanged(Object value) {
        switch (this.index) {
            case 0:
                InviteAttendeesFragment.onInviteEventChanged(this.function, value);
                return;
            case 1:
                InviteAttendeesFragment.onInviteStateChanged(this.function, value);
                return;
            case 2:
                ScheduleFragment.onAgendaStateChanged(this.function, value);
                return;
            case 3:
                ScheduleFragment.onRecurrenceStateChanged(this.function, value);
                return;
            case 4:
                ScheduleFragment.onScheduleStateChanged(this.function, value);
                return;
            case 5:
                ScheduleFragment.onTimeChanged(this.function, value);
                return;
            case 6:
                ScheduleFragment.onMeetingTypeChanged(this.function, value);
                return;
            case 7:
                ScheduleFragment.onDateRangeChanged(this.function, value);
                return;
            case 8:
                ScheduleFragment.onScheduleEventChanged(this.function, value);
                return;
            case 9:
                ScheduleFragment.onTimeZoneChanged(this.function, value);
                return;
            default:
                ScheduleFragment.onLoadingChanged(this.function, value);
                return;
        }
    }
}

/*
 * One click listener class serves several views, and the index it is built with picks which
 * handler runs. Cases 0 to 5 cast target to ScheduleFragment and call one of its static click
 * methods with the clicked view. Any other index casts target to FragmentAgendaBinding and calls
 * AgendaFragment instead.
 */
package net.evvotec.anymeeting.calendar.ui.fragment.schedule;

import android.view.View;

import net.evvotec.anymeeting.calendar.databinding.FragmentAgendaBinding;

public final class ScheduleClickHandler implements View.OnClickListener {
    /**
     * Fixed at construction. Values 0 to 5 route to ScheduleFragment, and every other value,
     * negative ones included, routes to AgendaFragment.
     */
    public final int index;
    /**
     * Its runtime type must match index: a ScheduleFragment for 0 to 5 and a FragmentAgendaBinding
     * otherwise. Any mismatch throws ClassCastException on the first click.
     */
    public final Object target;

    public ScheduleClickHandler(Object target, int index) {
        this.index = index;
        this.target = target;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        switch (this.index) {
            case 0:
                ScheduleFragment.onStartDateClick((ScheduleFragment) this.target, view);
                return;
            case 1:
                ScheduleFragment.onStartTimeClick((ScheduleFragment) this.target, view);
                return;
            case 2:
                ScheduleFragment.onDurationClick((ScheduleFragment) this.target, view);
                return;
            case 3:
                ScheduleFragment.onRecurrenceClick((ScheduleFragment) this.target, view);
                return;
            case 4:
                ScheduleFragment.onTimeZoneClick((ScheduleFragment) this.target, view);
                return;
            case 5:
                ScheduleFragment.onInviteAttendeesClick((ScheduleFragment) this.target, view);
                return;
            // Catches each index outside 0 to 5, such as 6 or -1.
            default:
                AgendaFragment.onAgendaViewClick((FragmentAgendaBinding) this.target, view);
                return;
        }
    }
}

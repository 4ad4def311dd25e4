/*
 * Creates the calendar screens' view models with their dependencies for a ViewModelProvider. The
 * constructor has the calendar DI component inject the lateinit interactors and mappers into this
 * factory, so the fields are set before create runs. create walks its when branches in order and
 * passes the matching view model the fields it needs. Any other class falls back to the reflective
 * no-argument creation of NewInstanceFactory.
 */
package net.evvotec.anymeeting.calendar.ui.util

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

import net.evvotec.anymeeting.calendar.di.CalendarComponent
import net.evvotec.anymeeting.calendar.domain.interactors.IProfileInteractor
import net.evvotec.anymeeting.calendar.domain.interactors.IScheduleInteractor
import net.evvotec.anymeeting.calendar.ui.fragment.home.HomeViewModel
import net.evvotec.anymeeting.calendar.ui.model.mapper.CalendarDataMapper
import net.evvotec.anymeeting.calendar.ui.model.mapper.DateMapper
import net.evvotec.anymeeting.calendar.ui.model.mapper.UiCalendarDataMapper
import net.evvotec.anymeeting.calendar.ui.viewmodel.CalendarFragmentViewModel
import net.evvotec.anymeeting.calendar.ui.viewmodel.MeetingAttendeesViewModel
import net.evvotec.anymeeting.calendar.ui.viewmodel.MeetingDetailsViewModel
import net.evvotec.anymeeting.calendar.ui.viewmodel.MeetingNotesViewModel
import net.evvotec.anymeeting.calendar.ui.viewmodel.ScheduleNavigationViewModel
import net.evvotec.anymeeting.calendar.ui.viewmodel.SettingsCalendarViewModel
import net.evvotec.anymeeting.common.ui.MeetingIntentParser
import net.evvotec.anymeeting.meeting.ui.model.StartMeetingDataMapper

class FragmentViewModelFactory(component: CalendarComponent) : ViewModelProvider.NewInstanceFactory() {
    /**
     * These are set only by component.inject in init, and reading one before injection throws
     * UninitializedPropertyAccessException.
     */
    lateinit var scheduleInteractor: IScheduleInteractor
    lateinit var calendarDataMapper: CalendarDataMapper
    lateinit var uiCalendarDataMapper: UiCalendarDataMapper
    lateinit var startMeetingDataMapper: StartMeetingDataMapper
    lateinit var intentParser: MeetingIntentParser
    lateinit var dateMapper: DateMapper

    lateinit var profileInteractor: IProfileInteractor

    /**
     * This must run during construction, because create reads these fields in most branches and
     * has no other source for them.
     */
    init {
        component.inject(this)
    }

    /**
     * The casts are unchecked because each branch builds a concrete class while the caller expects
     * T.
     */
    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        // isAssignableFrom also matches when the requested class is a supertype of the listed one,
        // so the first listed branch wins; asking for ViewModel itself yields a
        // CalendarFragmentViewModel.
        return when {
            modelClass.isAssignableFrom(CalendarFragmentViewModel::class.java) -> {
                CalendarFragmentViewModel(
                   calendarDataMapper,
                   requireProfileInteractor(),
                   startMeetingDataMapper,
                   intentParser
               ) as T
            }
            modelClass.isAssignableFrom(SettingsCalendarViewModel::class.java) -> {
                SettingsCalendarViewModel(
                    requireProfileInteractor(),
                    calendarDataMapper,
                    uiCalendarDataMapper
                ) as T
            }
            modelClass.isAssignableFrom(ScheduleNavigationViewModel::class.java) -> {
                ScheduleNavigationViewModel(
                    requireProfileInteractor(),
                    calendarDataMapper,
                    dateMapper
                ) as T
            }
            modelClass.isAssignableFrom(MeetingDetailsViewModel::class.java) -> {
                MeetingDetailsViewModel(requireProfileInteractor(), uiCalendarDataMapper) as T
            }
            modelClass.isAssignableFrom(MeetingAttendeesViewModel::class.java) -> {
                MeetingAttendeesViewModel(requireProfileInteractor(), uiCalendarDataMapper) as T
            }
            modelClass.isAssignableFrom(MeetingNotesViewModel::class.java) -> {
                MeetingNotesViewModel() as T
            }
            modelClass.isAssignableFrom(HomeViewModel::class.java) -> {
                HomeViewModel(scheduleInteractor) as T
            }
            else -> super.create(modelClass)
        }
    }

    /**
     * Returns the injected field as it is, and throws if injection has not set it.
     */
    fun requireProfileInteractor(): IProfileInteractor {
        return this.profileInteractor
    }
}

package net.evvotec.anymeeting.calendar.api

import net.evvotec.anymeeting.calendar.domain.interactors.IScheduleInteractor
import net.evvotec.anymeeting.common.di.Dependencies

/**
 * What the calendar screens need from the host app.
 */
interface CalendarDependencies : Dependencies {
    val scheduleInteractor: IScheduleInteractor
}

package net.evvotec.anymeeting.meeting.api

import net.evvotec.anymeeting.calendar.domain.interactors.IScheduleInteractor
import net.evvotec.anymeeting.common.di.Dependencies

/**
 * What the live meeting screen needs from the host app.
 */
interface MeetingDependencies : Dependencies {
    val scheduleInteractor: IScheduleInteractor
}

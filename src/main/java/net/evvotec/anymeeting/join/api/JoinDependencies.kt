package net.evvotec.anymeeting.join.api

import net.evvotec.anymeeting.calendar.domain.interactors.IScheduleInteractor
import net.evvotec.anymeeting.common.di.Dependencies

/**
 * What the join screens need from the host app.
 */
interface JoinDependencies : Dependencies {
    val scheduleInteractor: IScheduleInteractor
}

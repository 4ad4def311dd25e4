package net.evvotec.anymeeting.common.di

import net.evvotec.anymeeting.calendar.api.CalendarDependencies
import net.evvotec.anymeeting.calendar.domain.interactors.IScheduleInteractor
import net.evvotec.anymeeting.join.api.JoinDependencies
import net.evvotec.anymeeting.meeting.api.MeetingDependencies

/**
 * One set of dependencies serving the calendar, join and meeting screens alike.
 */
class MeetingModuleDependencies(
    override val scheduleInteractor: IScheduleInteractor,
) : CalendarDependencies, JoinDependencies, MeetingDependencies

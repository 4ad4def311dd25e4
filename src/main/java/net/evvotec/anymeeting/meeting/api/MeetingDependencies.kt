/*
 * Lists what the live meeting screens take from the host app: the schedule lookup, the running
 * meeting and its configuration, each found through the dependency lookup.
 */
package net.evvotec.anymeeting.meeting.api

import net.evvotec.anymeeting.calendar.domain.interactors.IScheduleInteractor
import net.evvotec.anymeeting.common.di.Dependencies
import net.evvotec.anymeeting.meeting.domain.interactors.meeting.IMeetingConfigInteractor
import net.evvotec.anymeeting.meeting.domain.interactors.meeting.IMeetingInteractor

/**
 * What the live meeting screen needs from the host app.
 */
interface MeetingDependencies : Dependencies {
    val scheduleInteractor: IScheduleInteractor
    val meetingInteractor: IMeetingInteractor
    val meetingConfigInteractor: IMeetingConfigInteractor
}

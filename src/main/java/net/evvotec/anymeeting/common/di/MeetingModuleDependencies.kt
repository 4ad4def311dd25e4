package net.evvotec.anymeeting.common.di

import net.evvotec.anymeeting.backend.InMemoryMeetingServer
import net.evvotec.anymeeting.calendar.api.CalendarDependencies
import net.evvotec.anymeeting.calendar.domain.interactors.IScheduleInteractor
import net.evvotec.anymeeting.join.api.JoinDependencies
import net.evvotec.anymeeting.meeting.api.MeetingDependencies
import net.evvotec.anymeeting.meeting.domain.interactors.meeting.IMeetingConfigInteractor
import net.evvotec.anymeeting.meeting.domain.interactors.meeting.IMeetingInteractor
import net.evvotec.anymeeting.meeting.domain.interactors.meeting.MeetingConfigInteractor
import net.evvotec.anymeeting.meeting.domain.interactors.meeting.MeetingInteractor

/**
 * One set of dependencies serving the calendar, join and meeting screens alike.
 */
class MeetingModuleDependencies(
    override val scheduleInteractor: IScheduleInteractor,
    override val meetingInteractor: IMeetingInteractor,
    override val meetingConfigInteractor: IMeetingConfigInteractor,
) : CalendarDependencies, JoinDependencies, MeetingDependencies {

    /** The meeting screens' interactors talk to the meeting server the app's meetings run on. */
    constructor(scheduleInteractor: IScheduleInteractor, meetingInteractor: MeetingInteractor = MeetingInteractor(InMemoryMeetingServer.shared)) :
        this(scheduleInteractor, meetingInteractor, MeetingConfigInteractor(InMemoryMeetingServer.shared, meetingInteractor))
}

package net.evvotec.sip.di.application.user.main

import android.content.Context
import javax.inject.Inject
import net.evvotec.anymeeting.backend.InMemoryMeetingServer
import net.evvotec.anymeeting.backend.InMemoryMeetingsBackend
import net.evvotec.anymeeting.calendar.api.CalendarDependencies
import net.evvotec.anymeeting.calendar.domain.interactors.ScheduleInteractor
import net.evvotec.anymeeting.common.data.db.meeting.MeetingsDatabase
import net.evvotec.anymeeting.common.di.MeetingModuleDependencies
import net.evvotec.anymeeting.join.api.JoinDependencies
import net.evvotec.anymeeting.meeting.api.MeetingDependencies
import net.evvotec.anymeeting.meeting.domain.interactors.meeting.MeetingConfigInteractor
import net.evvotec.anymeeting.meeting.domain.interactors.meeting.MeetingInteractor

/**
 * Hands the meeting module's screens what they need from the app: the schedule, read from the
 * meeting backend and cached in the meetings database. Every provider shares one backend and one
 * database, so the Meetings tab and the meeting screen see the same meetings, and one running meeting.
 */
class MeetingsDependenciesProvider @Inject constructor(context: Context) {

    private val appContext = context.applicationContext

    private val module by lazy {
        MeetingModuleDependencies(ScheduleInteractor(backend, database(appContext).meetingDao()), meetingInteractor, meetingConfigInteractor)
    }

    val calendarDependencies: Lazy<CalendarDependencies> = lazy { module }
    val joinDependencies: Lazy<JoinDependencies> = lazy { module }
    val meetingDependencies: Lazy<MeetingDependencies> = lazy { module }

    private companion object {
        val backend = InMemoryMeetingsBackend()

        /** The running meeting outlives its screen: the main screen's bar goes back to it. */
        val meetingInteractor = MeetingInteractor(InMemoryMeetingServer.shared)
        val meetingConfigInteractor = MeetingConfigInteractor(InMemoryMeetingServer.shared, meetingInteractor)

        @Volatile
        var meetingsDatabase: MeetingsDatabase? = null

        fun database(context: Context): MeetingsDatabase =
            meetingsDatabase ?: synchronized(this) {
                meetingsDatabase ?: MeetingsDatabase.create(context).also { meetingsDatabase = it }
            }
    }
}

package net.evvotec.sip.di.application.user.meeting

import dagger.Subcomponent
import net.evvotec.sip.ui.MeetingActivity

/**
 * Component of the meeting screen, a child of UserComponent.
 */
@Subcomponent
interface MeetingComponent {
    fun inject(meetingActivity: MeetingActivity)
}

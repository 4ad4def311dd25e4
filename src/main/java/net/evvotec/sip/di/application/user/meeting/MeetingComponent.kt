package net.evvotec.sip.di.application.user.meeting

import dagger.Subcomponent

/**
 * Component of the meeting screen, a child of UserComponent.
 */
@Subcomponent
interface MeetingComponent

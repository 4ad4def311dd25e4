package net.evvotec.sip.di.application.user.notifications

import dagger.Subcomponent

/**
 * Component of the notification handlers, a child of UserComponent.
 */
@Subcomponent
interface NotificationsComponent

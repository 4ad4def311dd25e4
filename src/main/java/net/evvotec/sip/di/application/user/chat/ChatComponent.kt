package net.evvotec.sip.di.application.user.chat

import dagger.Subcomponent

/**
 * Component of the chat screens, a child of UserComponent.
 */
@Subcomponent
interface ChatComponent

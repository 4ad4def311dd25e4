package net.evvotec.sip.di.application.user.chat

import dagger.Subcomponent
import net.evvotec.sip.ui.mvp.presenters.ChatPresenter
import net.evvotec.sip.ui.service.MessagingService

/**
 * Component of the chat screens, a child of UserComponent.
 */
@Subcomponent
interface ChatComponent {
    fun inject(chatPresenter: ChatPresenter)
    fun injectMessagingService(messagingService: MessagingService)
}

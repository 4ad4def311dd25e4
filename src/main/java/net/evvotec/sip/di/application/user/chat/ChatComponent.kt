package net.evvotec.sip.di.application.user.chat

import dagger.Subcomponent
import net.evvotec.sip.ui.mvp.presenters.ChatPresenter

/**
 * Component of the chat screens, a child of UserComponent.
 */
@Subcomponent
interface ChatComponent {
    fun inject(chatPresenter: ChatPresenter)
}

package net.evvotec.sip.ui.mvp.presenters.messaging

import net.evvotec.sip.ui.mvp.presenters.main.NavigationHistory

/** The screens opened over the chats list in the messaging section, most recent last. */
class MessagingNavigationHistory : NavigationHistory() {

    fun clear() {
        tags.clear()
    }
}

package net.evvotec.sip.ui.navigation.messaging

import com.github.terrakok.cicerone.Router
import com.github.terrakok.cicerone.androidx.ActivityScreen

class MessagingSmartRouter(
    val ciceroneRouter: Router
) {
    var onChatOpened: ((Boolean) -> Unit)? = null

    fun openChat(chatJid: String) {
        val chatScreen = ActivityScreen { context ->
            ChatScreenCreator(chatJid).create(context)
        }
        // Listeners get true only after navigation has been requested; with no listener set,
        // nothing is notified.
        ciceroneRouter.navigateTo(chatScreen)
        onChatOpened?.invoke(true)
    }
}

package net.evvotec.sip.ui.navigation.messaging

import com.github.terrakok.cicerone.Router
import com.github.terrakok.cicerone.androidx.ActivityScreen
import com.github.terrakok.cicerone.androidx.FragmentScreen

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

    /** Opens the search over the company SMS chats. */
    fun openSearchCompanySmsChats() {
        ciceroneRouter.navigateTo(MessagingScreens.searchCompanySmsChats())
    }

    /** Back to the chats list, the first screen of the messaging section. */
    fun backToChats() {
        ciceroneRouter.backTo(FragmentScreen("ChatsHistoryFragment") { ChatHistoryScreenCreator().create(it) })
    }
}

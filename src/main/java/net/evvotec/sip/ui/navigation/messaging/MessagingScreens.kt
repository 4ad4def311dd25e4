package net.evvotec.sip.ui.navigation.messaging

import com.github.terrakok.cicerone.androidx.FragmentScreen

/** Screens the messaging section opens over the chats list. */
object MessagingScreens {

    @JvmStatic
    fun companySmsRecent(): FragmentScreen =
        FragmentScreen("CompanySmsRecentFragment") { CompanySmsRecentScreenCreator().create(it) }
}

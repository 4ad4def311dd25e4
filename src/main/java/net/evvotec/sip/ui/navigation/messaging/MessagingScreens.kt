package net.evvotec.sip.ui.navigation.messaging

import com.github.terrakok.cicerone.androidx.FragmentScreen

/** Screens the messaging section opens over the chats list. */
object MessagingScreens {

    @JvmStatic
    fun companySmsRecent(): FragmentScreen =
        FragmentScreen("CompanySmsRecentFragment") { CompanySmsRecentScreenCreator().create(it) }

    /**
     * The search over the company SMS chats, made by the fragment manager's FragmentFactory from
     * its class name.
     */
    @JvmStatic
    fun searchCompanySmsChats(): FragmentScreen =
        FragmentScreen("SearchCompanySmsChatsFragment") {
            it.instantiate(MessagingScreens::class.java.classLoader!!, "net.evvotec.sip.ui.fragments.SearchCompanySmsChatsFragment")
        }
}

package net.evvotec.sip.ui.navigation.managechat

import androidx.core.os.bundleOf
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentFactory
import com.github.terrakok.cicerone.androidx.FragmentScreen

/**
 * The first screens of the create-chat flow. Each is made by the fragment manager's
 * FragmentFactory from its class, as the manager does when it restores it.
 */
object Screens {

    private const val NEW_MESSAGE = "net.evvotec.sip.ui.fragments.channels.NewMessageFragment"
    private const val NEW_COMPANY_SMS_MESSAGE = "net.evvotec.sip.ui.fragments.SearchCompanySmsContactsFragment"
    private const val NEW_SMS = "net.evvotec.sip.ui.fragments.SearchSmsContactsFragment"
    private const val NEW_SMS_CHANNEL_PARTICIPANTS = "net.evvotec.sip.ui.fragments.NewSmsChannelParticipantsFragment"
    private const val NEW_SMS_CHANNEL_NAME = "net.evvotec.sip.ui.fragments.NewSmsChannelNameFragment"
    private const val NEW_CHANNEL_NAME = "net.evvotec.sip.ui.fragments.channels.NewChannelNameFragment"
    private const val NEW_CHANNEL_PARTICIPANTS = "net.evvotec.sip.ui.fragments.channels.NewChannelParticipantsFragment"

    /** The argument of the name step: the chat a new channel is forked from (none for a new channel). */
    const val ARG_FORK_CHAT_JID = "arg_fork_chat_jid"

    private fun create(factory: FragmentFactory, className: String): Fragment =
        factory.instantiate(Screens::class.java.classLoader!!, className)

    @JvmStatic
    fun newMessageScreen(): FragmentScreen = FragmentScreen { create(it, NEW_MESSAGE) }

    @JvmStatic
    fun newCompanySmsMessageScreen(): FragmentScreen = FragmentScreen { create(it, NEW_COMPANY_SMS_MESSAGE) }

    @JvmStatic
    fun newSmsScreen(): FragmentScreen = FragmentScreen { create(it, NEW_SMS) }

    @JvmStatic
    fun newSmsChannelParticipantsScreen(): FragmentScreen = FragmentScreen { create(it, NEW_SMS_CHANNEL_PARTICIPANTS) }

    /** Naming a new SMS group, after its participants. */
    @JvmStatic
    fun newSmsChannelNameScreen(): FragmentScreen = FragmentScreen { create(it, NEW_SMS_CHANNEL_NAME) }

    /** Naming a new channel, or one forked from the chat [forkChatJid]. */
    @JvmStatic
    fun newChannelNameScreen(forkChatJid: String?): FragmentScreen =
        FragmentScreen("newChannelName:$forkChatJid") {
            create(it, NEW_CHANNEL_NAME).apply { arguments = bundleOf(ARG_FORK_CHAT_JID to forkChatJid) }
        }

    /** Picking the new channel's participants, after its name step. */
    @JvmStatic
    fun newChannelParticipantsScreen(): FragmentScreen = FragmentScreen { create(it, NEW_CHANNEL_PARTICIPANTS) }
}

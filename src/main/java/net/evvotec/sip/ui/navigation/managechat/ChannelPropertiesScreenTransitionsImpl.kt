package net.evvotec.sip.ui.navigation.managechat

import android.app.Activity
import net.evvotec.sip.ui.mvp.transitions.managechat.ChannelPropertiesScreenTransitions

/** ManageChatActivity holds only the channel properties screen: leaving it leaves the activity. */
class ChannelPropertiesScreenTransitionsImpl(
    private val activity: Activity
) : ChannelPropertiesScreenTransitions {

    override fun goBack() {
        activity.finish()
    }

    // The participants and channel-edit screens are not in the program: these stay on this screen.
    override fun openAddParticipants(chatJid: String) {
    }

    override fun openAllParticipants(chatJid: String) {
    }

    override fun openEditChannel(chatJid: String) {
    }

    override fun onChannelLeft() {
        activity.finish()
    }
}

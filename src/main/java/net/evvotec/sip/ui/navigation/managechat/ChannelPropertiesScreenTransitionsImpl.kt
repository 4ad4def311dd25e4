package net.evvotec.sip.ui.navigation.managechat

import android.app.Activity
import androidx.fragment.app.FragmentActivity
import com.necam.mobileuc.R
import net.evvotec.sip.ui.fragments.channels.EditChannelInfoFragment
import net.evvotec.sip.ui.fragments.channels.EditChannelParticipantsFragment
import net.evvotec.sip.ui.mvp.transitions.managechat.ChannelPropertiesScreenTransitions

/** ManageChatActivity holds the channel properties screen (and its edit screen over it): leaving it leaves the activity. */
class ChannelPropertiesScreenTransitionsImpl(
    private val activity: Activity
) : ChannelPropertiesScreenTransitions {

    override fun goBack() {
        activity.finish()
    }

    override fun openAddParticipants(chatJid: String) {
        (activity as FragmentActivity).supportFragmentManager.beginTransaction()
            .replace(R.id.content_layout, EditChannelParticipantsFragment.newInstance(chatJid))
            .addToBackStack(null)
            .commit()
    }

    // No screen of all the participants is in the program: this stays on this screen.
    override fun openAllParticipants(chatJid: String) {
    }

    override fun openEditChannel(chatJid: String, name: String, description: String) {
        (activity as FragmentActivity).supportFragmentManager.beginTransaction()
            .replace(R.id.content_layout, EditChannelInfoFragment.newInstance(chatJid, name, description))
            .addToBackStack(null)
            .commit()
    }

    override fun onChannelLeft() {
        activity.finish()
    }
}

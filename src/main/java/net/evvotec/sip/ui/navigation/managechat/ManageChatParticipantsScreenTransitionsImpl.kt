package net.evvotec.sip.ui.navigation.managechat

import android.app.Activity
import androidx.fragment.app.FragmentActivity
import net.evvotec.sip.ui.ChatActivity
import net.evvotec.sip.ui.mvp.transitions.managechat.ManageChatParticipantsScreenTransitions

/**
 * The participants screens are put over the screen that opened them (on the back stack), in
 * ManageChatActivity and in the create-chat flow alike.
 */
class ManageChatParticipantsScreenTransitionsImpl(
    private val activity: Activity
) : ManageChatParticipantsScreenTransitions {

    override fun navigateBack() {
        (activity as FragmentActivity).supportFragmentManager.popBackStack()
    }

    override fun exitChannel() {
        activity.finish()
    }

    /** The chat opens in its own activity and the create-chat flow closes. */
    override fun openChat(chatJid: String) {
        activity.startActivity(ChatActivity.newIntent(activity, chatJid))
        activity.finish()
    }
}

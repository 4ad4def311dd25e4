/*
 * Finishes the SMS group naming step of the new chat: the chat opens in its own activity, and the
 * create-chat activity then finishes.
 */
package net.evvotec.sip.ui.navigation.managechat

import android.app.Activity
import net.evvotec.sip.ui.ChatActivity
import net.evvotec.sip.ui.mvp.transitions.managechat.NewSmsChannelNameScreenTransitions

class NewSmsChannelNameScreenTransitionsImpl(
    private val activity: Activity
) : NewSmsChannelNameScreenTransitions {

    override fun navigateToChannel(chatJid: String) {
        activity.startActivity(ChatActivity.createIntent(activity, chatJid))
        activity.finish()
    }
}

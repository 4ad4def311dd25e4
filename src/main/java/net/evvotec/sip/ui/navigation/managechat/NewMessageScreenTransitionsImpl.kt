package net.evvotec.sip.ui.navigation.managechat

import android.app.Activity
import net.evvotec.sip.ui.ChatActivity
import net.evvotec.sip.ui.mvp.transitions.managechat.NewMessageScreenTransitions

class NewMessageScreenTransitionsImpl(
    private val activity: Activity,
    private val router: ManageChannelSmartRouter
) : NewMessageScreenTransitions {

    // No channel-creation screen is in the program: the flow stays on this screen.
    override fun next() {
    }

    override fun back() {
        router.exit()
    }

    override fun openNewSms() {
        router.currentStep = ManageChatStep.SMS_CONTACT
        router.router.navigateTo(Screens.newSmsScreen())
    }

    /** The chat opens in its own activity and the create-chat flow closes. */
    override fun openChat(chatJid: String) {
        activity.startActivity(ChatActivity.newIntent(activity, chatJid))
        activity.finish()
    }
}

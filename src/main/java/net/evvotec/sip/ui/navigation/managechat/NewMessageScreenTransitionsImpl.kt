package net.evvotec.sip.ui.navigation.managechat

import android.app.Activity
import net.evvotec.sip.ui.ChatActivity
import net.evvotec.sip.ui.mvp.transitions.managechat.NewMessageScreenTransitions

class NewMessageScreenTransitionsImpl(
    private val activity: Activity,
    private val router: ManageChannelSmartRouter
) : NewMessageScreenTransitions {

    /** On to creating a channel: its name step. */
    override fun next() {
        router.currentStep = ManageChatStep.NAME
        router.router.navigateTo(Screens.newChannelNameScreen(null))
    }

    override fun back() {
        router.exit()
    }

    /** A new SMS: the group MMS participants when the user may make SMS groups, else the one-number SMS. */
    override fun openNewSms() {
        if (activity.intent.getBooleanExtra("group_mms_channel_creation_enabled", false)) {
            router.currentStep = ManageChatStep.ADD_SMS_PARTICIPANTS
            router.router.navigateTo(Screens.newSmsChannelParticipantsScreen())
            return
        }
        router.currentStep = ManageChatStep.SMS_CONTACT
        router.router.navigateTo(Screens.newSmsScreen())
    }

    /** The chat opens in its own activity and the create-chat flow closes. */
    override fun openChat(chatJid: String) {
        activity.startActivity(ChatActivity.newIntent(activity, chatJid))
        activity.finish()
    }
}

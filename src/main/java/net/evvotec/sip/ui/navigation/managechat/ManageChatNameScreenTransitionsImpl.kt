package net.evvotec.sip.ui.navigation.managechat

import android.app.Activity
import androidx.fragment.app.FragmentActivity
import net.evvotec.sip.ui.mvp.transitions.managechat.ManageChatNameScreenTransitions

/**
 * The screens that name a channel: the create-chat flow's name step (CreateChatActivity, through the flow's router)
 * and the edit of a channel's name and description, put over the properties screen in ManageChatActivity (which has
 * no navigator): closing the edit goes back to that screen.
 */
class ManageChatNameScreenTransitionsImpl(
    private val activity: Activity,
    private val router: ManageChannelSmartRouter
) : ManageChatNameScreenTransitions {

    override fun back() {
        router.exit()
    }

    override fun next() {
        router.currentStep = ManageChatStep.PARTICIPANTS
        router.router.navigateTo(Screens.newChannelParticipantsScreen())
    }

    override fun close() {
        (activity as FragmentActivity).supportFragmentManager.popBackStack()
    }
}

/*
 * The SMS group participants step of the create-chat flow. Next records the NAME step on the
 * shared flow router and pushes the SMS group naming screen; finish leaves the whole activity.
 */
package net.evvotec.sip.ui.navigation.managechat

import android.app.Activity
import net.evvotec.sip.ui.mvp.transitions.managechat.NewSmsChannelParticipantsScreenTransitions

class NewSmsChannelParticipantsScreenTransitionsImpl(
    private val activity: Activity,
    private val router: ManageChannelSmartRouter
) : NewSmsChannelParticipantsScreenTransitions {

    override fun next() {
        router.currentStep = ManageChatStep.NAME
        router.router.navigateTo(Screens.newSmsChannelNameScreen())
    }

    override fun finish() {
        activity.finish()
    }
}

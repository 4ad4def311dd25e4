package net.evvotec.sip.ui.navigation.managechat

import android.app.Activity
import net.evvotec.sip.ui.mvp.transitions.managechat.NewSmsChannelParticipantsScreenTransitions

class NewSmsChannelParticipantsScreenTransitionsImpl(
    private val activity: Activity
) : NewSmsChannelParticipantsScreenTransitions {

    // No screen for naming an SMS channel is in the program: the flow stays on this screen.
    override fun next() {
    }

    override fun finish() {
        activity.finish()
    }
}

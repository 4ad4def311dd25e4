package net.evvotec.sip.ui.navigation.managechat

import android.app.Activity
import net.evvotec.sip.ui.mvp.transitions.managechat.CompanySmsContactsScreenTransitions
import net.evvotec.sip.ui.mvp.transitions.managechat.SmsContactsScreenTransitions

/**
 * The SMS recipient searches of the create-chat flow: the view opens the chat, and the flow's
 * activity is left.
 */
class SmsContactsScreenTransitionsImpl(
    private val activity: Activity
) : SmsContactsScreenTransitions {
    override fun exit() {
        activity.finish()
    }
}

class CompanySmsContactsScreenTransitionsImpl(
    private val activity: Activity
) : CompanySmsContactsScreenTransitions {
    override fun close() {
        activity.finish()
    }
}

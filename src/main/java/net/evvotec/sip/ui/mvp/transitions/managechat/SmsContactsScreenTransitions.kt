package net.evvotec.sip.ui.mvp.transitions.managechat

/**
 * Where the SMS recipient search leads.
 */
interface SmsContactsScreenTransitions {
    /** The chat is open: the search flow is left. */
    fun exit()
}

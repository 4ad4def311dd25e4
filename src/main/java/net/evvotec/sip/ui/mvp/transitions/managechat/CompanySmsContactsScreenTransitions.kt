package net.evvotec.sip.ui.mvp.transitions.managechat

/**
 * Where the company SMS recipient search leads.
 */
interface CompanySmsContactsScreenTransitions {
    /** The chat is open: the search closes. */
    fun close()
}

package net.evvotec.sip.ui.mvp.transitions.managechat

/**
 * Where the new SMS group's name screen leads.
 */
interface NewSmsChannelNameScreenTransitions {
    /** The group is made: its chat opens and the create-chat flow closes. */
    fun navigateToChannel(chatJid: String)
}

package net.evvotec.sip.ui.mvp.transitions.managechat

/**
 * Where the new SMS channel's participants screen leads.
 */
interface NewSmsChannelParticipantsScreenTransitions {
    /** On to naming the channel. */
    fun next()
    /** The chat is open: the create-chat flow closes. */
    fun finish()
}

package net.evvotec.sip.ui.mvp.transitions.managechat

/**
 * Where the new message screen leads.
 */
interface NewMessageScreenTransitions {
    /** On to creating a channel. */
    fun next()
    fun back()
    /** On to picking the recipients of a new SMS chat. */
    fun openNewSms()
    fun openChat(chatJid: String)
}

package net.evvotec.sip.ui.mvp.transitions.managechat

/**
 * Where the channel participants screens lead: the new channel's participants step and the
 * adding of participants to a channel.
 */
interface ManageChatParticipantsScreenTransitions {
    /** Back to the screen the participants screen was opened from. */
    fun navigateBack()
    /** The user is no longer in the channel: the channel's screens close. */
    fun exitChannel()
    /** The channel is created: its chat opens and the create-chat flow closes. */
    fun openChat(chatJid: String)
}

package net.evvotec.sip.ui.mvp.transitions.managechat

/**
 * Where the channel properties screen leads.
 */
interface ChannelPropertiesScreenTransitions {
    fun goBack()
    fun openAddParticipants(chatJid: String)
    fun openAllParticipants(chatJid: String)
    fun openEditChannel(chatJid: String, name: String, description: String)
    /** The user left the channel: the channel's screens close. */
    fun onChannelLeft()
}

package net.evvotec.sip.data.datasource.xmpp.managers.reaction.model

/** The chat a reactions request is about: a 1:1 partner's or a room's bare JID. */
data class ChatJid(val jid: String) {
    override fun toString(): String = jid
}

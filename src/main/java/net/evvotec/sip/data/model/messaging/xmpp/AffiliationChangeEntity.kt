package net.evvotec.sip.data.model.messaging.xmpp

import org.jivesoftware.smackx.muc.MUCAffiliation

/** A member's affiliation in a room changed; [isSelf] when the member is the user. */
data class AffiliationChangeEntity(
    val id: String,
    val chatJid: String,
    val timestamp: Long,
    val authorJid: String?,
    val isSelf: Boolean,
    val affiliationItem: AffiliationItem
) {
    data class AffiliationItem(val jid: String?, val affiliation: MUCAffiliation)
}

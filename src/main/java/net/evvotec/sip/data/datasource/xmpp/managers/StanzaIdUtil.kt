package net.evvotec.sip.data.datasource.xmpp.managers

import org.jivesoftware.smack.packet.id.StandardStanzaIdSource

/** Ids for the stanzas the app sends, made the way Smack makes its own. */
object StanzaIdUtil {
    @JvmStatic
    fun generateId(): String = StandardStanzaIdSource.DEFAULT.newStanzaId
}

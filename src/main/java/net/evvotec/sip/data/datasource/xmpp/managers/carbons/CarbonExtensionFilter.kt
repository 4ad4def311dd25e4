package net.evvotec.sip.data.datasource.xmpp.managers.carbons

import org.jivesoftware.smack.filter.StanzaFilter
import org.jivesoftware.smack.packet.Message
import org.jivesoftware.smack.packet.Stanza
import org.jivesoftware.smackx.carbons.packet.CarbonExtension

/** Matches message carbons (urn:xmpp:carbons:2): copies of what this account sent or received elsewhere. */
class CarbonExtensionFilter : StanzaFilter {
    override fun accept(stanza: Stanza): Boolean = stanza is Message && CarbonExtension.from(stanza) != null
}

package net.evvotec.sip.data.model.messaging.xmpp

/** A JID split into its bare part and resource; the resource is empty when there is none. */
class ParsedJid(jid: String) {
    val bareJid: String = jid.substringBefore('/')
    val resource: String = if (jid.contains('/')) jid.substringAfter('/') else ""
}

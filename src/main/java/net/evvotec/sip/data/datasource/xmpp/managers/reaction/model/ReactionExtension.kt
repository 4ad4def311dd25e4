package net.evvotec.sip.data.datasource.xmpp.managers.reaction.model

import org.jivesoftware.smack.packet.ExtensionElement
import org.jivesoftware.smack.packet.XmlEnvironment
import org.jivesoftware.smack.util.XmlStringBuilder

/**
 * Adds or takes back a reaction to a message, carried by a message to the chat:
 * reaction id='archive id' value='emoji' [remove='true'] in ips:xmpp:reactions:1.
 */
class ReactionExtension(val messageId: String, val value: String, val remove: Boolean) : ExtensionElement {
    override fun getElementName(): String = ELEMENT

    override fun getNamespace(): String = ReactionsResult.NAMESPACE

    override fun toXML(xmlEnvironment: XmlEnvironment?): XmlStringBuilder = XmlStringBuilder(this, xmlEnvironment).apply {
        attribute("id", messageId)
        attribute("value", value)
        if (remove) attribute("remove", "true")
        closeEmptyElement()
    }

    companion object {
        const val ELEMENT = "reaction"
    }
}

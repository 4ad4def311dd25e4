/*
 * Builds a Smack extension element that writes an optional state string as the text of a pss
 * element in the ips:xmpp:xstat namespace.
 */
package net.evvotec.sip.xmpp.presence

import org.jivesoftware.smack.packet.ExtensionElement
import org.jivesoftware.smack.packet.XmlEnvironment
import org.jivesoftware.smack.util.XmlStringBuilder

class PssElement(val state: String?) : ExtensionElement {

    companion object {
        const val ELEMENT = "pss"
        const val NAMESPACE = "ips:xmpp:xstat"
    }

    override fun getNamespace() = NAMESPACE
    override fun getElementName() = ELEMENT
    override fun toXML(xmlEnvironment: XmlEnvironment?): CharSequence = XmlStringBuilder(this, null).apply {
        // A null or empty state gives a self-closing element; otherwise the state is escaped so
        // XML special characters cannot break the markup.
        if (state.isNullOrEmpty()) {
            closeEmptyElement()
        } else {
            rightAngleBracket()
            escape(state)
            closeElement(ELEMENT)
        }
    }
}

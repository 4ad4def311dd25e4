/*
 * Serves both the add and the remove member request and reply, told apart only by the element name
 * given at construction. It writes the channel id and one member child per JID, and becomes
 * self-closing when the list is empty. The companion's shared parse reads the same shape back for
 * both providers.
 */
package net.evvotec.sip.data.datasource.xmpp.managers.channel.managemembers

import net.evvotec.sip.data.datasource.xmpp.managers.channel.ChannelsManager
import org.jivesoftware.smack.packet.IQ
import org.jivesoftware.smack.xml.XmlPullParser

/**
 * Adds members to a channel or removes them: add / remove id='channel' in ips:xmpp:channel:1
 * with one member child per JID. The reply repeats the members the service changed.
 */
class ChannelMembersIQ(element: String, val channelId: String, val members: List<String>) :
    IQ(element, ChannelsManager.NAMESPACE) {

    override fun getIQChildElementBuilder(xml: IQChildElementXmlStringBuilder): IQChildElementXmlStringBuilder {
        xml.attribute("id", channelId)
        if (members.isEmpty()) {
            xml.setEmptyElement()
        } else {
            xml.rightAngleBracket()
            members.forEach { xml.halfOpenElement("member").attribute("jid", it).closeEmptyElement() }
        }
        return xml
    }

    companion object {
        const val ADD = "add"
        const val REMOVE = "remove"

        internal fun parse(element: String, parser: XmlPullParser, initialDepth: Int): ChannelMembersIQ {
            // A missing id becomes an empty string rather than null, so channelId always holds a
            // non-null value.
            val id = parser.getAttributeValue("", "id").orEmpty()
            val members = ArrayList<String>()
            while (true) {
                val event = parser.next()
                if (event == XmlPullParser.Event.START_ELEMENT && parser.name == "member") {
                    // Every member start tag inside the element is collected, at whatever depth it
                    // appears.
                    members += parser.getAttributeValue("", "jid")
                } else if (event == XmlPullParser.Event.END_ELEMENT && parser.depth == initialDepth ||
                    event == XmlPullParser.Event.END_DOCUMENT
                ) {
                    // Ends on the end tag at initialDepth, which is the add or remove element
                    // itself, or at the end of the document.
                    return ChannelMembersIQ(element, id, members)
                }
            }
        }
    }
}

/*
 * Passes add replies to the shared ChannelMembersIQ parser with the ADD element name, so the
 * parsed IQ writes back as add with the same channel id and member JIDs.
 */
package net.evvotec.sip.data.datasource.xmpp.managers.channel.managemembers.addmembers.providers

import net.evvotec.sip.data.datasource.xmpp.managers.channel.managemembers.ChannelMembersIQ
import org.jivesoftware.smack.packet.XmlEnvironment
import org.jivesoftware.smack.provider.IQProvider
import org.jivesoftware.smack.xml.XmlPullParser

/** Parses add (ips:xmpp:channel:1). */
class AddMembersIQProvider : IQProvider<ChannelMembersIQ>() {
    override fun parse(parser: XmlPullParser, initialDepth: Int, xmlEnvironment: XmlEnvironment?): ChannelMembersIQ =
        ChannelMembersIQ.parse(ChannelMembersIQ.ADD, parser, initialDepth)
}

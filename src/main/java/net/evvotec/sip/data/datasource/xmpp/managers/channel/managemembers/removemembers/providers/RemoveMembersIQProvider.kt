/*
 * Passes remove replies to the shared ChannelMembersIQ parser with the REMOVE element name, so the
 * parsed IQ writes back as remove with the same channel id and members.
 */
package net.evvotec.sip.data.datasource.xmpp.managers.channel.managemembers.removemembers.providers

import net.evvotec.sip.data.datasource.xmpp.managers.channel.managemembers.ChannelMembersIQ
import org.jivesoftware.smack.packet.XmlEnvironment
import org.jivesoftware.smack.provider.IQProvider
import org.jivesoftware.smack.xml.XmlPullParser

/** Parses remove (ips:xmpp:channel:1). */
class RemoveMembersIQProvider : IQProvider<ChannelMembersIQ>() {
    override fun parse(parser: XmlPullParser, initialDepth: Int, xmlEnvironment: XmlEnvironment?): ChannelMembersIQ =
        ChannelMembersIQ.parse(ChannelMembersIQ.REMOVE, parser, initialDepth)
}

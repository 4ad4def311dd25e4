/*
 * Parsers for the channel replies in ips:xmpp:channel:1. Each one builds its matching IQ type from
 * the element the pull parser is currently on. The modify, join and leave parsers read only
 * attributes of that start element. Info and search also collect child elements through
 * readChildren, which walks forward to the element's end. A missing id turns a modify or info
 * reply into its shared EMPTY instance.
 */
package net.evvotec.sip.data.datasource.xmpp.managers.channel

import net.evvotec.sip.data.model.messaging.xmpp.ChatEntity
import org.jivesoftware.smack.packet.XmlEnvironment
import org.jivesoftware.smack.provider.IQProvider
import org.jivesoftware.smack.xml.XmlPullParser

/** Parses modify (ips:xmpp:channel:1). */
class ChannelModifyIQProvider : IQProvider<ChannelModifyIQResult>() {
    override fun parse(parser: XmlPullParser, initialDepth: Int, xmlEnvironment: XmlEnvironment?): ChannelModifyIQResult {
        // Returns before any other attribute is read, so a reply with no id gives EMPTY whatever
        // name it carries.
        val id = parser.getAttributeValue("", "id") ?: return ChannelModifyIQResult.EMPTY
        return ChannelModifyIQResult(id, parser.getAttributeValue("", "name"), parser.getAttributeValue("", "description"))
    }
}

/** Parses info (ips:xmpp:channel:1) with its participant children. */
class ChannelInfoIQProvider : IQProvider<ChannelInfoIQResult>() {
    override fun parse(parser: XmlPullParser, initialDepth: Int, xmlEnvironment: XmlEnvironment?): ChannelInfoIQResult {
        val id = parser.getAttributeValue("", "id")
        val name = parser.getAttributeValue("", "name")
        val description = parser.getAttributeValue("", "description")
        // A missing privacy becomes an empty string, which ChannelInfoIQResult leaves out again
        // when written.
        val privacy = parser.getAttributeValue("", "privacy").orEmpty()
        // Children are read before the id check, so the parser ends on the info end tag whether or
        // not the id was present.
        val participants = readChildren(parser, initialDepth, "participant") { it.getAttributeValue("", "jid") }
        return if (id == null) ChannelInfoIQResult.EMPTY else ChannelInfoIQResult(id, name, description, privacy, participants)
    }
}

/** Parses search (ips:xmpp:channel:1) with its channel children. */
class SearchForChannelsIQProvider : IQProvider<ChannelListIQ>() {
    override fun parse(parser: XmlPullParser, initialDepth: Int, xmlEnvironment: XmlEnvironment?): ChannelListIQ {
        val text = parser.getAttributeValue("", "text")
        // Each channel child becomes a ChatEntity with an empty member list; a missing privacy
        // becomes empty here as well.
        val channels = readChildren(parser, initialDepth, "channel") {
            ChatEntity(
                it.getAttributeValue("", "id"),
                it.getAttributeValue("", "name"),
                it.getAttributeValue("", "description"),
                it.getAttributeValue("", "privacy").orEmpty(),
                emptyList()
            )
        }
        return ChannelListIQ(ChannelListIQ.SEARCH, text = text, channels = channels)
    }
}

/** Parses join (ips:xmpp:channel:1). */
class JoinChannelIQProvider : IQProvider<ChannelListIQ>() {
    /**
     * Only the id attribute is taken; the JOIN element name makes the resulting IQ write itself
     * back out as join.
     */
    override fun parse(parser: XmlPullParser, initialDepth: Int, xmlEnvironment: XmlEnvironment?): ChannelListIQ =
        ChannelListIQ(ChannelListIQ.JOIN, channelId = parser.getAttributeValue("", "id"))
}

/** Parses leave (ips:xmpp:channel:1). */
class ChannelLeaveIQProvider : IQProvider<ChannelListIQ>() {
    override fun parse(parser: XmlPullParser, initialDepth: Int, xmlEnvironment: XmlEnvironment?): ChannelListIQ =
        ChannelListIQ(ChannelListIQ.LEAVE, channelId = parser.getAttributeValue("", "id"))
}

/** Reads the children named [name] up to the end of the current element. */
internal fun <T> readChildren(parser: XmlPullParser, initialDepth: Int, name: String, read: (XmlPullParser) -> T?): List<T> {
    val out = ArrayList<T>()
    while (true) {
        val event = parser.next()
        // Only start tags with the given name reach read, at any depth. A null from read drops
        // that child. Other elements and text are skipped.
        if (event == XmlPullParser.Event.START_ELEMENT && parser.name == name) {
            read(parser)?.let { out.add(it) }
        } else if (event == XmlPullParser.Event.END_ELEMENT && parser.depth == initialDepth ||
            event == XmlPullParser.Event.END_DOCUMENT
        ) {
            // Stops at the end tag at initialDepth, which is the element the provider was called
            // on. For example, an info element at depth 1 with two participant children at depth 2
            // gives a two-item list and returns on info's end tag.
            return out
        }
    }
}

package net.evvotec.sip.data.datasource.xmpp.managers.channel

import org.jivesoftware.smack.packet.IQ

/**
 * A channel's details: info in ips:xmpp:channel:1 with id, name, description, privacy and one
 * participant child per member. Sent as a get with just the id to ask for them.
 */
class ChannelInfoIQResult(
    val guid: String,
    val name: String?,
    val description: String?,
    val privacy: String,
    val participantJids: List<String>
) : IQ(ELEMENT, ChannelsManager.NAMESPACE) {

    override fun getIQChildElementBuilder(xml: IQChildElementXmlStringBuilder): IQChildElementXmlStringBuilder {
        xml.attribute("id", guid)
        xml.optAttribute("name", name)
        xml.optAttribute("description", description)
        xml.optAttribute("privacy", privacy.ifEmpty { null })
        if (participantJids.isEmpty()) {
            xml.setEmptyElement()
        } else {
            xml.rightAngleBracket()
            participantJids.forEach { xml.halfOpenElement("participant").attribute("jid", it).closeEmptyElement() }
        }
        return xml
    }

    override fun equals(other: Any?): Boolean =
        other is ChannelInfoIQResult && other.guid == guid && other.name == name &&
            other.description == description && other.privacy == privacy && other.participantJids == participantJids

    override fun hashCode(): Int = guid.hashCode()

    companion object {
        const val ELEMENT = "info"

        /** A reply with no channel in it. */
        @JvmField
        val EMPTY = ChannelInfoIQResult("", null, null, "", emptyList())
    }
}

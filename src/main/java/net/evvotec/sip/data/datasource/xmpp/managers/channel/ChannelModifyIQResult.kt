package net.evvotec.sip.data.datasource.xmpp.managers.channel

import org.jivesoftware.smack.packet.IQ

/**
 * A channel's name and description after a change: modify in ips:xmpp:channel:1. Sent as a set
 * to change them; the reply carries what the server stored.
 */
class ChannelModifyIQResult(val guid: String, val name: String?, val description: String?) :
    IQ(ELEMENT, ChannelsManager.NAMESPACE) {

    override fun getIQChildElementBuilder(xml: IQChildElementXmlStringBuilder): IQChildElementXmlStringBuilder {
        xml.attribute("id", guid)
        xml.optAttribute("name", name)
        xml.optAttribute("description", description)
        xml.setEmptyElement()
        return xml
    }

    override fun equals(other: Any?): Boolean =
        other is ChannelModifyIQResult && other.guid == guid && other.name == name && other.description == description

    override fun hashCode(): Int = guid.hashCode()

    companion object {
        const val ELEMENT = "modify"

        /** A reply with no channel in it. */
        @JvmField
        val EMPTY = ChannelModifyIQResult("", null, null)
    }
}

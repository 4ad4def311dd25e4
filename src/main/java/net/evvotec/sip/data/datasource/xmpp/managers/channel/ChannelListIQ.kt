package net.evvotec.sip.data.datasource.xmpp.managers.channel

import net.evvotec.sip.data.model.messaging.xmpp.ChatEntity
import org.jivesoftware.smack.packet.IQ

/**
 * Channel search (search text='...'), join/leave (join id='...', leave id='...') and create
 * (create type='company_sms' number=... name=... description=..., or type='public'/'private' with member
 * children) in ips:xmpp:channel:1. A search
 * reply lists one channel child per channel found; join and create replies carry the channel id.
 */
class ChannelListIQ @JvmOverloads constructor(
    element: String,
    val text: String? = null,
    val channelId: String? = null,
    val channels: List<ChatEntity> = emptyList(),
    val kind: String? = null,
    val number: String? = null,
    val name: String? = null,
    val description: String? = null,
    val members: List<String> = emptyList()
) : IQ(element, ChannelsManager.NAMESPACE) {

    override fun getIQChildElementBuilder(xml: IQChildElementXmlStringBuilder): IQChildElementXmlStringBuilder {
        xml.optAttribute("text", text)
        xml.optAttribute("id", channelId)
        xml.optAttribute("type", kind)
        xml.optAttribute("number", number)
        xml.optAttribute("name", name)
        xml.optAttribute("description", description)
        if (channels.isEmpty() && members.isEmpty()) {
            xml.setEmptyElement()
        } else {
            xml.rightAngleBracket()
            members.forEach { xml.halfOpenElement("member").attribute("jid", it).closeEmptyElement() }
            channels.forEach {
                xml.halfOpenElement("channel").attribute("id", it.id).optAttribute("name", it.name)
                    .optAttribute("description", it.description).optAttribute("privacy", it.privacy.ifEmpty { null })
                    .closeEmptyElement()
            }
        }
        return xml
    }

    companion object {
        const val SEARCH = "search"
        const val JOIN = "join"
        const val LEAVE = "leave"
        const val CREATE = "create"
    }
}

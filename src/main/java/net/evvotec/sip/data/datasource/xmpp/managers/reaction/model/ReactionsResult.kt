package net.evvotec.sip.data.datasource.xmpp.managers.reaction.model

import org.jivesoftware.smack.packet.IQ

/**
 * The reactions of a chat's messages: reactions (ips:xmpp:reactions:1) with one message child per
 * message, one reaction child per emoji and one author child per person who chose it. [since] is
 * the server time the answer is current to.
 */
class ReactionsResult(
    val chatJid: String?,
    val since: Long,
    val messages: List<MessageReactions>
) : IQ(ELEMENT, NAMESPACE) {

    data class MessageReactions(val messageId: String, val reactions: Map<String, List<String>>)

    override fun getIQChildElementBuilder(xml: IQChildElementXmlStringBuilder): IQChildElementXmlStringBuilder {
        xml.optAttribute("chat", chatJid)
        xml.attribute("since", since.toString())
        xml.rightAngleBracket()
        messages.forEach { message ->
            xml.halfOpenElement("message").attribute("id", message.messageId).rightAngleBracket()
            message.reactions.forEach { (value, authors) ->
                xml.halfOpenElement("reaction").attribute("value", value).rightAngleBracket()
                authors.forEach { xml.halfOpenElement("author").attribute("jid", it).closeEmptyElement() }
                xml.closeElement("reaction")
            }
            xml.closeElement("message")
        }
        return xml
    }

    companion object {
        const val ELEMENT = "reactions"
        const val NAMESPACE = "ips:xmpp:reactions:1"
    }
}

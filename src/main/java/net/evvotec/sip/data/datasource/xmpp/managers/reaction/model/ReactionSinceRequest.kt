package net.evvotec.sip.data.datasource.xmpp.managers.reaction.model

import org.jivesoftware.smack.packet.IQ

/**
 * Asks for the reactions of a chat's messages that changed since a server time:
 * reactions chat='...' since='...' get. [max] caps the messages in the answer; 0 is no cap.
 */
class ReactionSinceRequest(val chatJid: ChatJid, val since: Long, val max: Long) :
    IQ(ReactionsResult.ELEMENT, ReactionsResult.NAMESPACE) {
    init {
        type = Type.get
    }

    override fun getIQChildElementBuilder(xml: IQChildElementXmlStringBuilder): IQChildElementXmlStringBuilder {
        xml.attribute("chat", chatJid.jid)
        xml.attribute("since", since.toString())
        if (max > 0) xml.attribute("max", max.toString())
        xml.setEmptyElement()
        return xml
    }
}

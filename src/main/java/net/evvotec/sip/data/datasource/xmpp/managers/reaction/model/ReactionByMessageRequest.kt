/*
 * Builds the get that asks for one message's reactions in a chat, using the element and namespace
 * of ReactionsResult.
 */
package net.evvotec.sip.data.datasource.xmpp.managers.reaction.model

import org.jivesoftware.smack.packet.IQ

/** Asks for the reactions of one message: reactions chat='...' id='...' get. */
class ReactionByMessageRequest(val chatJid: ChatJid, val messageId: String) :
    IQ(ReactionsResult.ELEMENT, ReactionsResult.NAMESPACE) {
    init {
        type = Type.get
    }

    /**
     * Both attributes are always written, and the element is self-closing.
     */
    override fun getIQChildElementBuilder(xml: IQChildElementXmlStringBuilder): IQChildElementXmlStringBuilder {
        xml.attribute("chat", chatJid.jid)
        xml.attribute("id", messageId)
        xml.setEmptyElement()
        return xml
    }
}

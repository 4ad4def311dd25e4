package net.evvotec.sip.data.datasource.xmpp.managers.mute.elements;

import org.jivesoftware.smack.packet.IQ;

/**
 * Asks for the account's muted chats: an empty muted_chats get in ips:xmpp:mute.
 */
public final class GetMutedChatsIQ extends IQ {
    public static final String ELEMENT = "muted_chats";
    public static final String NAMESPACE = "ips:xmpp:mute";

    public GetMutedChatsIQ() {
        super(ELEMENT, NAMESPACE);
        setType(IQ.Type.get);
    }

    @Override
    protected IQChildElementXmlStringBuilder getIQChildElementBuilder(IQChildElementXmlStringBuilder xml) {
        xml.setEmptyElement();
        return xml;
    }
}

package net.evvotec.sip.data.datasource.xmpp.managers.archive.elements;

import org.jivesoftware.smack.packet.IQ;

/**
 * Searches the message archive for a text: query text='...' in ips:xmpp:xmam. The reply is a
 * {@link XmamResultIQ}.
 */
public final class XmamRequestIQ extends IQ {
    public static final String ELEMENT = "query";
    public static final String NAMESPACE = "ips:xmpp:xmam";

    public final String text;

    public XmamRequestIQ(String text) {
        super(ELEMENT, NAMESPACE);
        this.text = text;
        setType(IQ.Type.get);
    }

    @Override
    protected IQChildElementXmlStringBuilder getIQChildElementBuilder(IQChildElementXmlStringBuilder xml) {
        xml.attribute("text", text);
        xml.setEmptyElement();
        return xml;
    }
}

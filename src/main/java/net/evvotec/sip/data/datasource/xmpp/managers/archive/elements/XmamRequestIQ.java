package net.evvotec.sip.data.datasource.xmpp.managers.archive.elements;

import org.jivesoftware.smack.packet.IQ;

/**
 * Searches the message archive: query text='...' (with, before, max optional) in ips:xmpp:xmam. The reply is a
 * {@link XmamResultIQ}.
 */
public final class XmamRequestIQ extends IQ {
    public static final String ELEMENT = "query";
    public static final String NAMESPACE = "ips:xmpp:xmam";

    public final String text;
    /** The chat to search, null for all of the user's chats. */
    public final String with;
    /** Only messages older than this archive id, null for the newest. */
    public final String before;
    /** At most this many messages, 0 for the server's default. */
    public final int max;

    public XmamRequestIQ(String text) {
        this(text, null, null, 0);
    }

    public XmamRequestIQ(String text, String with, String before, int max) {
        super(ELEMENT, NAMESPACE);
        this.text = text;
        this.with = with;
        this.before = before;
        this.max = max;
        setType(IQ.Type.get);
    }

    @Override
    protected IQChildElementXmlStringBuilder getIQChildElementBuilder(IQChildElementXmlStringBuilder xml) {
        xml.optAttribute("text", text);
        xml.optAttribute("with", with);
        xml.optAttribute("before", before);
        if (max > 0) {
            xml.attribute("max", max);
        }
        xml.setEmptyElement();
        return xml;
    }
}

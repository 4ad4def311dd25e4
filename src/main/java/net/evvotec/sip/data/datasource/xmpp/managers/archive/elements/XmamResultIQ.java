/*
 * Holds an archive search reply as a list of archived messages plus a completeness flag, and can
 * write itself back out as XML. Messages are added to the mutable list after construction, which
 * is what the parser does. When written, each message gets id, timestamp and version as attributes
 * every time, and from, to and type only when non-null. The body goes in as a child element when
 * non-null.
 */
package net.evvotec.sip.data.datasource.xmpp.managers.archive.elements;

import java.util.ArrayList;
import java.util.List;

import org.jivesoftware.smack.packet.ExtensionElement;
import org.jivesoftware.smack.packet.IQ;

/**
 * Archived messages found by a {@link XmamRequestIQ}: result in ips:xmpp:xmam, newest first.
 */
public final class XmamResultIQ extends IQ {
    public static final String ELEMENT = "result";

    public final List<ArchivedMessage> messages = new ArrayList<>();
    /**
     * The parser sets this to false only for an explicit complete='false'; a missing attribute
     * counts as true.
     */
    public final boolean complete;

    public static final class ArchivedMessage {
        public final String id;
        public final String from;
        public final String to;
        public final String type;
        /**
         * Zero when the reply carried no timestamp attribute.
         */
        public final long timestamp;
        /**
         * Zero when the reply carried no version attribute.
         */
        public final int version;
        public final String body;
        /** The message's file element (urn:xmpp:file:metadata:0), null for none. */
        public ExtensionElement file;

        public ArchivedMessage(String id, String from, String to, String type, long timestamp, int version, String body) {
            this.id = id;
            this.from = from;
            this.to = to;
            this.type = type;
            this.timestamp = timestamp;
            this.version = version;
            this.body = body;
        }
    }

    public XmamResultIQ(boolean complete) {
        super(ELEMENT, XmamRequestIQ.NAMESPACE);
        this.complete = complete;
    }

    @Override
    protected IQChildElementXmlStringBuilder getIQChildElementBuilder(IQChildElementXmlStringBuilder xml) {
        xml.attribute("complete", String.valueOf(complete));
        // The result start tag is closed even when there are no messages, so an empty result is
        // written with a separate end tag.
        xml.rightAngleBracket();
        for (ArchivedMessage m : messages) {
            xml.halfOpenElement("message").attribute("id", m.id).optAttribute("from", m.from).optAttribute("to", m.to)
                    .optAttribute("type", m.type).attribute("timestamp", String.valueOf(m.timestamp)).attribute("version", m.version)
                    .rightAngleBracket();
            xml.optElement("body", m.body);
            xml.closeElement("message");
        }
        return xml;
    }
}

package net.evvotec.sip.data.datasource.xmpp.managers.editing.elements;

import java.util.List;

import org.jivesoftware.smack.packet.IQ;

/**
 * Asks for the edits and removals in a chat since a time (microseconds): get_changes in
 * ips:xmpp:editing:0. The reply (changes) carries one msg_history extension per change.
 */
public final class GetChangesIQ extends IQ {
    public static final String ELEMENT = "get_changes";
    public static final String REPLY_ELEMENT = "changes";

    public final String chatJid;
    public final long sinceMicros;

    public GetChangesIQ(String chatJid, long sinceMicros) {
        super(ELEMENT, EditExtension.NAMESPACE);
        this.chatJid = chatJid;
        this.sinceMicros = sinceMicros;
        setType(IQ.Type.get);
    }

    @Override
    protected IQChildElementXmlStringBuilder getIQChildElementBuilder(IQChildElementXmlStringBuilder xml) {
        xml.attribute("jid", chatJid).attribute("since", String.valueOf(sinceMicros));
        xml.setEmptyElement();
        return xml;
    }

    /** The reply: its msg_history children are its extensions. */
    public static final class Changes extends IQ {
        public Changes(List<EditChange> changes) {
            super(REPLY_ELEMENT, EditExtension.NAMESPACE);
            addExtensions(changes);
        }

        @Override
        protected IQChildElementXmlStringBuilder getIQChildElementBuilder(IQChildElementXmlStringBuilder xml) {
            xml.rightAngleBracket();
            return xml;
        }
    }
}

/*
 * Models a recent_response as an optional request type and a list of chats, each with an unread
 * count, a mute flag and an optional last message. RecentRequestIQResultProvider fills chats and
 * lastMessage after construction, which is why both can be changed after construction.
 * getIQChildElementBuilder writes the same tree back as chat and message children.
 */
package net.evvotec.sip.data.datasource.xmpp.managers.recent.elements;

import java.util.ArrayList;
import java.util.List;

import org.jivesoftware.smack.packet.IQ;

/**
 * The reply to {@link RecentRequestIQ}: recent_response in ips:xmpp:recent:2, one chat child per
 * chat with its unread count, mute flag and last message.
 */
public final class RecentRequestIQResult extends IQ {
    public static final String ELEMENT = "recent_response";
    public static final String NAMESPACE = "ips:xmpp:recent:2";

    /**
     * Written only when it is non-null.
     */
    public final String requestType;
    public final List<RecentChat> chats = new ArrayList<>();

    public static final class RecentChat {
        public final String jid;
        /** chat or groupchat */
        public final String type;
        /**
         * Defaults to 0 when the provider finds no unread attribute.
         */
        public final int unreadCount;
        public final boolean muted;
        /**
         * Stays null when the chat element has no message child, and the builder then self-closes
         * the chat.
         */
        public RecentMessage lastMessage;

        public RecentChat(String jid, String type, int unreadCount, boolean muted) {
            this.jid = jid;
            this.type = type;
            this.unreadCount = unreadCount;
            this.muted = muted;
        }
    }

    public static final class RecentMessage {
        public final String id;
        public final String from;
        public final String to;
        public final String type;
        /**
         * Parsed from the timestamp attribute, 0 when that attribute is absent.
         */
        public final long timestamp;
        public final int version;
        /**
         * Written as removed='true' only when set; false is shown by leaving the attribute out.
         */
        public final boolean removed;
        public final String body;

        public RecentMessage(String id, String from, String to, String type, long timestamp, int version, boolean removed, String body) {
            this.id = id;
            this.from = from;
            this.to = to;
            this.type = type;
            this.timestamp = timestamp;
            this.version = version;
            this.removed = removed;
            this.body = body;
        }
    }

    public RecentRequestIQResult(String requestType) {
        super(ELEMENT, NAMESPACE);
        this.requestType = requestType;
    }

    @Override
    protected IQChildElementXmlStringBuilder getIQChildElementBuilder(IQChildElementXmlStringBuilder xml) {
        xml.optAttribute("type", requestType);
        xml.rightAngleBracket();
        for (RecentChat chat : chats) {
            xml.halfOpenElement("chat").attribute("jid", chat.jid).attribute("type", chat.type)
                    .attribute("unread", chat.unreadCount).attribute("muted", String.valueOf(chat.muted));
            RecentMessage m = chat.lastMessage;
            // A chat with jid a, type chat, unread 2, not muted and no message becomes a
            // self-closing chat with jid='a' type='chat' unread='2' muted='false'.
            if (m == null) {
                xml.closeEmptyElement();
                continue;
            }
            xml.rightAngleBracket();
            // from, to and type are skipped when null, while id, timestamp and version are always
            // written.
            xml.halfOpenElement("message").attribute("id", m.id).optAttribute("from", m.from).optAttribute("to", m.to)
                    .optAttribute("type", m.type).attribute("timestamp", String.valueOf(m.timestamp))
                    .attribute("version", m.version);
            if (m.removed) {
                xml.attribute("removed", "true");
            }
            xml.rightAngleBracket();
            // The body child is left out when the body is null.
            xml.optElement("body", m.body);
            // The message closes before its chat, the reverse of the order in which they opened.
            xml.closeElement("message");
            xml.closeElement("chat");
        }
        return xml;
    }
}

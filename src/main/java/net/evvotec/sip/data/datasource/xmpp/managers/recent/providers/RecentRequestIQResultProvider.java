/*
 * Streams a recent_response into RecentRequestIQResult. Each chat element appends a new
 * RecentChat, and a message element inside a chat is read whole by a nested loop and becomes that
 * chat's lastMessage. The local chat holds the latest chat so the message can attach to it.
 */
package net.evvotec.sip.data.datasource.xmpp.managers.recent.providers;

import java.io.IOException;

import net.evvotec.sip.data.datasource.xmpp.managers.recent.elements.RecentRequestIQResult;

import org.jivesoftware.smack.packet.XmlEnvironment;
import org.jivesoftware.smack.provider.IQProvider;
import org.jivesoftware.smack.xml.XmlPullParser;
import org.jivesoftware.smack.xml.XmlPullParserException;

/**
 * Parses recent_response (ips:xmpp:recent:2) into {@link RecentRequestIQResult}.
 */
public final class RecentRequestIQResultProvider extends IQProvider<RecentRequestIQResult> {

    @Override
    public RecentRequestIQResult parse(XmlPullParser parser, int initialDepth, XmlEnvironment xmlEnvironment) throws XmlPullParserException, IOException {
        // Read before the loop, while the parser stands on recent_response itself.
        RecentRequestIQResult result = new RecentRequestIQResult(parser.getAttributeValue("", "type"));
        RecentRequestIQResult.RecentChat chat = null;
        while (true) {
            XmlPullParser.Event event = parser.next();
            if (event == XmlPullParser.Event.START_ELEMENT) {
                String name = parser.getName();
                if ("chat".equals(name)) {
                    // unread defaults to 0 when absent, so unread='5' gives 5; muted is true only
                    // for the exact string true.
                    String unread = parser.getAttributeValue("", "unread");
                    chat = new RecentRequestIQResult.RecentChat(parser.getAttributeValue("", "jid"),
                            parser.getAttributeValue("", "type"),
                            unread == null ? 0 : Integer.parseInt(unread),
                            "true".equals(parser.getAttributeValue("", "muted")));
                    result.chats.add(chat);
                } else if ("message".equals(name) && chat != null) {
                    // Reached only after some chat has been seen; a second message in the same
                    // chat replaces the first as lastMessage.
                    String id = parser.getAttributeValue("", "id");
                    String from = parser.getAttributeValue("", "from");
                    String to = parser.getAttributeValue("", "to");
                    String type = parser.getAttributeValue("", "type");
                    String timestamp = parser.getAttributeValue("", "timestamp");
                    String version = parser.getAttributeValue("", "version");
                    boolean removed = "true".equals(parser.getAttributeValue("", "removed"));
                    String body = null;
                    int depth = parser.getDepth();
                    // Consumes the message up to its own end tag, so its children never reach the
                    // outer loop; body keeps the last body text, or null if there is none.
                    while (!(parser.next() == XmlPullParser.Event.END_ELEMENT && parser.getDepth() == depth)) {
                        if (parser.getEventType() == XmlPullParser.Event.START_ELEMENT && "body".equals(parser.getName())) {
                            body = parser.nextText();
                        }
                    }
                    // A missing timestamp or version defaults to 0, and a non-numeric value throws
                    // NumberFormatException.
                    chat.lastMessage = new RecentRequestIQResult.RecentMessage(id, from, to, type,
                            timestamp == null ? 0L : Long.parseLong(timestamp),
                            version == null ? 0 : Integer.parseInt(version), removed, body);
                }
            } else if (event == XmlPullParser.Event.END_ELEMENT && parser.getDepth() == initialDepth) {
                // Ends at the closing recent_response tag; with no chat children the chats list
                // stays empty.
                return result;
            } else if (event == XmlPullParser.Event.END_DOCUMENT) {
                // End of input also ends the parse, returning whatever chats were read.
                return result;
            }
        }
    }
}

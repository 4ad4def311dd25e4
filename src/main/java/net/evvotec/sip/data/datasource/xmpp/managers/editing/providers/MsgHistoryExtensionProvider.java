/*
 * Turns one msg_history element into an EditChange from its attributes and text; ChangesIQProvider
 * calls it once per change in a changes reply.
 */
package net.evvotec.sip.data.datasource.xmpp.managers.editing.providers;

import java.io.IOException;

import net.evvotec.sip.data.datasource.xmpp.managers.editing.elements.EditChange;

import org.jivesoftware.smack.packet.XmlEnvironment;
import org.jivesoftware.smack.provider.ExtensionElementProvider;
import org.jivesoftware.smack.xml.XmlPullParser;
import org.jivesoftware.smack.xml.XmlPullParserException;

/** Parses msg_history (ips:xmpp:editing:0) into {@link EditChange}. */
public final class MsgHistoryExtensionProvider extends ExtensionElementProvider<EditChange> {

    @Override
    public EditChange parse(XmlPullParser parser, int initialDepth, XmlEnvironment xmlEnvironment) throws XmlPullParserException, IOException {
        String id = parser.getAttributeValue("", "id");
        String chat = parser.getAttributeValue("", "chat");
        String version = parser.getAttributeValue("", "version");
        String timestamp = parser.getAttributeValue("", "timestamp");
        // Only the exact string true marks a removal, so an absent attribute or True counts as not
        // removed.
        boolean removed = "true".equals(parser.getAttributeValue("", "removed"));
        // Takes the element's text as the body; an empty element gives an empty string.
        String body = parser.nextText();
        // A missing version or timestamp defaults to 0; version='3' gives 3, while a non-numeric
        // value throws NumberFormatException.
        return new EditChange(id, chat, version == null ? 0 : Integer.parseInt(version), removed,
                timestamp == null ? 0L : Long.parseLong(timestamp), body);
    }
}

/*
 * Turns an archive search reply into an XmamResultIQ by moving the pull parser forward from the
 * result element. Each message child becomes an ArchivedMessage holding its attributes, its body
 * text and, when present, a generic file element. Other children are skipped. The outer loop ends
 * at the result's own end tag or at the end of the document.
 */
package net.evvotec.sip.data.datasource.xmpp.managers.archive.provider;

import java.io.IOException;

import net.evvotec.sip.data.datasource.xmpp.managers.archive.elements.XmamResultIQ;

import org.jivesoftware.smack.packet.ExtensionElement;
import org.jivesoftware.smack.packet.XmlEnvironment;
import org.jivesoftware.smack.parsing.SmackParsingException;
import org.jivesoftware.smack.parsing.StandardExtensionElementProvider;
import org.jivesoftware.smack.provider.IQProvider;
import org.jivesoftware.smack.xml.XmlPullParser;
import org.jivesoftware.smack.xml.XmlPullParserException;

/** Parses result (ips:xmpp:xmam) into {@link XmamResultIQ}. */
public final class XmamIQProvider extends IQProvider<XmamResultIQ> {

    @Override
    public XmamResultIQ parse(XmlPullParser parser, int initialDepth, XmlEnvironment xmlEnvironment) throws XmlPullParserException, IOException, SmackParsingException {
        // This is read before the parser advances, while it still sits on the result start tag.
        // Anything other than the literal false counts as complete, including a missing attribute.
        XmamResultIQ result = new XmamResultIQ(!"false".equals(parser.getAttributeValue("", "complete")));
        while (true) {
            XmlPullParser.Event event = parser.next();
            if (event == XmlPullParser.Event.START_ELEMENT && "message".equals(parser.getName())) {
                String id = parser.getAttributeValue("", "id");
                String from = parser.getAttributeValue("", "from");
                String to = parser.getAttributeValue("", "to");
                String type = parser.getAttributeValue("", "type");
                String timestamp = parser.getAttributeValue("", "timestamp");
                String version = parser.getAttributeValue("", "version");
                String body = null;
                ExtensionElement file = null;
                // This is the depth of the message start tag. The inner loop runs until the end
                // tag at this same depth, so nested elements are consumed without ending the
                // message early.
                int depth = parser.getDepth();
                while (!(parser.next() == XmlPullParser.Event.END_ELEMENT && parser.getDepth() == depth)) {
                    if (parser.getEventType() == XmlPullParser.Event.START_ELEMENT && "body".equals(parser.getName())) {
                        // nextText leaves the parser on the body's end tag, which is one level
                        // deeper than the message, so the inner loop keeps going.
                        body = parser.nextText();
                    } else if (parser.getEventType() == XmlPullParser.Event.START_ELEMENT && "file".equals(parser.getName())) {
                        // The standard provider reads the whole file subtree, so this loop never
                        // sees its children.
                        file = StandardExtensionElementProvider.INSTANCE.parse(parser);
                    }
                }
                // A missing timestamp or version becomes 0; a value that is not a number makes
                // parseLong or parseInt throw NumberFormatException out of parse.
                XmamResultIQ.ArchivedMessage message = new XmamResultIQ.ArchivedMessage(id, from, to, type,
                        timestamp == null ? 0L : Long.parseLong(timestamp),
                        version == null ? 0 : Integer.parseInt(version), body);
                message.file = file;
                result.messages.add(message);
            } else if (event == XmlPullParser.Event.END_ELEMENT && parser.getDepth() == initialDepth
                    || event == XmlPullParser.Event.END_DOCUMENT) {
                return result;
            }
        }
    }
}

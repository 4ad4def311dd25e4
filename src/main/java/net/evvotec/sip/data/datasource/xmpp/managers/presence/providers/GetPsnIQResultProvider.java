/*
 * Reads a psn reply into GetPsnIQResult, taking the jid from the psn attributes and the note from
 * its note child.
 */
package net.evvotec.sip.data.datasource.xmpp.managers.presence.providers;

import java.io.IOException;

import net.evvotec.sip.data.datasource.xmpp.managers.presence.elements.GetPsnIQResult;

import org.jivesoftware.smack.packet.XmlEnvironment;
import org.jivesoftware.smack.provider.IQProvider;
import org.jivesoftware.smack.xml.XmlPullParser;
import org.jivesoftware.smack.xml.XmlPullParserException;

/** Parses psn (ips:xmpp:psn) into {@link GetPsnIQResult}. */
public final class GetPsnIQResultProvider extends IQProvider<GetPsnIQResult> {

    @Override
    public GetPsnIQResult parse(XmlPullParser parser, int initialDepth, XmlEnvironment xmlEnvironment) throws XmlPullParserException, IOException {
        // Read before the loop, while the parser still stands on the psn start tag.
        String jid = parser.getAttributeValue("", "jid");
        String note = null;
        while (true) {
            XmlPullParser.Event event = parser.next();
            if (event == XmlPullParser.Event.START_ELEMENT && "note".equals(parser.getName())) {
                // If several note children appear, the last one wins.
                note = parser.nextText();
            } else if (event == XmlPullParser.Event.END_ELEMENT && parser.getDepth() == initialDepth
                    || event == XmlPullParser.Event.END_DOCUMENT) {
                // Ends at the closing psn tag or at end of input; a reply without a note child
                // passes null, which GetPsnIQResult turns into an empty string.
                return new GetPsnIQResult(jid, note);
            }
        }
    }
}

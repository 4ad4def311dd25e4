/*
 * Gathers the msg_history children of a changes reply into a list and wraps them in
 * GetChangesIQ.Changes, where each change becomes an extension of the reply.
 * MsgHistoryExtensionProvider parses each change, while this loop only finds the children and
 * detects the end of changes.
 */
package net.evvotec.sip.data.datasource.xmpp.managers.editing.providers;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import net.evvotec.sip.data.datasource.xmpp.managers.editing.elements.EditChange;
import net.evvotec.sip.data.datasource.xmpp.managers.editing.elements.GetChangesIQ;

import org.jivesoftware.smack.packet.XmlEnvironment;
import org.jivesoftware.smack.provider.IQProvider;
import org.jivesoftware.smack.xml.XmlPullParser;
import org.jivesoftware.smack.xml.XmlPullParserException;

/** Parses changes (ips:xmpp:editing:0), the reply to {@link GetChangesIQ}. */
public final class ChangesIQProvider extends IQProvider<GetChangesIQ.Changes> {
    /**
     * Holds no state, so one instance serves every change of every reply.
     */
    private final MsgHistoryExtensionProvider changeProvider = new MsgHistoryExtensionProvider();

    @Override
    public GetChangesIQ.Changes parse(XmlPullParser parser, int initialDepth, XmlEnvironment xmlEnvironment) throws XmlPullParserException, IOException {
        List<EditChange> changes = new ArrayList<>();
        while (true) {
            XmlPullParser.Event event = parser.next();
            if (event == XmlPullParser.Event.START_ELEMENT && EditChange.ELEMENT.equals(parser.getName())) {
                // msg_history elements are matched by name at any depth, and the delegate reads
                // their attributes and text.
                changes.add(changeProvider.parse(parser, parser.getDepth(), xmlEnvironment));
            } else if (event == XmlPullParser.Event.END_ELEMENT && parser.getDepth() == initialDepth
                    || event == XmlPullParser.Event.END_DOCUMENT) {
                // Stops at the closing changes tag, whose depth equals initialDepth, or at end of
                // input; with no msg_history children the reply holds an empty list.
                return new GetChangesIQ.Changes(changes);
            }
        }
    }
}

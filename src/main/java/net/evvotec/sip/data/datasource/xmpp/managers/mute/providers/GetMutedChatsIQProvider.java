/*
 * Reads the jid children of a muted_chats reply. MuteChatsIQProvider also uses the shared
 * parseJids loop, since mute lists its chats as jid children too.
 */
package net.evvotec.sip.data.datasource.xmpp.managers.mute.providers;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import net.evvotec.sip.data.datasource.xmpp.managers.mute.elements.GetMutedChatsIQResult;

import org.jivesoftware.smack.packet.XmlEnvironment;
import org.jivesoftware.smack.provider.IQProvider;
import org.jivesoftware.smack.xml.XmlPullParser;
import org.jivesoftware.smack.xml.XmlPullParserException;

/** Parses muted_chats (ips:xmpp:mute). */
public final class GetMutedChatsIQProvider extends IQProvider<GetMutedChatsIQResult> {

    @Override
    public GetMutedChatsIQResult parse(XmlPullParser parser, int initialDepth, XmlEnvironment xmlEnvironment) throws XmlPullParserException, IOException {
        return new GetMutedChatsIQResult(parseJids(parser, initialDepth));
    }

    /**
     * Walks the events one by one and trims each jid element's text before adding it, so ' a@b '
     * becomes 'a@b'. jid elements are matched by name at any depth. Returns at the closing tag of
     * the depth the caller passed or at end of input; with no jid children the list is empty.
     */
    static List<String> parseJids(XmlPullParser parser, int initialDepth) throws XmlPullParserException, IOException {
        List<String> jids = new ArrayList<>();
        while (true) {
            XmlPullParser.Event event = parser.next();
            if (event == XmlPullParser.Event.START_ELEMENT && "jid".equals(parser.getName())) {
                jids.add(parser.nextText().trim());
            } else if (event == XmlPullParser.Event.END_ELEMENT && parser.getDepth() == initialDepth
                    || event == XmlPullParser.Event.END_DOCUMENT) {
                return jids;
            }
        }
    }
}

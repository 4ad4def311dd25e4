/*
 * Reads a mute element into a MuteStanza, taking the muted flag from its attribute and the jids
 * from GetMutedChatsIQProvider.parseJids.
 */
package net.evvotec.sip.data.datasource.xmpp.managers.mute.providers;

import java.io.IOException;

import net.evvotec.sip.data.datasource.xmpp.managers.mute.MuteStanza;

import org.jivesoftware.smack.packet.XmlEnvironment;
import org.jivesoftware.smack.provider.IQProvider;
import org.jivesoftware.smack.xml.XmlPullParser;
import org.jivesoftware.smack.xml.XmlPullParserException;

/** Parses mute (ips:xmpp:mute) into {@link MuteStanza}. */
public final class MuteChatsIQProvider extends IQProvider<MuteStanza> {

    @Override
    public MuteStanza parse(XmlPullParser parser, int initialDepth, XmlEnvironment xmlEnvironment) throws XmlPullParserException, IOException {
        // Counts as muted unless the attribute is exactly false, so an absent attribute or False
        // also means muted.
        boolean muted = !"false".equals(parser.getAttributeValue("", "muted"));
        return new MuteStanza(muted, GetMutedChatsIQProvider.parseJids(parser, initialDepth));
    }
}

package net.evvotec.sip.data.datasource.xmpp.managers.recent;

import net.evvotec.sip.data.datasource.xmpp.managers.recent.elements.RecentRequestIQResult;

import org.jivesoftware.smack.filter.StanzaFilter;
import org.jivesoftware.smack.packet.IQ;
import org.jivesoftware.smack.packet.Stanza;

/**
 * Matches recent lists the server pushes (IQ set), not the replies to our own requests.
 */
public final class RecentStanzaFilter implements StanzaFilter {
    public static final RecentStanzaFilter INSTANCE = new RecentStanzaFilter();

    private RecentStanzaFilter() {
    }

    @Override
    public boolean accept(Stanza stanza) {
        return stanza instanceof RecentRequestIQResult && ((IQ) stanza).getType() == IQ.Type.set;
    }
}

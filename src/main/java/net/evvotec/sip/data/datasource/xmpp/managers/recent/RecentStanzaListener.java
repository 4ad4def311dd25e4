/*
 * Passes each recent list it receives to RecentManager's single listener, if one is set.
 */
package net.evvotec.sip.data.datasource.xmpp.managers.recent;

import net.evvotec.sip.data.datasource.xmpp.managers.recent.elements.RecentRequestIQResult;

import org.jivesoftware.smack.StanzaListener;
import org.jivesoftware.smack.packet.Stanza;

/**
 * Hands pushed recent lists to the manager's listener.
 */
public final class RecentStanzaListener implements StanzaListener {
    private final RecentManager manager;

    public RecentStanzaListener(RecentManager manager) {
        this.manager = manager;
    }

    @Override
    public void processStanza(Stanza stanza) {
        // Read once into a local, so the null check and the call use the same listener even if the
        // field changes between them.
        RecentManager.RecentManagerListener listener = manager.listener;
        if (listener != null) {
            // The cast works only if this listener is registered for RecentRequestIQResult stanzas
            // alone.
            listener.onRecentResult((RecentRequestIQResult) stanza);
        }
    }
}

/*
 * Forwards each mute element it receives to the MuteManager's listeners, with the muted flag and
 * the chat jids.
 */
package net.evvotec.sip.data.datasource.xmpp.managers.mute;

import java.util.ArrayList;

import org.jivesoftware.smack.StanzaListener;
import org.jivesoftware.smack.packet.Stanza;

/**
 * Tells the manager's listeners about mute changes made on the account's other clients.
 */
public final class MuteStanzaListener implements StanzaListener {
    private final MuteManager manager;

    public MuteStanzaListener(MuteManager manager) {
        this.manager = manager;
    }

    @Override
    public void processStanza(Stanza stanza) {
        // The cast works only if this listener is registered for MuteStanza alone; any other
        // stanza throws ClassCastException.
        MuteStanza mute = (MuteStanza) stanza;
        // Iterates over a copy, so a listener that adds or removes listeners during its callback
        // does not disturb the loop.
        for (MuteManager.MuteListener listener : new ArrayList<>(manager.listeners)) {
            listener.onMuteChanged(mute.isMuted, mute.jids);
        }
    }
}

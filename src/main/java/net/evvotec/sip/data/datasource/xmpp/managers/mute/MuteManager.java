/*
 * Tracks which chats are muted. The constructor registers parsers for the muted_chats and mute IQs
 * in ips:xmpp:mute and subscribes a listener to incoming MuteStanza stanzas. getMutedChats returns
 * the JIDs from the server's reply. Callbacks go through MuteListener, which reports whether chats
 * were muted and which JIDs are affected.
 */
package net.evvotec.sip.data.datasource.xmpp.managers.mute;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import kotlin.jvm.internal.DefaultConstructorMarker;

import net.evvotec.sip.data.datasource.xmpp.managers.ManagerFactory;
import net.evvotec.sip.data.datasource.xmpp.managers.XmppManagerBase;
import net.evvotec.sip.data.datasource.xmpp.managers.mute.elements.GetMutedChatsIQ;
import net.evvotec.sip.data.datasource.xmpp.managers.mute.elements.GetMutedChatsIQResult;
import net.evvotec.sip.data.datasource.xmpp.managers.mute.providers.GetMutedChatsIQProvider;
import net.evvotec.sip.data.datasource.xmpp.managers.mute.providers.MuteChatsIQProvider;

import org.jivesoftware.smack.SmackException;
import org.jivesoftware.smack.XMPPConnection;
import org.jivesoftware.smack.XMPPException;
import org.jivesoftware.smack.filter.StanzaFilter;
import org.jivesoftware.smack.filter.StanzaTypeFilter;
import org.jivesoftware.smack.provider.ProviderManager;


public final class MuteManager extends XmppManagerBase {
    /**
     * Matches by stanza class, so only stanzas already parsed into MuteStanza reach the listener.
     */
    public static final StanzaFilter mutedChatsFilter = new StanzaTypeFilter(MuteStanza.class);
    public static final ManagerFactory factory = new ManagerFactory() {
        @Override
        public XmppManagerBase create(XMPPConnection connection) {
            return new MuteManager(connection, null);
        }
    };
    /**
     * Holds the registered mute callbacks and starts empty.
     */
    public final List<MuteListener> listeners;

    public interface MuteListener {
        void onMuteChanged(boolean isMuted, Collection<String> jids);
    }

    public MuteManager(XMPPConnection connection, DefaultConstructorMarker marker) {
        super(connection);
        if (ProviderManager.getIQProvider("muted_chats", "ips:xmpp:mute") == null) {
            ProviderManager.addIQProvider("muted_chats", "ips:xmpp:mute", new GetMutedChatsIQProvider());
        }
        if (ProviderManager.getIQProvider("mute", "ips:xmpp:mute") == null) {
            ProviderManager.addIQProvider("mute", "ips:xmpp:mute", new MuteChatsIQProvider());
        }
        // Smack runs async listeners on its own threads, so two mute stanzas may be handled
        // concurrently; the listener is given this manager.
        connection.addAsyncStanzaListener(new MuteStanzaListener(this), mutedChatsFilter);
        this.listeners = new ArrayList();
    }

    public final Collection<String> getMutedChats() throws SmackException.NoResponseException, XMPPException.XMPPErrorException, SmackException.NotConnectedException, InterruptedException {
        // The request is sent without an explicit setTo, unlike the channel requests; the reply is
        // cast to GetMutedChatsIQResult and its JIDs are returned as given.
        return ((GetMutedChatsIQResult) sendIq(new GetMutedChatsIQ())).getJids();
    }
}

/*
 * Sends recent-list queries over an XMPP connection and sets the connection up to receive their
 * replies. Construction through FACTORY registers a process-wide IQ provider for recent_response
 * elements and an async stanza listener, so both are in place before any request goes out.
 * requestRecent chooses one of three request kinds from its arguments and waits for a typed
 * result. requestFederatedRecent sends a request that returns only a boolean. RecentStanzaListener
 * is given this manager, and callers attach a RecentManagerListener through the public listener
 * field, which stays null until they set it.
 */
package net.evvotec.sip.data.datasource.xmpp.managers.recent;

import java.util.Collection;
import java.util.Objects;

import net.evvotec.sip.data.datasource.xmpp.managers.ManagerFactory;
import net.evvotec.sip.data.datasource.xmpp.managers.XmppManagerBase;
import net.evvotec.sip.data.datasource.xmpp.managers.recent.elements.FederatedRecentIQ;
import net.evvotec.sip.data.datasource.xmpp.managers.recent.elements.RecentRequestIQ;
import net.evvotec.sip.data.datasource.xmpp.managers.recent.elements.RecentRequestIQResult;
import net.evvotec.sip.data.datasource.xmpp.managers.recent.providers.RecentRequestIQResultProvider;

import org.jivesoftware.smack.SmackException;
import org.jivesoftware.smack.XMPPConnection;
import org.jivesoftware.smack.XMPPException;
import org.jivesoftware.smack.provider.ProviderManager;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

public final class RecentManager extends XmppManagerBase {
    public static final ManagerFactory FACTORY = new ManagerFactory() {
        @Override
        public XmppManagerBase create(XMPPConnection connection) {
            Intrinsics.checkNotNullParameter(connection, "connection");
            return new RecentManager(connection, null);
        }
    };
    public RecentManagerListener listener;

    public interface RecentManagerListener {
        /** A recent list the server pushed without a request. */
        void onRecentResult(RecentRequestIQResult result);
    }

    private RecentManager(XMPPConnection connection) {
        super(connection);
        // ProviderManager is shared by the whole process, so this check adds the provider once,
        // however many managers are built, and never replaces one already registered for this
        // element and namespace.
        if (ProviderManager.getIQProvider("recent_response", "ips:xmpp:recent:2") == null) {
            ProviderManager.addIQProvider("recent_response", "ips:xmpp:recent:2", new RecentRequestIQResultProvider());
        }
        // The listener stays registered on the connection; RecentStanzaFilter decides which
        // incoming stanzas reach RecentStanzaListener.
        connection.addAsyncStanzaListener(new RecentStanzaListener(this), RecentStanzaFilter.INSTANCE);
    }

    public RecentManager(XMPPConnection connection, DefaultConstructorMarker marker) {
        this(connection);
    }

    public final RecentRequestIQResult requestRecent(Collection<String> jids, boolean groups) throws InterruptedException, XMPPException.XMPPErrorException, SmackException.NotConnectedException, SmackException.NoResponseException {
        RecentRequestIQ recentRequestIQ;
        // Null and empty jids both mean an initial request. Mask 2 gives the IQ an empty jid list,
        // and the INITIAL_RECENT type makes it serialize as an empty element. Non-empty jids
        // become a GROUPS or BY_DEMAND request depending on groups, so Companion.create never sees
        // the empty collection it would reject.
        if (jids == null || jids.isEmpty()) {
            RecentRequestIQ.Companion companion = RecentRequestIQ.Companion;
            Objects.requireNonNull(companion);
            recentRequestIQ = new RecentRequestIQ(RecentRequestIQ.RequestType.INITIAL_RECENT, null, 2);
        } else if (groups) {
            RecentRequestIQ.Companion companion2 = RecentRequestIQ.Companion;
            Objects.requireNonNull(companion2);
            Intrinsics.checkNotNullParameter(jids, "jids");
            recentRequestIQ = companion2.create(RecentRequestIQ.RequestType.GROUPS, jids);
        } else {
            RecentRequestIQ.Companion companion3 = RecentRequestIQ.Companion;
            Objects.requireNonNull(companion3);
            Intrinsics.checkNotNullParameter(jids, "jids");
            recentRequestIQ = companion3.create(RecentRequestIQ.RequestType.BY_DEMAND, jids);
        }
        // The reply returned by sendIqForResult is cast to RecentRequestIQResult before it is
        // handed back.
        return (RecentRequestIQResult) sendIqForResult(recentRequestIQ);
    }

    public final boolean requestFederatedRecent(Collection<String> jids) throws InterruptedException, XMPPException.XMPPErrorException, SmackException.NotConnectedException, SmackException.NoResponseException {
        Intrinsics.checkNotNullParameter(jids, "jids");
        Objects.requireNonNull(FederatedRecentIQ.Companion);
        Intrinsics.checkNotNullParameter(jids, "jids");
        // A null collection fails the checks above, and an empty one throws
        // IllegalArgumentException here; both happen before anything is sent.
        if (!(!jids.isEmpty())) {
            throw new IllegalArgumentException("jids shouldn't be empty for federated recent request");
        }
        return sendIqWithoutResult(new FederatedRecentIQ(jids, null));
    }
}

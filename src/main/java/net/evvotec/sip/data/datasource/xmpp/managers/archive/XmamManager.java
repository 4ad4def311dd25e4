/*
 * Extends the XMPP manager base to query a message archive with a custom IQ exchange. Constructing
 * the manager registers the parser for archive result IQs in Smack's process-wide ProviderManager.
 * After that, queryArchive sends a request IQ and hands back the parsed reply, which sendIq waits
 * for on the bound connection.
 */
package net.evvotec.sip.data.datasource.xmpp.managers.archive;


import kotlin.jvm.internal.DefaultConstructorMarker;

import net.evvotec.sip.data.datasource.xmpp.managers.ManagerFactory;
import net.evvotec.sip.data.datasource.xmpp.managers.XmppManagerBase;
import net.evvotec.sip.data.datasource.xmpp.managers.archive.elements.XmamRequestIQ;
import net.evvotec.sip.data.datasource.xmpp.managers.archive.elements.XmamResultIQ;
import net.evvotec.sip.data.datasource.xmpp.managers.archive.provider.XmamIQProvider;

import org.jivesoftware.smack.SmackException;
import org.jivesoftware.smack.XMPPConnection;
import org.jivesoftware.smack.XMPPException;
import org.jivesoftware.smack.provider.ProviderManager;

public final class XmamManager extends XmppManagerBase {
    // Creates a manager bound to the given connection
    public static final ManagerFactory FACTORY = new ManagerFactory() {
        @Override
        public XmppManagerBase create(XMPPConnection connection) {
            return new XmamManager(connection, null);
        }
    };

    /**
     * The marker argument is ignored. ProviderManager is static, so the null check lets many
     * managers share one registration instead of reinstalling the parser each time.
     */
    public XmamManager(XMPPConnection connection, DefaultConstructorMarker marker) {
        super(connection);
        // Register the archive result provider only once
        if (ProviderManager.getIQProvider("result", "ips:xmpp:xmam") == null) {
            ProviderManager.addIQProvider("result", "ips:xmpp:xmam", new XmamIQProvider());
        }
    }

    /**
     * A null or empty query returns null without touching the network. For example, "" gives null
     * while any non-empty text is sent as an XmamRequestIQ. Smack exceptions from sendIq propagate
     * to the caller.
     */
    public final XmamResultIQ queryArchive(String query) throws SmackException.NoResponseException, XMPPException.XMPPErrorException, SmackException.NotConnectedException, InterruptedException {
        boolean hasQuery = false;
        if (query != null) {
            if (query.length() > 0) {
                hasQuery = true;
            }
        }
        if (hasQuery) {
            return (XmamResultIQ) sendIq(new XmamRequestIQ(query));
        }
        return null;
    }
}

package net.evvotec.sip.data.datasource.xmpp.managers;

import org.jivesoftware.smack.Manager;
import org.jivesoftware.smack.SmackException;
import org.jivesoftware.smack.XMPPConnection;
import org.jivesoftware.smack.XMPPException;
import org.jivesoftware.smack.packet.IQ;

/**
 * Base of the app's XMPP managers: one instance per connection (see {@link ManagerFactory}), with
 * blocking IQ round trips on that connection.
 */
public abstract class XmppManagerBase extends Manager {

    protected XmppManagerBase(XMPPConnection connection) {
        super(connection);
    }

    /**
     * Sends the IQ and blocks until the reply comes. An error reply throws XMPPErrorException, no
     * reply within the connection's timeout throws NoResponseException.
     */
    protected final IQ sendIq(IQ request) throws SmackException.NoResponseException, XMPPException.XMPPErrorException, SmackException.NotConnectedException, InterruptedException {
        return connection().createStanzaCollectorAndSend(request).nextResultOrThrow();
    }

    protected final IQ sendIqForResult(IQ request) throws SmackException.NoResponseException, XMPPException.XMPPErrorException, SmackException.NotConnectedException, InterruptedException {
        return sendIq(request);
    }

    /**
     * Sends the IQ without waiting for its reply; true once it is handed to the connection.
     */
    protected final boolean sendIqWithoutResult(IQ request) throws SmackException.NotConnectedException, InterruptedException {
        connection().sendStanza(request);
        return true;
    }
}

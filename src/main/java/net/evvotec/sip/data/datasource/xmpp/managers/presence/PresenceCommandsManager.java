/*
 * Fetches the note another user has set, by JID, in a single IQ round trip. Unlike the other
 * managers, its constructor registers no IQ provider.
 */
package net.evvotec.sip.data.datasource.xmpp.managers.presence;

import kotlin.jvm.internal.DefaultConstructorMarker;

import net.evvotec.sip.data.datasource.xmpp.managers.ManagerFactory;
import net.evvotec.sip.data.datasource.xmpp.managers.XmppManagerBase;
import net.evvotec.sip.data.datasource.xmpp.managers.presence.elements.GetPsnIQ;
import net.evvotec.sip.data.datasource.xmpp.managers.presence.elements.GetPsnIQResult;

import org.jivesoftware.smack.SmackException;
import org.jivesoftware.smack.XMPPConnection;
import org.jivesoftware.smack.XMPPException;


public final class PresenceCommandsManager extends XmppManagerBase {
    public static final ManagerFactory factory = new ManagerFactory() {
        @Override
        public XmppManagerBase create(XMPPConnection connection) {
            return new PresenceCommandsManager(connection, null);
        }
    };

    public PresenceCommandsManager(XMPPConnection connection, DefaultConstructorMarker marker) {
        super(connection);
    }

    public final String getNote(String jid) throws SmackException.NoResponseException, XMPPException.XMPPErrorException, SmackException.NotConnectedException, InterruptedException {
        // The reply is cast to GetPsnIQResult and its note is returned with no null fallback; a
        // reply of any other class throws ClassCastException.
        return ((GetPsnIQResult) sendIq(new GetPsnIQ(jid))).getNote();
    }
}

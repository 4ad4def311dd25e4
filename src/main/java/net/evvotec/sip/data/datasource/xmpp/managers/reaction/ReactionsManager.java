/*
 * Reads reactions on chat messages from the server, either for one message or for a whole chat
 * since a point in time. The constructor registers the parser for reactions replies in
 * ips:xmpp:reactions:1. Both queries send one request and cast the reply to ReactionsResult.
 */
package net.evvotec.sip.data.datasource.xmpp.managers.reaction;

import kotlin.jvm.internal.DefaultConstructorMarker;


import net.evvotec.sip.data.datasource.xmpp.managers.ManagerFactory;
import net.evvotec.sip.data.datasource.xmpp.managers.XmppManagerBase;
import net.evvotec.sip.data.datasource.xmpp.managers.reaction.model.ChatJid;
import net.evvotec.sip.data.datasource.xmpp.managers.reaction.model.ReactionByMessageRequest;
import net.evvotec.sip.data.datasource.xmpp.managers.reaction.model.ReactionSinceRequest;
import net.evvotec.sip.data.datasource.xmpp.managers.reaction.model.ReactionsResult;
import net.evvotec.sip.data.datasource.xmpp.managers.reaction.provider.ReactionsAuthorsIQProvider;

import org.jivesoftware.smack.SmackException;
import org.jivesoftware.smack.XMPPConnection;
import org.jivesoftware.smack.XMPPException;
import org.jivesoftware.smack.provider.ProviderManager;


public final class ReactionsManager extends XmppManagerBase {
    public static final ManagerFactory factory = new ManagerFactory() {
        @Override
        public XmppManagerBase create(XMPPConnection connection) {
            return new ReactionsManager(connection, null);
        }
    };

    /**
     * The guard keeps the first registered provider, since ProviderManager is shared across
     * connections.
     */
    public ReactionsManager(XMPPConnection connection, DefaultConstructorMarker marker) {
        super(connection);
        if (ProviderManager.getIQProvider("reactions", "ips:xmpp:reactions:1") == null) {
            ProviderManager.addIQProvider("reactions", "ips:xmpp:reactions:1", new ReactionsAuthorsIQProvider());
        }
    }

    /**
     * Returns the manager that the shared factory hands out for this connection, cast to this
     * class.
     */
    public static final ReactionsManager getInstance(XMPPConnection connection) {
        return (ReactionsManager) factory.getInstanceFor(connection);
    }

    public final ReactionsResult getReactionsForMessage(ChatJid chatJid, String messageId) throws SmackException.NoResponseException, XMPPException.XMPPErrorException, SmackException.NotConnectedException, InterruptedException {
        // The message is identified by its chat together with the message id.
        return (ReactionsResult) sendIq(new ReactionByMessageRequest(chatJid, messageId));
    }

    public final ReactionsResult getReactionsSince(ChatJid chatJid, long since) throws SmackException.NoResponseException, XMPPException.XMPPErrorException, SmackException.NotConnectedException, InterruptedException {
        // The third argument is fixed at 0L, and since is passed on unchanged, with none of the
        // unit conversion that getChanges applies.
        return (ReactionsResult) sendIq(new ReactionSinceRequest(chatJid, since, 0L));
    }
}

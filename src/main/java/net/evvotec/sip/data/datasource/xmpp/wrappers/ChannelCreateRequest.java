/*
 * Runs a channel creation as a function of the connection, for XmppConnectionGuard to call with
 * the connection it holds. The connection's ChannelsManager sends the stored name, description,
 * members and visibility and returns what it returns. The four checked Smack and interrupt
 * failures are wrapped in one XmppOperationException, so the caller handles a single type.
 */
package net.evvotec.sip.data.datasource.xmpp.wrappers;

import java.util.List;

import net.evvotec.sip.data.datasource.xmpp.connection.XmppConnectionGuard;
import net.evvotec.sip.data.datasource.xmpp.managers.channel.ChannelsManager;
import net.evvotec.sip.data.model.messaging.exceptions.XmppOperationException;

import org.jivesoftware.smack.AbstractXMPPConnection;
import org.jivesoftware.smack.SmackException;
import org.jivesoftware.smack.XMPPException;
import org.jxmpp.jid.DomainBareJid;

/**
 * Creates a public or private channel with its first members on the channel service; the result
 * is the new channel's id (empty when the reply has none).
 */
public final class ChannelCreateRequest implements XmppConnectionGuard.ThrowableFunction<AbstractXMPPConnection, Object> {
    public final CommonXmppLibWrapper wrapper;
    public final DomainBareJid service;
    public final String name;
    public final String description;
    public final List<String> members;
    public final boolean isPublic;

    public ChannelCreateRequest(CommonXmppLibWrapper wrapper, DomainBareJid service, String name, String description, List<String> members, boolean isPublic) {
        this.wrapper = wrapper;
        this.service = service;
        this.name = name;
        this.description = description;
        this.members = members;
        this.isPublic = isPublic;
    }

    @Override
    public Object invoke(AbstractXMPPConnection connection) throws XmppOperationException {
        // getInstanceFor gives the manager bound to this connection, so the request goes out on
        // the connection passed in, not on one captured when this object was built.
        ChannelsManager manager = (ChannelsManager) ChannelsManager.factory.getInstanceFor(connection);
        try {
            return manager.createChannel(service, name, description, members, isPublic);
        } catch (SmackException.NoResponseException | XMPPException.XMPPErrorException | SmackException.NotConnectedException | InterruptedException e) {
            // The cause is kept, so a caller can still tell a timeout from a server error or a
            // lost connection.
            throw new XmppOperationException("createChannel() failed", e);
        }
    }
}

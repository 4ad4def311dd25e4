package net.evvotec.sip.data.datasource.xmpp.wrappers;

import java.util.Set;

import net.evvotec.sip.data.datasource.xmpp.connection.XmppConnectionGuard;
import net.evvotec.sip.data.datasource.xmpp.managers.channel.managemembers.ChannelMembersManager;
import net.evvotec.sip.data.model.messaging.exceptions.XmppOperationException;

import org.jivesoftware.smack.AbstractXMPPConnection;
import org.jivesoftware.smack.SmackException;
import org.jivesoftware.smack.XMPPException;
import org.jxmpp.jid.DomainBareJid;

/**
 * Adds (mode 0) or removes (any other mode) channel members on the authenticated connection;
 * the result is whether the channel service changed them all.
 */
public final class ChannelMembersRequest implements XmppConnectionGuard.ThrowableFunction<AbstractXMPPConnection, Boolean> {
    public final CommonXmppLibWrapper wrapper;
    public final DomainBareJid service;
    public final String channelId;
    public final Set<String> members;
    public final int mode;

    public ChannelMembersRequest(CommonXmppLibWrapper wrapper, DomainBareJid service, String channelId, Set<String> members, int mode) {
        this.wrapper = wrapper;
        this.service = service;
        // The gateway passes the channel's chat jid; the service names the channel by its local part.
        this.channelId = channelId.split("@")[0];
        this.members = members;
        this.mode = mode;
    }

    @Override
    public Boolean invoke(AbstractXMPPConnection connection) throws XmppOperationException {
        ChannelMembersManager manager = (ChannelMembersManager) ChannelMembersManager.factory.getInstanceFor(connection);
        try {
            return mode == 0
                    ? manager.addMembers(service, channelId, members)
                    : manager.removeMembers(service, channelId, members);
        } catch (SmackException.NoResponseException | XMPPException.XMPPErrorException | SmackException.NotConnectedException | InterruptedException e) {
            throw new XmppOperationException(mode == 0 ? "addMembersToChannel() failed" : "removeMembersFromChannel() failed", e);
        }
    }
}

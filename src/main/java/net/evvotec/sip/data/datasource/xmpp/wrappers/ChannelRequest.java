/*
 * Runs one of two channel-service calls as a function of the connection, for XmppConnectionGuard
 * to call. Variant 3 joins the channel named by argument; any other variant searches with argument
 * as text. Both go through the connection's ChannelsManager and share one failure path that wraps
 * Smack errors and interrupts in XmppOperationException, named after the call that failed.
 */
package net.evvotec.sip.data.datasource.xmpp.wrappers;

import net.evvotec.sip.data.datasource.xmpp.connection.XmppConnectionGuard;
import net.evvotec.sip.data.datasource.xmpp.managers.channel.ChannelsManager;
import net.evvotec.sip.data.model.messaging.exceptions.XmppOperationException;

import org.jivesoftware.smack.AbstractXMPPConnection;
import org.jivesoftware.smack.SmackException;
import org.jivesoftware.smack.XMPPException;
import org.jxmpp.jid.DomainBareJid;

/**
 * A channel service request on the authenticated connection: variant 1 searches channels for the
 * argument text (a list of ChatEntity), variant 3 joins the channel with that id (the joined id).
 */
public final class ChannelRequest implements XmppConnectionGuard.ThrowableFunction<AbstractXMPPConnection, Object> {
    public final CommonXmppLibWrapper wrapper;
    public final DomainBareJid service;
    public final String argument;
    /**
     * Only 3 is tested for, so any other value searches: variant 2, for example, runs
     * searchForChannels.
     */
    public final int variant;

    public ChannelRequest(CommonXmppLibWrapper wrapper, DomainBareJid service, String argument, int variant) {
        this.wrapper = wrapper;
        this.service = service;
        this.argument = argument;
        this.variant = variant;
    }

    @Override
    public Object invoke(AbstractXMPPConnection connection) throws XmppOperationException {
        ChannelsManager manager = (ChannelsManager) ChannelsManager.factory.getInstanceFor(connection);
        try {
            if (variant == 3) {
                return manager.joinChannel(service, argument);
            }
            return manager.searchForChannels(service, argument);
        } catch (SmackException.NoResponseException | XMPPException.XMPPErrorException | SmackException.NotConnectedException | InterruptedException e) {
            // The message is chosen from variant, so it names the call that was attempted above.
            throw new XmppOperationException(variant == 3 ? "joinChannel() failed" : "searchForChannels() failed", e);
        }
    }
}

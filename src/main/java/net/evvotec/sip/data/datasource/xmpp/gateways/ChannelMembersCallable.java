/*
 * Turns a membership change into a ChannelMembersRequest built from the gateway's MUC wrapper: the
 * MUC domain, the channel id, the member set and a 0 or 1 action code. It then hands the request
 * to the common wrapper's connection guard under a label naming the operation. Both branches read
 * the domain and wrapper fresh on each call, so nothing is cached between runs.
 */
package net.evvotec.sip.data.datasource.xmpp.gateways;

import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.Callable;

import net.evvotec.sip.data.datasource.xmpp.wrappers.ChannelMembersRequest;
import net.evvotec.sip.data.datasource.xmpp.wrappers.CommonXmppLibWrapper;
import net.evvotec.sip.data.datasource.xmpp.wrappers.MucXmppLibWrapper;

import org.jxmpp.jid.DomainBareJid;

/**
 * Runs one channel membership change on the authenticated XMPP connection. A single class serves both add and
 * remove, picked by mode.
 */
public final class ChannelMembersCallable implements Callable {
    public final int mode;
    public final MultiUserChatGateway gateway;
    public final String channelId;
    public final Set members;

    /**
     * The member set is kept by reference, so changes made to it before call() runs are seen by
     * the request.
     */
    public ChannelMembersCallable(MultiUserChatGateway gateway, String channelId, HashSet members, int mode) {
        this.mode = mode;
        this.gateway = gateway;
        this.channelId = channelId;
        this.members = members;
    }

    @Override
    public final Object call() throws Exception {
        int mode = this.mode;
        MultiUserChatGateway gateway = this.gateway;
        // mode 0 adds the members, any other mode removes them
        switch (mode) {
            case 0:
                {
                    String channelId = this.channelId;
                    Set members = this.members;
                    MucXmppLibWrapper mucWrapper = gateway.mucWrapper;
                    DomainBareJid jid = mucWrapper.getDomain();
                    CommonXmppLibWrapper commonWrapper = mucWrapper.commonWrapper;
                    // getClass() on a null wrapper throws NullPointerException, so a missing
                    // common wrapper fails here before any request is built.
                    commonWrapper.getClass();
                    // The trailing 0 pairs with the addMembersToChannel() label; the remove branch
                    // passes 1.
                    ChannelMembersRequest callable = new ChannelMembersRequest(commonWrapper,
                            jid, channelId, members, 0);
                    // The guard's result is cast to Boolean, so any other type throws
                    // ClassCastException.
                    return (Boolean) commonWrapper.connectionGuard.withAuthenticatedConnection("addMembersToChannel()", callable);
                }
            default:
                {
                    String channelId = this.channelId;
                    Set members = this.members;
                    MucXmppLibWrapper mucWrapper = gateway.mucWrapper;
                    DomainBareJid jid = mucWrapper.getDomain();
                    CommonXmppLibWrapper commonWrapper = mucWrapper.commonWrapper;
                    commonWrapper.getClass();
                    ChannelMembersRequest callable = new ChannelMembersRequest(commonWrapper,
                            jid, channelId, members, 1);
                    // Unboxing means a null result from the guard throws NullPointerException
                    // here. The add branch returns the Boolean as is, null included.
                    return ((Boolean) commonWrapper.connectionGuard.withAuthenticatedConnection("removeMembersFromChannel()", callable)).booleanValue();
                }
        }
    }
}

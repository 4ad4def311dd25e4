/*
 * Adds people to a channel or removes them from it on a channel service. The constructor registers
 * a parser for each reply type. Both public methods funnel into one private helper and differ only
 * in the element name they pass. The helper sends a set IQ and judges success by comparing the
 * member list in the reply with the one requested.
 */
package net.evvotec.sip.data.datasource.xmpp.managers.channel.managemembers;

import kotlin.jvm.internal.DefaultConstructorMarker;

import net.evvotec.sip.data.datasource.xmpp.managers.ManagerFactory;
import net.evvotec.sip.data.datasource.xmpp.managers.XmppManagerBase;
import net.evvotec.sip.data.datasource.xmpp.managers.channel.managemembers.addmembers.providers.AddMembersIQProvider;
import net.evvotec.sip.data.datasource.xmpp.managers.channel.managemembers.removemembers.providers.RemoveMembersIQProvider;

import java.util.List;

import org.jivesoftware.smack.SmackException;
import org.jivesoftware.smack.XMPPConnection;
import org.jivesoftware.smack.XMPPException;
import org.jivesoftware.smack.packet.IQ;
import org.jxmpp.jid.DomainBareJid;
import org.jivesoftware.smack.provider.ProviderManager;


public final class ChannelMembersManager extends XmppManagerBase {
    public static final ManagerFactory factory = new ManagerFactory() {
        @Override
        public XmppManagerBase create(XMPPConnection connection) {
            return new ChannelMembersManager(connection, null);
        }
    };

    public ChannelMembersManager(XMPPConnection connection, DefaultConstructorMarker marker) {
        super(connection);
        // Registration is guarded because ProviderManager is shared across connections and
        // managers.
        if (ProviderManager.getIQProvider("add", "ips:xmpp:channel:1") == null) {
            ProviderManager.addIQProvider("add", "ips:xmpp:channel:1", new AddMembersIQProvider());
        }
        if (ProviderManager.getIQProvider("remove", "ips:xmpp:channel:1") == null) {
            ProviderManager.addIQProvider("remove", "ips:xmpp:channel:1", new RemoveMembersIQProvider());
        }
    }

    /** Adds members to a channel; true when the service added them all. */
    public final boolean addMembers(DomainBareJid service, String channelId, java.util.Collection<String> members) throws SmackException.NoResponseException, XMPPException.XMPPErrorException, SmackException.NotConnectedException, InterruptedException {
        return change(ChannelMembersIQ.ADD, service, channelId, members);
    }

    /** Removes members from a channel; true when the service removed them all. */
    public final boolean removeMembers(DomainBareJid service, String channelId, java.util.Collection<String> members) throws SmackException.NoResponseException, XMPPException.XMPPErrorException, SmackException.NotConnectedException, InterruptedException {
        return change(ChannelMembersIQ.REMOVE, service, channelId, members);
    }

    private boolean change(String element, DomainBareJid service, String channelId, java.util.Collection<String> members) throws SmackException.NoResponseException, XMPPException.XMPPErrorException, SmackException.NotConnectedException, InterruptedException {
        // Members are copied into a new ArrayList, so later changes to the caller's collection do
        // not reach the outgoing request.
        ChannelMembersIQ request = new ChannelMembersIQ(element, channelId, new java.util.ArrayList<>(members));
        request.setType(IQ.Type.set);
        request.setTo(service);
        ChannelMembersIQ reply = (ChannelMembersIQ) sendIq(request);
        // Success means every requested member appears in the reply's list: asking for a and b and
        // getting back only a gives false. containsAll ignores order and repeats, and an empty
        // request always gives true.
        return reply.getMembers().containsAll(members);
    }
}

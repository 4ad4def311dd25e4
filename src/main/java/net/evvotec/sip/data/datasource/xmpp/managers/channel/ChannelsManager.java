/*
 * Sends channel requests to a channel service over an XMPP connection: create a channel or a
 * company SMS chat, search, join, leave, read and change channel details, and list company SMS
 * groups. The constructor first makes sure Smack's process-wide ProviderManager can parse each
 * reply element. After that, every method builds one IQ, marks it get or set, addresses it to the
 * service JID the caller passes, hands it to the base class's sendIq and casts the reply. Nothing
 * is kept beyond what the base class takes in super(connection), so once the manager exists its
 * methods can be called in any order.
 */
package net.evvotec.sip.data.datasource.xmpp.managers.channel;

import kotlin.jvm.internal.DefaultConstructorMarker;

import net.evvotec.sip.data.datasource.xmpp.managers.ManagerFactory;
import net.evvotec.sip.data.datasource.xmpp.managers.XmppManagerBase;
import net.evvotec.sip.data.datasource.xmpp.managers.companysms.GetCompanySmsGroupsIQ;
import net.evvotec.sip.data.datasource.xmpp.managers.companysms.GetCompanySmsGroupsIQProvider;

import java.util.List;

import net.evvotec.sip.data.model.messaging.xmpp.ChatEntity;
import net.evvotec.sip.data.model.messaging.xmpp.CompanySmsGroupEntity;

import org.jivesoftware.smack.SmackException;
import org.jivesoftware.smack.XMPPConnection;
import org.jivesoftware.smack.XMPPException;
import org.jivesoftware.smack.packet.IQ;
import org.jxmpp.jid.DomainBareJid;
import org.jivesoftware.smack.provider.ProviderManager;


public final class ChannelsManager extends XmppManagerBase {
    public static final String NAMESPACE = "ips:xmpp:channel:1";
    /**
     * Builds a new manager on each call to create; the marker argument is passed as null and the
     * constructor never reads it.
     */
    public static final ManagerFactory factory = new ManagerFactory() {
        @Override
        public XmppManagerBase create(XMPPConnection connection) {
            return new ChannelsManager(connection, null);
        }
    };

    public ChannelsManager(XMPPConnection connection, DefaultConstructorMarker marker) {
        super(connection);
        // ProviderManager is static and shared by every connection, so each registration is
        // skipped when a provider already exists for that element and namespace; a second manager
        // on another connection keeps the existing providers rather than replacing them.
        if (ProviderManager.getIQProvider("search", "ips:xmpp:channel:1") == null) {
            ProviderManager.addIQProvider("search", "ips:xmpp:channel:1", new SearchForChannelsIQProvider());
        }
        if (ProviderManager.getIQProvider("info", "ips:xmpp:channel:1") == null) {
            ProviderManager.addIQProvider("info", "ips:xmpp:channel:1", new ChannelInfoIQProvider());
        }
        if (ProviderManager.getIQProvider("modify", "ips:xmpp:channel:1") == null) {
            ProviderManager.addIQProvider("modify", "ips:xmpp:channel:1", new ChannelModifyIQProvider());
        }
        if (ProviderManager.getIQProvider("leave", "ips:xmpp:channel:1") == null) {
            ProviderManager.addIQProvider("leave", "ips:xmpp:channel:1", new ChannelLeaveIQProvider());
        }
        if (ProviderManager.getIQProvider("join", "ips:xmpp:channel:1") == null) {
            ProviderManager.addIQProvider("join", "ips:xmpp:channel:1", new JoinChannelIQProvider());
        }
        // The company_groups reply lives in a different namespace, ips:xmpp:groups:1, but its
        // parser is registered here because getCompanySmsGroups below sends that request.
        if (ProviderManager.getIQProvider("company_groups", "ips:xmpp:groups:1") == null) {
            ProviderManager.addIQProvider("company_groups", "ips:xmpp:groups:1", new GetCompanySmsGroupsIQProvider());
        }
        // Replies with the CREATE element in this namespace go to the same provider class as join
        // replies; createChannel and createCompanySmsChat cast what it builds to ChannelListIQ and
        // read only its channel id.
        if (ProviderManager.getIQProvider(ChannelListIQ.CREATE, NAMESPACE) == null) {
            ProviderManager.addIQProvider(ChannelListIQ.CREATE, NAMESPACE, new JoinChannelIQProvider());
        }
    }

    /** Renames a channel or changes its description; the reply holds what the service stored. */
    public final ChannelModifyIQResult updateChannelInfo(DomainBareJid service, String channelId, String name, String description) throws SmackException.NoResponseException, XMPPException.XMPPErrorException, SmackException.NotConnectedException, InterruptedException {
        // The same class serves as request and reply: the request carries the id plus the new name
        // and description, and the cast below expects the parsed reply to be that class as well.
        ChannelModifyIQResult request = new ChannelModifyIQResult(channelId, name, description);
        request.setType(IQ.Type.set);
        request.setTo(service);
        return (ChannelModifyIQResult) sendIq(request);
    }

    /** Creates the company SMS chat with a number; returns the new chat's id. */
    public final String createCompanySmsChat(DomainBareJid service, String number, String name, String description) throws SmackException.NoResponseException, XMPPException.XMPPErrorException, SmackException.NotConnectedException, InterruptedException {
        // The channel type is the fixed value company_sms, and the phone number fills the slot
        // that createChannel leaves null; the search text and channel id are null.
        ChannelListIQ request = new ChannelListIQ(ChannelListIQ.CREATE, null, null, java.util.Collections.emptyList(), "company_sms", number, name, description);
        request.setType(IQ.Type.set);
        request.setTo(service);
        String id = ((ChannelListIQ) sendIq(request)).getChannelId();
        // A reply without an id yields an empty string rather than null, so callers of either
        // create method never receive null.
        return id == null ? "" : id;
    }

    /** Creates a public or private channel with its first members; returns the new channel's id. */
    public final String createChannel(DomainBareJid service, String name, String description, List<String> members, boolean isPublic) throws SmackException.NoResponseException, XMPPException.XMPPErrorException, SmackException.NotConnectedException, InterruptedException {
        // The flag picks the type string, with true giving public and false giving private; unlike
        // the company SMS call, this ChannelListIQ constructor also receives the member list.
        ChannelListIQ request = new ChannelListIQ(ChannelListIQ.CREATE, null, null, java.util.Collections.emptyList(), isPublic ? "public" : "private", null, name, description, members);
        request.setType(IQ.Type.set);
        request.setTo(service);
        String id = ((ChannelListIQ) sendIq(request)).getChannelId();
        return id == null ? "" : id;
    }

    /** The company SMS groups of the user (company_groups, ips:xmpp:groups:1). */
    public final List<CompanySmsGroupEntity.Group> getCompanySmsGroups(DomainBareJid service) throws SmackException.NoResponseException, XMPPException.XMPPErrorException, SmackException.NotConnectedException, InterruptedException {
        GetCompanySmsGroupsIQ request = new GetCompanySmsGroupsIQ(java.util.Collections.emptyList());
        request.setType(IQ.Type.get);
        request.setTo(service);
        // Parser entries are copied into app entities: a missing name or phone number becomes an
        // empty string and both trailing lists start empty, so a group with no name and number 100
        // becomes Group(id, "", "100", [], []).
        List<CompanySmsGroupEntity.Group> groups = new java.util.ArrayList<>();
        for (GetCompanySmsGroupsIQ.Group group : ((GetCompanySmsGroupsIQ) sendIq(request)).getGroups()) {
            groups.add(new CompanySmsGroupEntity.Group(group.getId(), group.getName() == null ? "" : group.getName(),
                    group.getPhoneNumber() == null ? "" : group.getPhoneNumber(), java.util.Collections.emptyList(), java.util.Collections.emptyList()));
        }
        return groups;
    }

    /** Public channels whose name holds the text. */
    public final List<ChatEntity> searchForChannels(DomainBareJid service, String text) throws SmackException.NoResponseException, XMPPException.XMPPErrorException, SmackException.NotConnectedException, InterruptedException {
        ChannelListIQ request = new ChannelListIQ(ChannelListIQ.SEARCH, text, null, java.util.Collections.emptyList(), null, null, null, null);
        request.setType(IQ.Type.get);
        request.setTo(service);
        // The parsed channel list is returned directly, with no copy and no null mapping.
        return ((ChannelListIQ) sendIq(request)).getChannels();
    }

    /** Joins a public channel; returns the id of the channel joined. */
    public final String joinChannel(DomainBareJid service, String channelId) throws SmackException.NoResponseException, XMPPException.XMPPErrorException, SmackException.NotConnectedException, InterruptedException {
        ChannelListIQ request = new ChannelListIQ(ChannelListIQ.JOIN, null, channelId, java.util.Collections.emptyList(), null, null, null, null);
        request.setType(IQ.Type.set);
        request.setTo(service);
        // The id comes straight from the reply, without the empty-string fallback that the create
        // methods apply.
        return ((ChannelListIQ) sendIq(request)).getChannelId();
    }

    /** Leaves a channel: the user is no longer one of its members. */
    public final void leaveChannel(DomainBareJid service, String channelId) throws SmackException.NoResponseException, XMPPException.XMPPErrorException, SmackException.NotConnectedException, InterruptedException {
        ChannelListIQ request = new ChannelListIQ(ChannelListIQ.LEAVE, null, channelId, java.util.Collections.emptyList(), null, null, null, null);
        request.setType(IQ.Type.set);
        request.setTo(service);
        // The reply is not read; success means sendIq returned without throwing.
        sendIq(request);
    }

    /** A channel's details, or {@link ChannelInfoIQResult#EMPTY} when the service has none. */
    public final ChannelInfoIQResult getChannelInfo(DomainBareJid service, String channelId) throws SmackException.NoResponseException, XMPPException.XMPPErrorException, SmackException.NotConnectedException, InterruptedException {
        // A get request built from the info class itself with only the channel id filled in; the
        // service's reply, parsed by ChannelInfoIQProvider, is cast back to the same class.
        ChannelInfoIQResult request = new ChannelInfoIQResult(channelId, null, null, "", java.util.Collections.emptyList());
        request.setType(IQ.Type.get);
        request.setTo(service);
        return (ChannelInfoIQResult) sendIq(request);
    }
}

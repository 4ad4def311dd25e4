package net.evvotec.sip.data.datasource.xmpp.managers.channel;

import kotlin.jvm.internal.DefaultConstructorMarker;

import net.evvotec.sip.data.datasource.xmpp.managers.XmppManagerBase;
import net.evvotec.sip.data.datasource.xmpp.managers.companysms.GetCompanySmsGroupsIQProvider;

import org.jivesoftware.smack.XMPPConnection;
import org.jivesoftware.smack.provider.ProviderManager;

import voip.app.data.source.remote.xmpp.managers.ManagerFactory;

/**
 * Registers the IQ providers for channel search, info, modify, leave and join, plus company
 * groups, so replies in these namespaces are parsed into typed IQs.
 */
public final class ChannelsManager extends XmppManagerBase {
    public static final ManagerFactory factory = new ManagerFactory() {
        @Override
        public XmppManagerBase create(XMPPConnection connection) {
            return new ChannelsManager(connection, null);
        }
    };

    /**
     * ProviderManager registrations are static and shared by all connections, so each provider is
     * added only when absent, and one already registered for the same element and namespace is
     * kept. The marker argument is never read.
     */
    public ChannelsManager(XMPPConnection connection, DefaultConstructorMarker marker) {
        super(connection);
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
        // This one uses the groups namespace rather than the channel one.
        if (ProviderManager.getIQProvider("company_groups", "ips:xmpp:groups:1") == null) {
            ProviderManager.addIQProvider("company_groups", "ips:xmpp:groups:1", new GetCompanySmsGroupsIQProvider());
        }
    }
}

package net.evvotec.sip.data.datasource.xmpp.managers.channel.managemembers;

import kotlin.jvm.internal.DefaultConstructorMarker;

import net.evvotec.sip.data.datasource.xmpp.managers.XmppManagerBase;
import net.evvotec.sip.data.datasource.xmpp.managers.channel.managemembers.addmembers.providers.AddMembersIQProvider;
import net.evvotec.sip.data.datasource.xmpp.managers.channel.managemembers.removemembers.providers.RemoveMembersIQProvider;

import org.jivesoftware.smack.XMPPConnection;
import org.jivesoftware.smack.provider.ProviderManager;

import voip.app.data.source.remote.xmpp.managers.ManagerFactory;

/**
 * Registers the parsers for adding and removing channel members. They share the channel namespace
 * with the ChannelsManager providers but use their own element names.
 */
public final class ChannelMembersManager extends XmppManagerBase {
    public static final ManagerFactory factory = new ManagerFactory() {
        @Override
        public XmppManagerBase create(XMPPConnection connection) {
            return new ChannelMembersManager(connection, null);
        }
    };

    /**
     * Registration is process-wide and skipped when a provider is present, so creating one manager
     * per connection registers each provider only once.
     */
    public ChannelMembersManager(XMPPConnection connection, DefaultConstructorMarker marker) {
        super(connection);
        if (ProviderManager.getIQProvider("add", "ips:xmpp:channel:1") == null) {
            ProviderManager.addIQProvider("add", "ips:xmpp:channel:1", new AddMembersIQProvider());
        }
        if (ProviderManager.getIQProvider("remove", "ips:xmpp:channel:1") == null) {
            ProviderManager.addIQProvider("remove", "ips:xmpp:channel:1", new RemoveMembersIQProvider());
        }
    }
}

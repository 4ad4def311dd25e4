/*
 * Caches disco#items answers for the connection's own service domain and exposes them to Smack as
 * a lookup shortcut. FACTORY builds the manager and registers a DiscoItemsLookupShortcut tied to
 * that connection's service domain, adding one per call. getDiscoverItems builds a key from the
 * jid and the domain's entity caps version, checks itemsCache, then parses XML kept in the
 * DiscoItemsPersistentCache storage, and only then queries the entity. A non-null answer is stored
 * both in memory and as XML. A failed restore from storage falls through to the network query
 * instead of failing the lookup.
 */
package net.evvotec.sip.data.datasource.xmpp.managers.servicediscovery;

import a0.c.a.g;
import a0.c.c.d.c;

import app.sip.data.source.xmpp.managers.common.ManagerFactory;
import app.sip.data.source.xmpp.managers.common.caps.DiscoItemsPersistentCache;
import app.sip.logging.LoggerDelegates;
import app.sip.logging.api.logger.LogSubsystem;
import app.sip.logging.api.logger.Logger;

import java.io.StringReader;

import net.evvotec.sip.data.datasource.xmpp.managers.XmppManagerBase;

import org.jivesoftware.smack.SmackException;
import org.jivesoftware.smack.XMPPConnection;
import org.jivesoftware.smack.XMPPException;
import org.jivesoftware.smack.packet.IQ;
import org.jivesoftware.smack.util.PacketParserUtils;
import org.jivesoftware.smackx.caps.EntityCapsManager;
import org.jivesoftware.smackx.caps.cache.DiscoveryItemsPersistentCache;
import org.jivesoftware.smackx.disco.DiscoItemsLookupShortcutMechanism;
import org.jivesoftware.smackx.disco.ServiceDiscoveryManager;
import org.jivesoftware.smackx.disco.packet.DiscoverItems;

import y.d;
import y.t.c.j;

public final class DiscoItemsServicesCacheManager extends XmppManagerBase {
    public static final ManagerFactory FACTORY = new ManagerFactory() {
        @Override
        public XmppManagerBase create(XMPPConnection connection) {
            j.e(connection, "connection");
            DiscoItemsServicesCacheManager discoItemsServicesCacheManager = new DiscoItemsServicesCacheManager(connection);
            // The domain captured here is the one the shortcut compares every requested jid
            // against for as long as it stays registered.
            a0.c.a.b_2 xmppServiceDomain = connection.getXMPPServiceDomain();
            j.d(xmppServiceDomain, "connection.xmppServiceDomain");
            ServiceDiscoveryManager.addDiscoItemsLookupShortcutMechanism(new DiscoItemsLookupShortcut(discoItemsServicesCacheManager, xmppServiceDomain));
            return discoItemsServicesCacheManager;
        }
    };
    public final c<String, DiscoverItems> itemsCache;
    public final d logger$delegate;

    public static final class DiscoItemsLookupShortcut extends DiscoItemsLookupShortcutMechanism {
        public final DiscoItemsServicesCacheManager manager;
        /**
         * Fixed when the shortcut is built; requests for any other jid return null without
         * reaching the manager.
         */
        public final a0.c.a.b_2 xmppServiceDomain;

        /**
         * The name and 101 go to DiscoItemsLookupShortcutMechanism unchanged.
         */
        public DiscoItemsLookupShortcut(DiscoItemsServicesCacheManager manager, a0.c.a.b_2 xmppServiceDomain) {
            super("DiscoItemsServicesCacheManager", 101);
            j.e(manager, "manager");
            j.e(xmppServiceDomain, "xmppServiceDomain");
            this.manager = manager;
            this.xmppServiceDomain = xmppServiceDomain;
        }

        @Override
        public DiscoverItems getDiscoverItemsByUser(ServiceDiscoveryManager serviceDiscoveryManager, g chatJid) throws InterruptedException, SmackException.NoResponseException, SmackException.NotConnectedException, XMPPException.XMPPErrorException {
            // Only the items of the own service domain are cached
            if (j.a(chatJid, this.xmppServiceDomain)) {
                return this.manager.getDiscoverItems(serviceDiscoveryManager, chatJid);
            }
            return null;
        }
    }

    public DiscoItemsServicesCacheManager(XMPPConnection connection) {
        super(connection);
        j.e(connection, "connection");
        this.logger$delegate = LoggerDelegates.lazyLogger$default(this, LogSubsystem.Data.Xmpp.Managers.Common.INSTANCE, null, 2);
        this.itemsCache = new c<>(10);
    }

    @Override
    public Logger getLogger() {
        return (Logger) this.logger$delegate.getValue();
    }

    public final DiscoverItems getDiscoverItems(ServiceDiscoveryManager serviceDiscoveryManager, g chatJid) throws InterruptedException, SmackException.NoResponseException, SmackException.NotConnectedException, XMPPException.XMPPErrorException {
        // Jids for which chatJid.A() is false get null before any cache or network access.
        if (!chatJid.A()) {
            return null;
        }
        XMPPConnection connection = connection();
        String ver = null;
        EntityCapsManager.NodeVerHash nodeVerHashByJid = null;
        a0.c.a.b_2 xmppServiceDomain = connection == null ? null : connection.getXMPPServiceDomain();
        if (xmppServiceDomain != null) {
            nodeVerHashByJid = EntityCapsManager.getNodeVerHashByJid(xmppServiceDomain);
        }
        if (nodeVerHashByJid != null) {
            ver = nodeVerHashByJid.getVer();
        }
        // Without a connection, a service domain or a caps version for that domain there is no
        // key, so null is returned. Since the key includes the domain's version, a new version
        // leaves stored entries unmatched and the items are fetched again.
        if (ver == null) {
            return null;
        }
        // Cache key: the jid together with the server's entity caps version
        String nodeVer = j.k(chatJid + "/", ver);
        DiscoverItems discoverItems = this.itemsCache.get(nodeVer);
        if (discoverItems == null) {
            DiscoveryItemsPersistentCache discoveryItemsPersistentCache = EntityCapsManager.getDiscoveryItemsPersistentCache();
            if (discoveryItemsPersistentCache != null) {
                DiscoItemsPersistentCache itemsPersistentCache = (DiscoItemsPersistentCache) discoveryItemsPersistentCache;
                j.e(nodeVer, "nodeVer");
                // Storage holds the answer as XML text under nodeVer, the text written by the
                // store step below; a null string means nothing was saved for this key.
                String storedXml = itemsPersistentCache.storage.getString(nodeVer);
                if (storedXml != null) {
                    try {
                        // Parsing rebuilds a whole IQ from the stored text; an IQ of any other
                        // type is treated as a miss instead of being cast.
                        IQ iq = PacketParserUtils.parseIQ(PacketParserUtils.getParserFor(new StringReader(storedXml)));
                        if (iq instanceof DiscoverItems) {
                            discoverItems = (DiscoverItems) iq;
                        } else {
                            discoverItems = null;
                        }
                    } catch (Exception exception) {
                        // Unparsable stored XML is logged with its key through the persistent
                        // cache's own logger and treated as a miss, so it costs one network query
                        // instead of an exception. A non-null answer from that query then
                        // overwrites the entry under the same key.
                        Logger.DefaultImpls.error$default((Logger) itemsPersistentCache.logger$delegate.getValue(), exception, "[nodeVer:" + nodeVer + "]", null, 4, null);
                        discoverItems = null;
                    }
                } else {
                    discoverItems = null;
                }
            } else {
                discoverItems = null;
            }
        }
        if (discoverItems == null) {
            // Reached only when both memory and storage missed; the entity is queried with a null
            // node and the call blocks for the answer.
            discoverItems = serviceDiscoveryManager.discoverItems(chatJid, null);
            if (discoverItems == null) {
                // A null answer drops the memory entry. A non-null one is kept in memory and
                // serialized with toXML(null) into storage, producing the same text the restore
                // path parses.
                this.itemsCache.remove(nodeVer);
            } else {
                this.itemsCache.put(nodeVer, discoverItems);
                DiscoveryItemsPersistentCache discoveryItemsPersistentCache = EntityCapsManager.getDiscoveryItemsPersistentCache();
                if (discoveryItemsPersistentCache != null) {
                    DiscoItemsPersistentCache itemsPersistentCache = (DiscoItemsPersistentCache) discoveryItemsPersistentCache;
                    j.e(nodeVer, "nodeVer");
                    j.e(discoverItems, "info");
                    itemsPersistentCache.storage.putString(nodeVer, discoverItems.toXML(null).toString());
                }
            }
        } else {
            // This debug line is written only when memory or storage supplied the answer.
            Logger.DefaultImpls.debug$default((Logger) this.logger$delegate.getValue(), j.k("Restored disco#items from cache ", nodeVer), null, 2, null);
        }
        return discoverItems;
    }
}

/*
 * Serves disco#info answers from two cache levels and plugs them into Smack's service discovery as
 * a lookup shortcut. FACTORY builds the manager and registers a DiscoInfoLookupShortcut for it,
 * keeping one static shortcut so only the newest manager is consulted. When
 * ServiceDiscoveryManager calls the shortcut, getDiscoverInfo builds a key from the jid and the
 * service domain's entity caps version. It tries infoCache, then the EntityCapsManager persistent
 * cache, and finally queries the entity, writing a non-null answer back to both levels. A null
 * return means the shortcut has no answer for that jid.
 */
package net.evvotec.sip.data.datasource.xmpp.managers.servicediscovery;

import a0.c.a.g;
import a0.c.c.d.c;

import app.sip.data.source.xmpp.managers.common.ManagerFactory;
import app.sip.data.source.xmpp.managers.common.caps.DiscoInfoPersistentCache;
import app.sip.logging.LoggerDelegates;
import app.sip.logging.api.logger.LogSubsystem;
import app.sip.logging.api.logger.Logger;

import net.evvotec.sip.data.datasource.xmpp.managers.XmppManagerBase;

import org.jivesoftware.smack.SmackException;
import org.jivesoftware.smack.XMPPConnection;
import org.jivesoftware.smack.XMPPException;
import org.jivesoftware.smackx.caps.EntityCapsManager;
import org.jivesoftware.smackx.caps.cache.EntityCapsPersistentCache;
import org.jivesoftware.smackx.disco.DiscoInfoLookupShortcutMechanism;
import org.jivesoftware.smackx.disco.ServiceDiscoveryManager;
import org.jivesoftware.smackx.disco.packet.DiscoverInfo;

import y.d;
import y.t.c.j;

public final class DiscoInfoServicesCacheManager extends XmppManagerBase {
    public static final ManagerFactory FACTORY = new ManagerFactory() {
        @Override
        public XmppManagerBase create(XMPPConnection connection) {
            j.e(connection, "connection");
            DiscoInfoServicesCacheManager discoInfoServicesCacheManager = new DiscoInfoServicesCacheManager(connection);
            // The shortcut is registered through a static method, not on the connection instance.
            // The shortcut of the previous manager is replaced by the one of the new manager.
            synchronized (DiscoInfoServicesCacheManager.class) {
                if (lookupShortcut != null) {
                    ServiceDiscoveryManager.removeDiscoInfoLookupShortcutMechanism(lookupShortcut);
                }
                lookupShortcut = new DiscoInfoLookupShortcut(discoInfoServicesCacheManager);
                ServiceDiscoveryManager.addDiscoInfoLookupShortcutMechanism(lookupShortcut);
            }
            return discoInfoServicesCacheManager;
        }
    };
    /**
     * One slot shared by every connection's manager, read and written only under the class lock in
     * FACTORY.
     */
    private static DiscoInfoLookupShortcut lookupShortcut;
    public final c<String, DiscoverInfo> infoCache;
    public final d logger$delegate;

    /**
     * Forwards each shortcut call to the single manager it was built with; the name and 101 go to
     * DiscoInfoLookupShortcutMechanism unchanged.
     */
    public static final class DiscoInfoLookupShortcut extends DiscoInfoLookupShortcutMechanism {
        public final DiscoInfoServicesCacheManager manager;

        public DiscoInfoLookupShortcut(DiscoInfoServicesCacheManager manager) {
            super("DiscoInfoServicesCacheManager", 101);
            j.e(manager, "manager");
            this.manager = manager;
        }

        @Override
        public DiscoverInfo getDiscoverInfoByUser(ServiceDiscoveryManager serviceDiscoveryManager, g chatJid) throws InterruptedException, SmackException.NoResponseException, SmackException.NotConnectedException, XMPPException.XMPPErrorException {
            return this.manager.getDiscoverInfo(serviceDiscoveryManager, chatJid);
        }
    }

    public DiscoInfoServicesCacheManager(XMPPConnection connection) {
        super(connection);
        j.e(connection, "connection");
        this.logger$delegate = LoggerDelegates.lazyLogger$default(this, LogSubsystem.Data.Xmpp.Managers.Common.INSTANCE, null, 2);
        // infoCache belongs to this manager and is filled only after a network answer, so it
        // starts empty for each new connection's manager.
        this.infoCache = new c<>(1000);
    }

    @Override
    public Logger getLogger() {
        return (Logger) this.logger$delegate.getValue();
    }

    public final DiscoverInfo getDiscoverInfo(ServiceDiscoveryManager serviceDiscoveryManager, g chatJid) throws InterruptedException, SmackException.NoResponseException, SmackException.NotConnectedException, XMPPException.XMPPErrorException {
        // Jids for which chatJid.A() is false get null at once, without touching either cache or
        // the network.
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
        // Without a connection, a service domain or a known caps version for that domain there is
        // no key, so null is returned and nothing is queried. Because the key includes the
        // domain's version, a new server caps version leaves old entries unmatched and forces
        // fresh queries.
        if (ver == null) {
            return null;
        }
        // Cache key: the jid together with the server's entity caps version
        String nodeVer = j.k(chatJid + "/", ver);
        DiscoverInfo discoverInfo = this.infoCache.get(nodeVer);
        if (discoverInfo == null) {
            EntityCapsPersistentCache persistentCache = EntityCapsManager.getPersistentCache();
            // The cast requires the persistent cache registered with EntityCapsManager to be a
            // DiscoInfoPersistentCache.
            if (persistentCache == null) {
                discoverInfo = null;
            } else {
                discoverInfo = ((DiscoInfoPersistentCache) persistentCache).lookup(nodeVer);
            }
        }
        if (discoverInfo == null) {
            // Both levels missed, so the entity is queried directly with a null node, and the call
            // blocks until it answers or one of the declared exceptions is thrown.
            discoverInfo = serviceDiscoveryManager.discoverInfo(chatJid, null);
            if (discoverInfo == null) {
                // A null answer removes any memory entry under the key; a non-null one goes to
                // memory first and then to the persistent cache when one is registered.
                this.infoCache.remove(nodeVer);
            } else {
                this.infoCache.put(nodeVer, discoverInfo);
                EntityCapsPersistentCache persistentCache = EntityCapsManager.getPersistentCache();
                if (persistentCache != null) {
                    ((DiscoInfoPersistentCache) persistentCache).store(nodeVer, discoverInfo);
                }
            }
        } else {
            // This debug line is written only when memory or the persistent cache supplied the
            // answer.
            Logger.DefaultImpls.debug$default((Logger) this.logger$delegate.getValue(), j.k("Restored disco#info from cache ", nodeVer), null, 2, null);
        }
        return discoverInfo;
    }
}

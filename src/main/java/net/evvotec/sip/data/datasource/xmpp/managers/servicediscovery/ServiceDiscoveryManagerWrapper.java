/*
 * Wraps Smack's service discovery for one XMPP connection, adding two caches: disco info per
 * entity in a small cache whose entries expire, and feature-to-service answers in a concurrent
 * map. Every query to the underlying ServiceDiscoveryManager runs while holding a lock on that
 * manager, so concurrent callers run their discovery queries one at a time. findHttpUploadService
 * lists the server domain's items and fetches info for each until one advertises HTTP upload, then
 * builds the upload service from that info. findMucService and getSmsServiceName look up a feature
 * and fall back to a subdomain of the connection's service domain when discovery gives nothing or
 * fails.
 */
package net.evvotec.sip.data.datasource.xmpp.managers.servicediscovery;


import java.util.concurrent.ConcurrentHashMap;

import net.evvotec.sip.data.datasource.xmpp.managers.ManagerFactory;
import net.evvotec.sip.data.datasource.xmpp.managers.XmppManagerBase;
import net.evvotec.sip.data.datasource.xmpp.managers.attachments.HttpUploadService;
import net.evvotec.sipdata.utils.log.AppFeature;
import net.evvotec.sipdata.utils.log.AppSoftwareLevel;
import net.evvotec.sipdata.utils.log.ILogger;
import net.evvotec.sipdata.utils.log.LoggerFactory;

import org.jivesoftware.smack.SmackException;
import org.jivesoftware.smack.XMPPConnection;
import org.jivesoftware.smack.XMPPException;
import org.jivesoftware.smackx.disco.ServiceDiscoveryManager;
import org.jivesoftware.smackx.disco.packet.DiscoverInfo;
import org.jivesoftware.smackx.disco.packet.DiscoverItems;
import org.jivesoftware.smackx.xdata.FormField;
import org.jivesoftware.smackx.xdata.packet.DataForm;

import org.jxmpp.jid.DomainBareJid;
import org.jxmpp.jid.Jid;
import org.jxmpp.jid.impl.JidCreate;
import org.jxmpp.util.cache.ExpirationCache;

import kotlin.Lazy;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

public final class ServiceDiscoveryManagerWrapper extends XmppManagerBase {
    public static final Companion Companion = null;
    /**
     * Builds a wrapper for a given connection; both getInstance methods obtain their instance
     * through this factory's getInstanceFor and cast the result.
     */
    public static final ManagerFactory factory = new ManagerFactory() {
        @Override
        public XmppManagerBase create(XMPPConnection connection) {
            Intrinsics.checkNotNullParameter(connection, "connection");
            return new ServiceDiscoveryManagerWrapper(connection, null);
        }
    };
    public final Lazy<? extends ILogger> logger$delegate;
    public final ServiceDiscoveryManager serviceDiscoveryManager;
    /**
     * Feature namespace to the service domain that advertised it; the shown code only adds
     * entries, so a cached answer is reused for the wrapper's lifetime.
     */
    public final ConcurrentHashMap<String, DomainBareJid> servicesByFeature;
    /**
     * Holds at most 25 entries, each expiring after 86,400,000 ms, which is 24 hours.
     */
    public final ExpirationCache<Jid, DiscoverInfo> discoverInfoCache;

    public static final class Companion {
        public static final ServiceDiscoveryManagerWrapper getInstance(XMPPConnection connection) {
            Intrinsics.checkNotNullParameter(connection, "connection");
            return (ServiceDiscoveryManagerWrapper) ServiceDiscoveryManagerWrapper.factory.getInstanceFor(connection);
        }
    }

    public ServiceDiscoveryManagerWrapper(XMPPConnection xMPPConnection, DefaultConstructorMarker marker) {
        super(xMPPConnection);
        // The logger is only created on the first getLogger call.
        this.logger$delegate = LoggerFactory.lazyLogger(this, AppSoftwareLevel.DataSource.Network.Protocol.XMPP.INSTANCE, AppFeature.User.Messaging.INSTANCE);
        this.serviceDiscoveryManager = ServiceDiscoveryManager.getInstanceFor(xMPPConnection);
        this.servicesByFeature = new ConcurrentHashMap<>(100);
        this.discoverInfoCache = new ExpirationCache<>(25, 86400000L);
    }

    public static final ServiceDiscoveryManagerWrapper getInstance(XMPPConnection connection) {
        return (ServiceDiscoveryManagerWrapper) factory.getInstanceFor(connection);
    }

    /**
     * With useCache true, a cached, unexpired answer is returned without a query, and a fresh
     * answer is stored; with false, the server is always queried and the cache is neither read nor
     * written.
     */
    public final DiscoverInfo getDiscoverInfo(DomainBareJid entityID, boolean useCache) throws SmackException.NoResponseException, XMPPException.XMPPErrorException, SmackException.NotConnectedException, InterruptedException {
        if (useCache) {
            DiscoverInfo discoverInfo = this.discoverInfoCache.get(entityID);
            if (discoverInfo != null) {
                return discoverInfo;
            }
        }
        DiscoverInfo discoverInfoDiscoverInfo;
        // Holding this lock keeps the query from overlapping other discovery calls made by this
        // wrapper.
        synchronized (this.serviceDiscoveryManager) {
            discoverInfoDiscoverInfo = this.serviceDiscoveryManager.discoverInfo(entityID);
            Intrinsics.checkNotNullExpressionValue(discoverInfoDiscoverInfo, "serviceDiscoveryManager.discoverInfo(entityID)");
        }
        if (useCache) {
            this.discoverInfoCache.put(entityID, discoverInfoDiscoverInfo);
        }
        return discoverInfoDiscoverInfo;
    }

    /**
     * The item list of the server domain is queried fresh on every call, and useCache only affects
     * the per-item info lookups; returns the first item advertising HTTP upload, or null if none
     * does.
     */
    public final HttpUploadService findHttpUploadService(boolean useCache) throws SmackException.NoResponseException, XMPPException.XMPPErrorException, SmackException.NotConnectedException, InterruptedException {
        try {
            DomainBareJid xMPPServiceDomain = connection().getXMPPServiceDomain();
            Intrinsics.checkNotNullExpressionValue(xMPPServiceDomain, "connection().xmppServiceDomain");
            DiscoverItems discoverItems;
            synchronized (this.serviceDiscoveryManager) {
                discoverItems = this.serviceDiscoveryManager.discoverItems(xMPPServiceDomain);
                Intrinsics.checkNotNullExpressionValue(discoverItems, "serviceDiscoveryManager.discoverItems(entityID)");
            }
            for (DiscoverItems.Item item : discoverItems.getItems()) {
                Intrinsics.checkNotNullExpressionValue(item, "discoverItems.items");
                DomainBareJid address = item.getEntityID().asDomainBareJid();
                Intrinsics.checkNotNullExpressionValue(address, "address");
                DiscoverInfo discoverInfo = getDiscoverInfo(address, useCache);
                if (supportsHttpUpload(discoverInfo)) {
                    // Rebuilds the JID from its string form, giving a value equal to address.
                    DomainBareJid domainBareJid = JidCreate.domainBareFrom(address.toString());
                    Intrinsics.checkNotNullExpressionValue(domainBareJid, "domainBareFrom(address)");
                    return createUploadService(domainBareJid, discoverInfo);
                }
            }
            return null;
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    /**
     * Checks the map without locking first, then checks again under the lock, so a thread that
     * waited behind another's lookup for the same feature reuses that result instead of querying
     * again; a null result is not stored, so a later call queries again.
     */
    public final DomainBareJid findService(String str) throws SmackException.NoResponseException, XMPPException.XMPPErrorException, SmackException.NotConnectedException, InterruptedException {
        DomainBareJid jid = this.servicesByFeature.get(str);
        if (jid != null) {
            return jid;
        }
        synchronized (this.serviceDiscoveryManager) {
            DomainBareJid jidFindService = this.servicesByFeature.get(str);
            if (jidFindService == null) {
                // The second argument asks Smack to use its own discovery cache as well.
                jidFindService = this.serviceDiscoveryManager.findService(str, true);
                if (jidFindService != null) {
                    // putIfAbsent keeps whichever value was stored first, and that value is
                    // returned.
                    DomainBareJid jidPutIfAbsent = this.servicesByFeature.putIfAbsent(str, jidFindService);
                    if (jidPutIfAbsent != null) {
                        jidFindService = jidPutIfAbsent;
                    }
                }
            }
            return jidFindService;
        }
    }

    /**
     * If the MUC feature is not found, or the lookup failed and was logged, it guesses
     * "conference." plus the service domain; for example, example.com gives
     * conference.example.com. It returns null only when there is no connection or domain.
     */
    public final DomainBareJid findMucService() {
        try {
            DomainBareJid jidFindServiceOrNull = findServiceOrNull("http://jabber.org/protocol/muc");
            if (jidFindServiceOrNull == null) {
                XMPPConnection connection = connection();
                DomainBareJid mucService = null;
                DomainBareJid xMPPServiceDomain = connection != null ? connection.getXMPPServiceDomain() : null;
                if (xMPPServiceDomain != null) {
                    mucService = JidCreate.domainBareFrom("conference." + xMPPServiceDomain);
                }
                return mucService;
            }
            return jidFindServiceOrNull;
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    /**
     * Any Exception, including InterruptedException, is logged with the feature tag and turned
     * into null.
     */
    public final DomainBareJid findServiceOrNull(String str) {
        try {
            return findService(str);
        } catch (Exception e) {
            getLogger().error(e, "[feature:" + str + ']', null);
            return null;
        }
    }

    /**
     * Same fallback scheme as findMucService, but with an "sms." prefix, for example
     * sms.example.com, and the result is returned as a plain string.
     */
    public final String getSmsServiceName() {
        DomainBareJid jidFindServiceOrNull = findServiceOrNull("ips:xmpp:chat:sms");
        String string = jidFindServiceOrNull != null ? jidFindServiceOrNull.toString() : null;
        if (string != null) {
            return string;
        }
        XMPPConnection connection = connection();
        DomainBareJid xMPPServiceDomain = connection != null ? connection.getXMPPServiceDomain() : null;
        return xMPPServiceDomain != null ? "sms." + xMPPServiceDomain : null;
    }

    /**
     * The info must advertise HTTP upload, or an AssertionError is thrown whether or not
     * assertions are enabled. The size limit comes from the first value of the info's
     * max-file-size form field; for example, "104857600" gives 104857600L. A non-numeric value
     * throws NumberFormatException.
     */
    public final HttpUploadService createUploadService(DomainBareJid jid, DiscoverInfo discoverInfo) {
        if (!supportsHttpUpload(discoverInfo)) {
            throw new AssertionError();
        }
        DataForm dataForm = DataForm.from(discoverInfo);
        if (dataForm != null) {
            FormField field = dataForm.getField("max-file-size");
            String firstValue = field != null ? field.getFirstValue() : null;
            if (firstValue != null) {
                return new HttpUploadService(jid, Long.valueOf(Long.parseLong(firstValue)));
            }
        }
        // No form or no field means no size limit value is supplied.
        return new HttpUploadService(jid, null, 2);
    }

    public final boolean supportsHttpUpload(DiscoverInfo discoverInfo) {
        // This namespace is the one defined by XEP-0363 HTTP File Upload.
        return discoverInfo.containsFeature("urn:xmpp:http:upload:0");
    }

    public ILogger getLogger() {
        return this.logger$delegate.getValue();
    }

    // Rethrows any throwable, including checked ones, without declaring it
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}

package net.evvotec.sip.data.datasource.xmpp.managers.servicediscovery;

import a0.c.a.b_2;
import a0.c.a.g;

import app.core.client.data.datasource.xmpp.managers.ManagerFactory;
import app.core.client.data.datasource.xmpp.managers.upload.HttpUploadService;
import app.core.common.CommonExtensions;
import app.core.common.util.logging.LogTag;
import app.core.common.util.logging.Logger;

import java.util.concurrent.ConcurrentHashMap;

import net.evvotec.sip.data.datasource.xmpp.managers.XmppManagerBase;

import org.jivesoftware.smack.SmackException;
import org.jivesoftware.smack.XMPPConnection;
import org.jivesoftware.smack.XMPPException;
import org.jivesoftware.smackx.disco.ServiceDiscoveryManager;
import org.jivesoftware.smackx.disco.packet.DiscoverInfo;
import org.jivesoftware.smackx.disco.packet.DiscoverItems;
import org.jivesoftware.smackx.xdata.FormField;
import org.jivesoftware.smackx.xdata.packet.DataForm;

import y.d;
import y.t.c.f;
import y.t.c.j;

/**
 * Wraps Smack's ServiceDiscoveryManager for one connection. Every query to that manager is made
 * while holding its monitor, so queries made through this class never run at the same time.
 */
public final class ServiceDiscoveryManagerWrapper extends XmppManagerBase {
    public static final Companion Companion = null;
    public static final ManagerFactory factory = new ManagerFactory() {
        @Override
        public XmppManagerBase create(XMPPConnection connection) {
            j.e(connection, "connection");
            return new ServiceDiscoveryManagerWrapper(connection, null);
        }
    };
    public final d logger$delegate;
    public final ServiceDiscoveryManager serviceDiscoveryManager;
    public final ConcurrentHashMap<String, b_2> servicesByFeature;
    public final a0.c.c.d.b_2<g, DiscoverInfo> discoverInfoCache;

    public static final class Companion {
        public static final ServiceDiscoveryManagerWrapper getInstance(XMPPConnection connection) {
            j.e(connection, "connection");
            return (ServiceDiscoveryManagerWrapper) ServiceDiscoveryManagerWrapper.factory.getInstanceFor(connection);
        }
    }

    public ServiceDiscoveryManagerWrapper(XMPPConnection xMPPConnection, f marker) {
        super(xMPPConnection);
        this.logger$delegate = CommonExtensions.lazyLogger(this, LogTag.Data.Xmpp.Managers.ServiceDiscovery.INSTANCE, null, 2);
        this.serviceDiscoveryManager = ServiceDiscoveryManager.getInstanceFor(xMPPConnection);
        // Keyed by feature string. ConcurrentHashMap rejects null keys and null values.
        this.servicesByFeature = new ConcurrentHashMap<>(100);
        this.discoverInfoCache = new a0.c.c.d.b_2<>(25, 86400000L);
    }

    public static final ServiceDiscoveryManagerWrapper getInstance(XMPPConnection connection) {
        return (ServiceDiscoveryManagerWrapper) factory.getInstanceFor(connection);
    }

    /**
     * With useCache false the cache is neither read nor written, so a fresh query does not refresh
     * the stored entry.
     */
    public final DiscoverInfo getDiscoverInfo(b_2 entityID, boolean useCache) throws SmackException.NoResponseException, XMPPException.XMPPErrorException, SmackException.NotConnectedException, InterruptedException {
        if (useCache) {
            DiscoverInfo discoverInfo = this.discoverInfoCache.get(entityID);
            if (discoverInfo != null) {
                return discoverInfo;
            }
        }
        DiscoverInfo discoverInfoDiscoverInfo;
        // Same lock as in findHttpUploadService and findService.
        synchronized (this.serviceDiscoveryManager) {
            discoverInfoDiscoverInfo = this.serviceDiscoveryManager.discoverInfo(entityID);
            j.d(discoverInfoDiscoverInfo, "serviceDiscoveryManager.discoverInfo(entityID)");
        }
        if (useCache) {
            this.discoverInfoCache.put(entityID, discoverInfoDiscoverInfo);
        }
        return discoverInfoDiscoverInfo;
    }

    /**
     * Returns the upload service from the first item of the service domain whose info lists HTTP
     * Upload, or null when none does. Each item costs one info query unless its info is cached.
     * Any throwable is rethrown unchanged.
     */
    public final HttpUploadService findHttpUploadService(boolean useCache) throws SmackException.NoResponseException, XMPPException.XMPPErrorException, SmackException.NotConnectedException, InterruptedException {
        try {
            b_2 xMPPServiceDomain = connection().getXMPPServiceDomain();
            j.d(xMPPServiceDomain, "connection().xmppServiceDomain");
            DiscoverItems discoverItems;
            synchronized (this.serviceDiscoveryManager) {
                discoverItems = this.serviceDiscoveryManager.discoverItems(xMPPServiceDomain);
                j.d(discoverItems, "serviceDiscoveryManager.discoverItems(entityID)");
            }
            for (DiscoverItems.Item item : discoverItems.getItems()) {
                j.d(item, "discoverItems.items");
                b_2 address = a0.c.a.h.d.c(item.getEntityID());
                j.d(address, "address");
                DiscoverInfo discoverInfo = getDiscoverInfo(address, useCache);
                if (supportsHttpUpload(discoverInfo)) {
                    // The service is built from the domain bare form of the item address, not from
                    // the full address.
                    b_2 domainBareJid = a0.c.a.h.d.d(address.toString());
                    j.d(domainBareJid, "domainBareFrom(address)");
                    return createUploadService(domainBareJid, discoverInfo);
                }
            }
            return null;
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    /**
     * Double-checked lookup. The unlocked read serves cached hits. The read under the lock ensures
     * only one thread queries the server for a feature, and putIfAbsent keeps whichever value was
     * stored first.
     */
    public final b_2 findService(String str) throws SmackException.NoResponseException, XMPPException.XMPPErrorException, SmackException.NotConnectedException, InterruptedException {
        b_2 jid = this.servicesByFeature.get(str);
        if (jid != null) {
            return jid;
        }
        synchronized (this.serviceDiscoveryManager) {
            b_2 jidFindService = this.servicesByFeature.get(str);
            if (jidFindService == null) {
                jidFindService = this.serviceDiscoveryManager.findService(str, true);
                b_2 jidPutIfAbsent = this.servicesByFeature.putIfAbsent(str, jidFindService);
                if (jidPutIfAbsent != null) {
                    jidFindService = jidPutIfAbsent;
                }
            }
            return jidFindService;
        }
    }

    /**
     * Falls back to "conference." plus the service domain, for example example.org gives
     * conference.example.org. Returns null when there is no connection or domain.
     */
    public final b_2 findMucService() {
        try {
            b_2 jidFindServiceOrNull = findServiceOrNull("http://jabber.org/protocol/muc");
            if (jidFindServiceOrNull == null) {
                XMPPConnection connection = connection();
                b_2 mucService = null;
                b_2 xMPPServiceDomain = connection != null ? connection.getXMPPServiceDomain() : null;
                if (xMPPServiceDomain != null) {
                    mucService = a0.c.a.h.d.d("conference." + xMPPServiceDomain);
                }
                return mucService;
            }
            return jidFindServiceOrNull;
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    /**
     * Any Exception, checked or not, is logged together with the feature and turned into null.
     */
    public final b_2 findServiceOrNull(String str) {
        try {
            return findService(str);
        } catch (Exception e) {
            d loggerDelegate = this.logger$delegate;
            Logger.DefaultImpls.error((Logger) loggerDelegate.getValue(), e, "[feature:" + str + ']', null, 4, null);
            return null;
        }
    }

    public final String getSmsServiceName() {
        b_2 jidFindServiceOrNull = findServiceOrNull("ips:xmpp:chat:sms");
        String string = jidFindServiceOrNull != null ? jidFindServiceOrNull.toString() : null;
        if (string != null) {
            return string;
        }
        XMPPConnection connection = connection();
        b_2 xMPPServiceDomain = connection != null ? connection.getXMPPServiceDomain() : null;
        // Fallback follows the same pattern as the MUC one: example.org gives sms.example.org.
        return xMPPServiceDomain != null ? "sms." + xMPPServiceDomain : null;
    }

    /**
     * Precondition: discoverInfo must list HTTP Upload, otherwise AssertionError. A non-numeric
     * max-file-size throws NumberFormatException.
     */
    public final HttpUploadService createUploadService(b_2 jid, DiscoverInfo discoverInfo) {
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
        // Used when there is no data form or no max-file-size value, so the service is built
        // without a size.
        return new HttpUploadService(jid, null, 2);
    }

    public final boolean supportsHttpUpload(DiscoverInfo discoverInfo) {
        return discoverInfo.containsFeature("urn:xmpp:http:upload:0");
    }

    @Override
    public Logger getLogger() {
        return (Logger) this.logger$delegate.getValue();
    }

    // Rethrows any throwable, including checked ones, without declaring it
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}

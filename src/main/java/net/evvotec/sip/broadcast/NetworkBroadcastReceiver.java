/*
 * Tracks connectivity from connectivity-change and mobile-data broadcasts. It caches the last seen
 * connected, Wi-Fi, SSID and mobile-data values and calls the subclass's onNetworkChanged only
 * when one of them differs from the cache. The cached connection flags, combined with a live
 * mobile-data reading, also answer isNetworkAvailable and isCellularOnly.
 */
package net.evvotec.sip.broadcast;

import android.content.Context;
import android.content.Intent;

import java.util.Objects;
import net.evvotec.sipdata.utils.log.AppFeature;
import net.evvotec.sipdata.utils.log.Logger;
import net.evvotec.sipdata.utils.log.LoggerFactory;
import net.evvotec.sipdata.utils.log.AppSoftwareLevel;
import net.evvotec.sip.utils.network.NetworkInfoProvider;

public abstract class NetworkBroadcastReceiver extends BaseBroadcastReceiver {

    public final NetworkInfoProvider mNetworkInfoProvider;
    public boolean mIsConnected = false;

    public boolean mIsMobileDataEnabled = false;
    public boolean mIsConnectedWiFi = false;

    public String mSsid;
    public Logger mLogger;
    public static final int DEFAULT_STATE = 0;

    public NetworkBroadcastReceiver(NetworkInfoProvider networkState) {
        this.mNetworkInfoProvider = networkState;
    }

    @Override
    public void register(Context context, String... actions) {
        // Registers for connectivity changes and the mobile-data usage action, whatever actions
        // the caller passes.
        doRegister(context, "android.net.conn.CONNECTIVITY_CHANGE", "com.necam.mobileuc.MOBILE_DATA_USAGE_CHANGED");
    }

    @Override
    public void unregister(Context context) {
        doUnregister(context);
    }

    /**
     * True only when mobile data is off, the device is connected, and it is not on Wi-Fi; mobile
     * data is read live while the other two come from the cache.
     */
    public boolean isCellularOnly() {
        return !this.mNetworkInfoProvider.isMobileDataEnabled() && this.mIsConnected && !this.mIsConnectedWiFi;
    }

    public boolean isNetworkAvailable() {
        Logger logger = this.mLogger;
        if (logger != null) {
            logger.log("[mIsConnected:" + this.mIsConnected + "+ mIsConnectedWiFi:" + this.mIsConnectedWiFi + "+ isMobileDataEnabled:" + this.mNetworkInfoProvider.isMobileDataEnabled() + "]", null);
        }
        // Wi-Fi alone is enough; otherwise a connection counts only if mobile data is enabled, so
        // a cached connection with mobile data off gives false.
        return this.mIsConnectedWiFi || (this.mNetworkInfoProvider.isMobileDataEnabled() && this.mIsConnected);
    }

    public abstract void onNetworkChanged(boolean isConnected, boolean isWifiConnected, String ssid);

    @Override
    public void onReceive(Context context, Intent intent) {
        // The logger is created lazily on the first broadcast that carries a context.
        if (this.mLogger == null && context != null) {
            this.mLogger = LoggerFactory.createLogger(AppSoftwareLevel.DataSource.Network.State.INSTANCE, AppFeature.Common.INSTANCE);
        }
        Logger logger = this.mLogger;
        if (logger != null) {
            logger.trace(null);
        }
        boolean isMobileDataEnabled = this.mNetworkInfoProvider.isMobileDataEnabled();
        boolean isConnected = this.mNetworkInfoProvider.isConnected();
        boolean isWifiConnected = this.mNetworkInfoProvider.isWifiConnected();
        String ssid = this.mNetworkInfoProvider.getSsid(false);
        // Repeated broadcasts that change none of the four values return here. The cache starts as
        // false, false, null and false, so a first broadcast matching those values triggers
        // nothing.
        if (isConnected == this.mIsConnected && isWifiConnected == this.mIsConnectedWiFi && Objects.equals(ssid, this.mSsid) && this.mIsMobileDataEnabled == isMobileDataEnabled) {
            return;
        }
        this.mIsMobileDataEnabled = this.mNetworkInfoProvider.isMobileDataEnabled();
        this.mIsConnected = isConnected;
        this.mIsConnectedWiFi = isWifiConnected;
        this.mSsid = ssid;
        // The cache is updated even for a null intent, but the callback runs only for a real one.
        if (intent != null) {
            onNetworkChanged(isConnected, isWifiConnected, ssid);
        }
    }
}

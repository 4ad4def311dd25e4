/*
 * Variant that drives a Wi-Fi warning flag. Unlike its parent, onReceive skips the change check,
 * so every non-null broadcast refreshes the cached state and calls onNetworkChanged. The warning
 * is shown when mobile data is disabled and Wi-Fi is not connected.
 */
package net.evvotec.sip.broadcast;

import android.content.Context;
import android.content.Intent;

import app.modules.common.utils.logging.LogTags;
import app.modules.common.utils.logging.Logger;
import app.modules.common.utils.logging.LoggerFactory;
import app.modules.sip.di.component.AppComponent;
import net.evvotec.sip.utils.network.NetworkInfoProvider;

import net.evvotec.sip.CallScapeApp;

public abstract class WifiWarningBroadcastReceiver extends NetworkBroadcastReceiver {
    public boolean mIsWarningVisible;

    public Logger mWifiLogger;

    public WifiWarningBroadcastReceiver(NetworkInfoProvider networkInfoProvider) {
        super(networkInfoProvider);
    }

    @Override
    public void onNetworkChanged(boolean z2, boolean z3, String str) {
        // Mobile data is read from the app component's provider, not the injected one; with mobile
        // data off and Wi-Fi lost, the flag becomes true, and Wi-Fi coming back clears it.
        setWarningVisible(!((AppComponent) CallScapeApp.appComponent).getNetworkInfoProvider().isMobileDataEnabled() && !z3);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // Uses its own logger, reset on each broadcast instead of traced.
        if (this.mWifiLogger == null && context != null) {
            this.mWifiLogger = LoggerFactory.Companion.getLogger(context, LogTags.Broadcast.tag, null);
        }
        Logger logger = this.mWifiLogger;
        if (logger != null) {
            logger.reset(null);
        }
        boolean zIsConnected = this.mNetworkInfoProvider.isConnected();
        boolean zIsWifiConnected = this.mNetworkInfoProvider.isWifiConnected();
        String ssid = this.mNetworkInfoProvider.getSsid(false);
        this.mIsMobileDataEnabled = this.mNetworkInfoProvider.isMobileDataEnabled();
        this.mIsConnected = zIsConnected;
        this.mIsConnectedWiFi = zIsWifiConnected;
        this.mSsid = ssid;
        if (intent != null) {
            onNetworkChanged(zIsConnected, zIsWifiConnected, ssid);
        }
    }

    /**
     * Only stores the flag here; nothing in this class reads it.
     */
    public void setWarningVisible(boolean z2) {
        this.mIsWarningVisible = z2;
    }
}

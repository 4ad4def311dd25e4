/*
 * Base for services that must not be stopped before they finish creating. Stop requests that
 * arrive early are held in fields and replayed once onCreate has started the subclass's work.
 * Subclasses supply the notification channel id and the work to start. The channel is created on
 * first use with minimal importance and no sound, vibration or badge.
 */
package net.evvotec.sip.ui.service;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Intent;
import android.os.Build;

import com.necam.mobileuc.R;

public abstract class BaseForegroundService extends Service {
    public Intent deferredStopIntent;
    public boolean isCreated;
    public boolean stopRequested;

    public final void ensureNotificationChannel() {
        NotificationManager notificationManager;
        // Channels exist only from API 26. An existing channel with this id is left untouched, so
        // changes to the settings below only apply where the channel is new.
        if (Build.VERSION.SDK_INT >= 26 && (notificationManager = (NotificationManager) getSystemService("notification")) != null && notificationManager.getNotificationChannel(getChannelId()) == null) {
            // Importance 1 is NotificationManager.IMPORTANCE_MIN, and the light colour -16711936
            // is the ARGB value 0xFF00FF00, opaque green.
            NotificationChannel channel = new NotificationChannel(getChannelId(), getString(R.string.notification_channel_info_title), 1);
            channel.enableLights(true);
            channel.setLightColor(-16711936);
            channel.enableVibration(false);
            channel.setSound(null, null);
            channel.setShowBadge(false);
            notificationManager.createNotificationChannel(channel);
        }
    }

    /**
     * Before onCreate completes, only a flag is set, and onCreate acts on it later. Both methods
     * are synchronized on the instance, so the isCreated check here cannot interleave with
     * onCreate setting it.
     */
    public synchronized void requestStop() {
        if (!this.isCreated) {
            this.stopRequested = true;
        } else {
            stopSelf();
        }
    }

    public abstract String getChannelId();

    @Override // android.app.Service
    public synchronized void onCreate() {
        // The channel is created first so that it already exists when startWork runs.
        ensureNotificationChannel();
        super.onCreate();
        startWork();
        // isCreated is set only after the work has started, so a replayed stop runs against a
        // started service. A deferred stop intent takes precedence, and a pending
        // stopRequested is then not acted on here.
        this.isCreated = true;
        Intent intent = this.deferredStopIntent;
        if (intent != null) {
            stopService(intent);
        } else if (this.stopRequested) {
            stopSelf();
        }
    }

    public abstract void startWork();

    @Override // android.app.Service
    public synchronized boolean stopService(Intent intent) {
        // An early stop intent is stored and false is returned. A later early call overwrites it,
        // so onCreate replays only the last one.
        if (!this.isCreated) {
            this.deferredStopIntent = intent;
            return false;
        }
        return super.stopService(intent);
    }
}

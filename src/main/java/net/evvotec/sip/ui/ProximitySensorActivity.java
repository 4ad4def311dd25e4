/*
 * Base for call screens that, while started and not on speaker, register for proximity sensor
 * events and hold a PowerManager wake lock. onStart and onStop bracket the lock with isStarted.
 * updateProximityWakeLock lets subclasses switch the lock when the speaker changes, and acts only
 * while started. Releasing also unregisters the sensor listener and drops the lock, so the next
 * start makes a new one.
 */
package net.evvotec.sip.ui;

import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Bundle;
import android.os.PowerManager;

import net.evvotec.sip.CallScapeApp;
import net.evvotec.sip.utils.io.AudioStreamManager;
import net.evvotec.sipdata.utils.log.AppFeature;
import net.evvotec.sipdata.utils.log.AppSoftwareLevel;
import net.evvotec.sipdata.utils.log.Logger;
import net.evvotec.sipdata.utils.log.LoggerFactory;

public abstract class ProximitySensorActivity extends BaseActivity implements SensorEventListener {
    public final Logger logger8 = LoggerFactory.getLogger(AppSoftwareLevel.UI.View.INSTANCE, AppFeature.User.Calls.INSTANCE);
    /**
     * When false, startProximityWakeLock does nothing, but stopping still unregisters the listener
     * and releases the lock.
     */
    public boolean isProximityEnabled = true;
    public boolean isNear;
    public boolean isStarted;
    public PowerManager.WakeLock proximityWakeLock;
    public SensorManager sensorManager;

    private void stopProximityWakeLock() {
        SensorManager sensorManager = this.sensorManager;
        if (sensorManager != null) {
            // unregisterListener(this) drops this listener from every sensor it was registered
            // for.
            sensorManager.unregisterListener(this);
        }
        PowerManager.WakeLock wakeLock = this.proximityWakeLock;
        // No lock, or one that is no longer held, means there is nothing to release.
        if (wakeLock == null || !wakeLock.isHeld()) {
            return;
        }
        this.logger8.info("[" + getActivityTag() + ": Stopping proximity wakelock (lolipop)", null);
        this.proximityWakeLock.release(1);
        // Cleared so the next start builds and acquires a fresh lock rather than skipping on a
        // non-null field.
        this.proximityWakeLock = null;
    }

    public final void updateProximityWakeLock(boolean isSpeakerOn) {
        // Ignored while stopped, so a speaker change in the background does not take the lock;
        // onStart reads the audio mode again.
        if (this.isStarted) {
            if (isSpeakerOn) {
                stopProximityWakeLock();
            } else {
                startProximityWakeLock(false);
            }
        }
    }

    @Override
    public final void onAccuracyChanged(Sensor sensor, int accuracy) {
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        getWindow().addFlags(2621568);
    }

    @Override
    public final void onSensorChanged(SensorEvent sensorEvent) {
        // Only the first value is read; for example, 0.0 sets isNear to true and 5.0 sets it to
        // false.
        this.isNear = sensorEvent.values[0] < 0.1f;
    }

    @Override
    public void onStart() {
        super.onStart();
        this.isStarted = true;
        // Speaker mode passes true, which skips the lock, for example when a call starts on
        // speakerphone.
        startProximityWakeLock(CallScapeApp.audioStreamManager.getAudioMode() == AudioStreamManager.AudioMode.SPEAKER);
    }

    @Override
    public final void onStop() {
        super.onStop();
        this.isStarted = false;
        stopProximityWakeLock();
    }

    public final void startProximityWakeLock(boolean isSpeakerOn) {
        if (this.isProximityEnabled && !isSpeakerOn) {
            this.logger8.info("[" + getActivityTag() + ": Starting proximity wakelock (lolipop)]", null);
            SensorManager sensorManager = (SensorManager) getSystemService("sensor");
            this.sensorManager = sensorManager;
            if (sensorManager != null) {
                this.sensorManager.registerListener(this, sensorManager.getDefaultSensor(8), 2);
            }
            // Only one lock is created, so repeated starts, such as turning the speaker off twice,
            // do not acquire it again.
            if (this.proximityWakeLock == null) {
                try {
                    PowerManager powerManager = (PowerManager) getSystemService("power");
                    if (powerManager != null) {
                        PowerManager.WakeLock wakeLock = powerManager.newWakeLock(32, "net.evvotec.sip.call:proximity_wake_lock");
                        this.proximityWakeLock = wakeLock;
                        wakeLock.acquire();
                    }
                } catch (Exception e) {
                    this.logger8.error(e, null);
                }
            }
        }
    }
}

/*
 * Tracks the battery from battery-changed broadcasts. It keeps the last level as a percent and a
 * charging flag that is also true when the battery is full. The level stays -1 until the first
 * broadcast arrives.
 */
package net.evvotec.sip.broadcast;

import android.content.Context;
import android.content.Intent;
import android.os.BatteryManager;

/** Keeps the last reported battery level (percent) and whether the device is charging. */
public class BatteryChangedBroadcastReceiver extends BaseBroadcastReceiver {
    private volatile int batteryLevel = -1;
    private volatile boolean charging;

    @Override
    public void register(Context context, String... actions) {
        // Ignores the given actions and registers only for battery changes.
        doRegister(context, Intent.ACTION_BATTERY_CHANGED);
    }

    public final void register(Context context) {
        register(context, new String[0]);
    }

    public int getBatteryLevel() {
        return batteryLevel;
    }

    public boolean isCharging() {
        return charging;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent == null || !Intent.ACTION_BATTERY_CHANGED.equals(intent.getAction())) {
            return;
        }
        int level = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, -1);
        int scale = intent.getIntExtra(BatteryManager.EXTRA_SCALE, -1);
        // Scaled to a percent, e.g. level 45 at scale 50 gives 90. A missing level or a
        // non-positive scale gives -1.
        batteryLevel = level >= 0 && scale > 0 ? level * 100 / scale : -1;
        int status = intent.getIntExtra(BatteryManager.EXTRA_STATUS, -1);
        charging = status == BatteryManager.BATTERY_STATUS_CHARGING || status == BatteryManager.BATTERY_STATUS_FULL;
    }
}

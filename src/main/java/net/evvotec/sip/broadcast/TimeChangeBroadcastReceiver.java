package net.evvotec.sip.broadcast;

import android.content.Context;
import android.content.Intent;

/** Tells subclasses when the clock, the date or the time zone changes. */
public abstract class TimeChangeBroadcastReceiver extends BaseBroadcastReceiver {

    @Override
    public void register(Context context, String... actions) {
        doRegister(context, Intent.ACTION_TIME_CHANGED, Intent.ACTION_DATE_CHANGED, Intent.ACTION_TIMEZONE_CHANGED);
    }

    /** Registers for [action] alone. */
    public void registerForAction(Context context, String action) {
        doRegister(context, action);
    }

    public abstract void onTimeChanged();

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent != null) {
            onTimeChanged();
        }
    }
}

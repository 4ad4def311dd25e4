package net.evvotec.sip.broadcast;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import androidx.core.content.ContextCompat;

/**
 * A receiver that registers itself for a set of actions and can be registered and unregistered any
 * number of times; the app's own broadcasts go only to the app.
 */
public abstract class BaseBroadcastReceiver extends BroadcastReceiver {

    private boolean registered;

    public void register(Context context, String... actions) {
        doRegister(context, actions);
    }

    public void unregister(Context context) {
        doUnregister(context);
    }

    public final boolean isRegistered() {
        return registered;
    }

    /** Registers for the actions; a second call while registered does nothing. */
    public final synchronized void doRegister(Context context, String... actions) {
        if (registered) {
            return;
        }
        IntentFilter filter = new IntentFilter();
        for (String action : actions) {
            filter.addAction(action);
        }
        ContextCompat.registerReceiver(context, this, filter, ContextCompat.RECEIVER_NOT_EXPORTED);
        registered = true;
    }

    public final synchronized void doUnregister(Context context) {
        if (!registered) {
            return;
        }
        registered = false;
        try {
            context.unregisterReceiver(this);
        } catch (IllegalArgumentException ignored) {
            // Not registered with this context any more.
        }
    }

    /** Sends an app-internal broadcast. */
    public static void sendBroadcast(Context context, Intent intent) {
        intent.setPackage(context.getPackageName());
        context.sendBroadcast(intent);
    }
}

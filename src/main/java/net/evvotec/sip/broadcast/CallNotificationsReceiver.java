/*
 * Base for receivers of ordered call-notification broadcasts: null intents and non-ordered
 * broadcasts are dropped, and the rest set result code 0 before the subclass handles them.
 */
package net.evvotec.sip.broadcast;

import android.content.Context;
import android.content.Intent;

public abstract class CallNotificationsReceiver extends BaseBroadcastReceiver {
    @Override
    public void unregister(Context context) {
        doUnregister(context);
    }

    public abstract void onCallNotification(Intent intent);

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent == null || !isOrderedBroadcast()) {
            return;
        }
        // The result code on an ordered broadcast is visible to later receivers and to the final
        // result receiver.
        setResultCode(0);
        onCallNotification(intent);
    }
}

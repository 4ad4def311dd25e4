/*
 * Relays sync progress as app-internal broadcasts. The static notify methods send one of three
 * actions, and onReceive turns each into a call on the listener. The listener has no default
 * methods, so it must implement all three. register always subscribes to these three actions,
 * whatever it is passed.
 */
package net.evvotec.sip.broadcast;

import android.content.Context;
import android.content.Intent;

/** Reports the state of the contacts sync: started/stopped, idle, completed. */
public class SyncBroadcastReceiver extends BaseBroadcastReceiver {
    public static final String ACTION_SYNC_STATUS = "net.evvotec.sip.broadcast.action_sync_status";
    public static final String ACTION_SYNC_IDLE = "net.evvotec.sip.broadcast.action_sync_idle";
    public static final String ACTION_SYNC_COMPLETED = "net.evvotec.sip.broadcast.action_sync_completed";
    public static final String EXTRA_IN_PROGRESS = "in_progress";

    public interface ISyncListener {
        void onSyncStatusChanged(boolean syncInProgress);

        void onSyncIdle();

        void onSyncCompleted();
    }

    private final ISyncListener listener;

    public SyncBroadcastReceiver(ISyncListener listener) {
        this.listener = listener;
    }

    @Override
    public void register(Context context, String... actions) {
        doRegister(context, ACTION_SYNC_STATUS, ACTION_SYNC_IDLE, ACTION_SYNC_COMPLETED);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // A null action would make the string switch throw, so the method returns first.
        if (intent == null || intent.getAction() == null) {
            return;
        }
        switch (intent.getAction()) {
            case ACTION_SYNC_STATUS:
                // A status broadcast without the extra reads as not in progress.
                listener.onSyncStatusChanged(intent.getBooleanExtra(EXTRA_IN_PROGRESS, false));
                break;
            case ACTION_SYNC_IDLE:
                listener.onSyncIdle();
                break;
            case ACTION_SYNC_COMPLETED:
                listener.onSyncCompleted();
                break;
            default:
                break;
        }
    }

    /**
     * Only the status action carries a value; the idle and completed actions carry no extras.
     */
    public static void notifySyncStatus(Context context, boolean inProgress) {
        sendBroadcast(context, new Intent(ACTION_SYNC_STATUS).putExtra(EXTRA_IN_PROGRESS, inProgress));
    }

    public static void notifySyncIdle(Context context) {
        sendBroadcast(context, new Intent(ACTION_SYNC_IDLE));
    }

    public static void notifySyncCompleted(Context context) {
        sendBroadcast(context, new Intent(ACTION_SYNC_COMPLETED));
    }
}

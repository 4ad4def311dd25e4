/*
 * Calls the listener whenever a broadcast with the show-dialog action arrives and ignores any
 * other action. This receiver does not override register, so callers must pass
 * ACTION_NEED_TO_SHOW_DIALOG themselves.
 */
package net.evvotec.sip.broadcast;

import android.content.Context;
import android.content.Intent;

/** Hears the app's request to show its pending dialogs and passes it to the listener. */
public class DialogsToShowBroadcastReceiver extends BaseBroadcastReceiver {
    public static final String ACTION_NEED_TO_SHOW_DIALOG = "net.evvotec.sip.broadcast.action_need_to_show_dialog";

    public interface DialogsToShowListener {
        default void onNeedToShowDialog() {
        }
    }

    private final DialogsToShowListener listener;

    public DialogsToShowBroadcastReceiver(DialogsToShowListener listener) {
        this.listener = listener;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent != null && ACTION_NEED_TO_SHOW_DIALOG.equals(intent.getAction())) {
            listener.onNeedToShowDialog();
        }
    }
}

/*
 * Receives broadcasts, logs each action, and dispatches two of them: boot completion asks the
 * adviser service to update reminders, and the "geofence_update" action is forwarded to the
 * geofence JobIntentService. Any other action, or a null intent, is only logged.
 */
package net.evvotec.sip.broadcast;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import androidx.core.app.JobIntentService;

import app.modules.common.utils.logging.LogTags;
import app.modules.common.utils.logging.Logger;
import app.modules.common.utils.logging.LoggerFactory;
import app.modules.common.utils.logging.Tags;

import net.evvotec.sip.service.AdviserService;
import net.evvotec.sip.service.GeofenceTransitionsIntentService;

public class AdviserBroadcastReceiver extends BroadcastReceiver {

    public Logger logger;

    @Override
    public void onReceive(Context context, Intent intent) {
        String intentAction = intent == null ? null : intent.getAction();
        // The logger is created on the first broadcast that has a context; until then logging is
        // skipped.
        if (this.logger == null && context != null) {
            this.logger = LoggerFactory.Companion.getLogger(context, LogTags.Broadcast.tag, Tags.Adviser.Receiver.tag);
        }
        Logger logger = this.logger;
        if (logger != null) {
            logger.log("Received " + intentAction, Tags.Adviser.Receiver.tag);
        }
        if (intentAction != null) {
            if (!intentAction.equals("android.intent.action.BOOT_COMPLETED")) {
                if (intentAction.equals("geofence_update")) {
                    int jobId = GeofenceTransitionsIntentService.JOB_ID;
                    // The received intent is passed on unchanged under the service's fixed job id,
                    // so the work runs in that service rather than in this short-lived receiver.
                    JobIntentService.enqueueWork(context, GeofenceTransitionsIntentService.class, GeofenceTransitionsIntentService.JOB_ID, intent);
                }
            } else {
                // Reached only for the boot-completed action.
                AdviserService.sendUpdateReminders();
            }
        }
    }
}

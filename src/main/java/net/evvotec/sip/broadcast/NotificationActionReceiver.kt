/*
 * Each step of onReceive returns early when its piece is missing: the notification data, the
 * fast-reply action, the text under the reply key, or the message in the extras. Whatever passes
 * is copied into WorkManager input data, so the reply is sent by a background job instead of
 * inside onReceive.
 */
package net.evvotec.sip.broadcast

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import androidx.core.app.RemoteInput
import androidx.work.Data
import androidx.work.OneTimeWorkRequest
import androidx.work.WorkManager
import net.evvotec.sip.CallScapeApp
import net.evvotec.sip.data.model.notifications.MessageNotificationData
import net.evvotec.sip.data.model.notifications.NotificationMessageSubType
import net.evvotec.sip.data.model.notifications.manager.getNotificationData
import net.evvotec.sip.data.repository.notifications.KEY_TEXT_REPLY
import net.evvotec.sip.domain.model.messaging.MessageSubType
import net.evvotec.sip.domain.model.notifications.NotificationAction
import net.evvotec.sip.ui.service.messaging.FastReplyWorker

/**
 * Receives the broadcasts of notification actions (NotificationsDataMapper's ACTION_NOTIFICATION).
 * A quick reply typed into a message notification is handed to FastReplyWorker as a reply to the
 * notification's newest message.
 */
class NotificationActionReceiver : BroadcastReceiver() {

    override fun onReceive(context: Context, intent: Intent) {
        val data = getNotificationData(intent) ?: return
        if (data.action != NotificationAction.FAST_REPLY) return
        val text = RemoteInput.getResultsFromIntent(intent)?.getCharSequence(KEY_TEXT_REPLY)?.toString() ?: return
        val message = data.extras["message"] as? MessageNotificationData ?: return
        val userJid = CallScapeApp.appComponent.globalStorage().getUserJid()
        // Booleans go in as bytes 1 or 0. isIncoming is 1 when the sender's JID differs from the
        // signed-in user's. The sub type is stored as a MessageSubType ordinal: SMS for SMS
        // notifications and REGULAR otherwise.
        val input = Data.Builder()
            .putString("chatJid", message.chatJid)
            .putString("userJid", userJid)
            .putString("replyText", text)
            .putString("repliedMessageId", message.messageId)
            .putLong("timestamp", message.timestamp)
            .putByte("isIncoming", if (message.senderJid != userJid) 1 else 0)
            .putByte("isGroupChat", if (message.isGroup) 1 else 0)
            .putInt("messageSubType", (if (message.subType == NotificationMessageSubType.SMS) MessageSubType.SMS else MessageSubType.REGULAR).ordinal)
            .build()
        // The request has no constraints and no unique name, so each reply enqueues its own job.
        WorkManager.getInstance(context).enqueue(OneTimeWorkRequest.Builder(FastReplyWorker::class.java).setInputData(input).build())
    }
}

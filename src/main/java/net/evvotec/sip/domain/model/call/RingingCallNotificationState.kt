package net.evvotec.sip.domain.model.call

import android.app.PendingIntent
import android.graphics.Bitmap
import net.evvotec.sip.service.AnswerState

/** What the ringing-call notification shows of a call, with its intents. */
data class RingingCallNotificationState(
    val isIncoming: Boolean,
    val answerState: AnswerState,
    val isVerified: Boolean,
    val callType: String?,
    val groupName: String?,
    val groupCallerName: String?,
    val forwardingInfo: String?,
    val forwardedBy: String?,
    val callerName: String?,
    val number: String?,
    val displayName: String?,
    val originalDisplayName: String?,
    val avatar: Bitmap?,
    val contentIntent: PendingIntent?,
    val answerIntent: PendingIntent,
    val declineIntent: PendingIntent,
)

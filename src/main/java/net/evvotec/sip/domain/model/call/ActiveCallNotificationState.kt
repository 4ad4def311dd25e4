package net.evvotec.sip.domain.model.call

import android.app.PendingIntent
import android.graphics.Bitmap

/** What the ongoing-call notification shows of one call, with its intents. */
data class ActiveCallNotificationState(
    val callId: Int,
    val callState: Int,
    val isConference: Boolean,
    val isFocused: Boolean,
    val callerName: String?,
    val number: String?,
    val displayName: String?,
    val originalDisplayName: String?,
    val avatar: Bitmap?,
    val contentIntent: PendingIntent?,
    val holdIntent: PendingIntent?,
    val unholdIntent: PendingIntent?,
    val hangUpIntent: PendingIntent,
)

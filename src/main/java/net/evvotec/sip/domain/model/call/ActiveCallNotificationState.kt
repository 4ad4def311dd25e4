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
) {
    /** One ongoing call as CallNotificationsManager describes it. */
    constructor(
        callId: Int, contactName: String?, bitmap: Bitmap?, address: String?, formattedPhoneNumber: String?,
        remoteName: String?, state: Int, isCallInConference: Boolean, isEstablished: Boolean,
        pendingIntentToDialer: PendingIntent, pendingIntentHold: PendingIntent, pendingIntentUnhold: PendingIntent,
        pendingIntentDecline: PendingIntent
    ) : this(
        callId = callId, callState = state, isConference = isCallInConference, isFocused = isEstablished,
        callerName = contactName, number = formattedPhoneNumber ?: address, displayName = remoteName,
        originalDisplayName = address, avatar = bitmap, contentIntent = pendingIntentToDialer,
        holdIntent = pendingIntentHold, unholdIntent = pendingIntentUnhold, hangUpIntent = pendingIntentDecline
    )
}

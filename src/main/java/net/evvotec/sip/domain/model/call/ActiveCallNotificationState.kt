package net.evvotec.sip.domain.model.call

import android.app.PendingIntent
import android.graphics.Bitmap

/**
 * One active call as the foreground call notification shows it, with the intents of its actions
 * (open the dialer, hold, unhold, hang up). Made by CallNotificationsManager from the call's state.
 */
data class ActiveCallNotificationState(
    val callId: Int,
    val contactName: String?,
    val bitmap: Bitmap?,
    val address: String?,
    val formattedPhoneNumber: String?,
    val remoteName: String?,
    val state: Int,
    val isCallInConference: Boolean,
    val isEstablished: Boolean,
    val pendingIntentToDialer: PendingIntent?,
    val pendingIntentHold: PendingIntent?,
    val pendingIntentUnhold: PendingIntent?,
    val pendingIntentDecline: PendingIntent?,
)

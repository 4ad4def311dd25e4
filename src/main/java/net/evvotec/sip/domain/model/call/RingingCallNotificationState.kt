package net.evvotec.sip.domain.model.call

import android.app.PendingIntent
import android.graphics.Bitmap
import net.evvotec.sip.service.AnswerState

/**
 * The ringing call as the incoming-call notification shows it, with the intents that open the
 * call screen, open the dialer or decline. Made by CallNotificationsManager from the call's state.
 */
data class RingingCallNotificationState(
    val contactName: String?,
    val callerAvatar: Bitmap?,
    val address: String?,
    val formattedPhoneNumber: String?,
    val remoteName: String?,
    val isEncrypted: Boolean,
    val answerState: AnswerState,
    val primaryToNumber: String?,
    val secondaryToNumber: String?,
    val canShowIncomingCallUi: Boolean,
    val vendorTag: String?,
    val vendorCallId: String?,
    val alternateName: String?,
    val pendingIntentOpenUi: PendingIntent?,
    val pendingIntentOpenDialer: PendingIntent?,
    val pendingIntentDecline: PendingIntent?,
)

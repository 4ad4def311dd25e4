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
) {
    /** The ringing call as CallNotificationsManager describes it. */
    constructor(
        contactName: String?, callerAvatar: Bitmap?, address: String?, formattedPhoneNumber: String?,
        remoteName: String?, isEncrypted: Boolean, answerState: AnswerState, primaryToNumber: String?,
        secondaryToNumber: String?, canShowIncomingCallUi: Boolean, vendorTag: String?, vendorCallId: String?,
        alternateName: String?, pendingIntentOpenUi: PendingIntent, pendingIntentOpenDialer: PendingIntent,
        pendingIntentDecline: PendingIntent
    ) : this(
        isIncoming = true, answerState = answerState, isVerified = isEncrypted, callType = vendorTag,
        groupName = alternateName, groupCallerName = remoteName, forwardingInfo = secondaryToNumber,
        forwardedBy = primaryToNumber, callerName = contactName, number = formattedPhoneNumber ?: address,
        displayName = remoteName, originalDisplayName = address, avatar = callerAvatar,
        contentIntent = pendingIntentOpenUi, answerIntent = pendingIntentOpenDialer, declineIntent = pendingIntentDecline
    )
}

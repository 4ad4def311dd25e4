/*
 * Builds the app's Android notifications for attachment transfers, voicemail, incoming and ongoing
 * calls, missed calls and a logout warning. Each builder takes its strings, icons and colors from
 * mapper.context and its tap and dismiss intents from mapper.dataMapper. Some methods post the
 * result through the injected notification manager under an id. The call methods return it wrapped
 * in ForegroundServiceNotification with id 3 or 2, for the caller to post. Fixed ids link pairs of
 * methods: 8 is posted by createNotification and cancelled by clearAllNotifications, and 6 is
 * posted by showVoicemailNotification and cancelled by hideNotifications. The voicemail, missed
 * call and logout methods require mapper.dataMapper to be non-null.
 */
package net.evvotec.sip.data.repository.notifications

import android.app.Notification
import android.content.Context
import androidx.core.app.NotificationCompat
import androidx.core.app.Person
import androidx.core.content.ContextCompat
import androidx.core.graphics.drawable.IconCompat
import androidx.core.graphics.drawable.toBitmapOrNull
import com.necam.mobileuc.R
import java.util.concurrent.atomic.AtomicInteger
import net.evvotec.sip.data.model.notifications.manager.NotificationsDataMapper
import net.evvotec.sip.data.model.notifications.manager.NotificationsMapper
import net.evvotec.sip.data.utils.notifications.INotificationManager
import net.evvotec.sip.di.application.user.UserScope
import net.evvotec.sip.domain.model.call.ActiveCallNotificationState
import net.evvotec.sip.domain.model.call.RingingCallNotificationState
import net.evvotec.sip.domain.model.gcm.VoicemailGcmData
import net.evvotec.sip.domain.model.notifications.NotificationAction
import net.evvotec.sip.domain.model.notifications.NotificationActionType
import net.evvotec.sip.domain.model.notifications.NotificationData
import net.evvotec.sip.domain.model.service.ForegroundServiceNotification
import net.evvotec.sip.domain.model.settings.callerid.CallerIdGroups
import net.evvotec.sip.domain.repository.notifications.INotificationsRepository
import net.evvotec.sip.service.AnswerState
import net.evvotec.sip.ui.component.util.ContextUtils
import net.evvotec.sip.utils.rx.DefaultCompletableSubscriber
import net.evvotec.sipdata.utils.TextUtil
import net.evvotec.sipdata.utils.log.AppFeature
import net.evvotec.sipdata.utils.log.AppSoftwareLevel
import net.evvotec.sipdata.utils.log.Logger
import net.evvotec.sipdata.utils.log.LoggerFactory
import net.evvotec.sipdata.utils.phone.PhoneUtils
import rx.Completable
import rx.android.schedulers.AndroidSchedulers

@UserScope
class NotificationsRepository(
    val context: Context,
    val mapper: NotificationsMapper,
    val notificationManager: INotificationManager
) : INotificationsRepository {

    /**
     * The counter lives in the companion, so every repository instance in the process shares it.
     * The first missed call gets id 800, the next 801, and ids keep rising across instances.
     */
    companion object {
        // Ids for missed call notifications, each missed call gets its own notification
        val nextNotificationId = AtomicInteger(800)
    }

    /**
     * Only the missed call subscriber uses this logger; the incoming call method logs through
     * mapper.logger instead.
     */
    val logger: Logger = LoggerFactory.getLogger(AppSoftwareLevel.Repository, AppFeature.Common)

    /**
     * Used by clearAllNotifications with id 8 and by hideNotifications with id 6.
     */
    override fun cancelNotification(id: Int) {
        notificationManager.dismissNotification(id)
    }

    /**
     * When both counts are zero, it removes the id 8 notification and returns null. Any other pair
     * of counts posts or replaces id 8 and returns the built notification. For example, uploads=1
     * and downloads=3 give both plural phrases joined by ", ", while uploads=2 and downloads=0
     * give only the upload phrase.
     */
    override fun createNotification(uploads: Int, downloads: Int): Notification? {
        var notification: Notification? = null
        if (uploads == 0 && downloads == 0) {
            clearAllNotifications()
        } else {
            val content = StringBuilder()
            // This local shadows the constructor's context property, so the strings here come from
            // the mapper's context.
            val context = mapper.context
            if (uploads != 0) {
                content.append(context.resources.getQuantityString(R.plurals.attachments_uploads, uploads, uploads))
            }
            if (downloads != 0) {
                // The separator is added only when an upload phrase is already in the buffer.
                if (content.isNotEmpty()) {
                    content.append(", ")
                }
                content.append(context.resources.getQuantityString(R.plurals.attachments_downloads, downloads, downloads))
            }
            val text = context.getString(R.string.attachments_notification, content.toString())
            // setOnlyAlertOnce stops repeated updates under the same id from sounding again, and
            // auto-cancel off keeps the notification after it is tapped.
            val builder = NotificationCompat.Builder(context, "attachments")
                .setCategory(NotificationCompat.CATEGORY_SERVICE)
                .setAutoCancel(false)
                .setSmallIcon(R.drawable.ic_notification)
                .setContentTitle(context.getString(R.string.app_name))
                .setContentText(text)
                .setTicker(text)
                .setColor(ContextUtils.getColorFromAttr(context, R.attr.uiPrimaryMain))
                .setOnlyAlertOnce(true)
                .setLocalOnly(true)
            val dataMapper = mapper.dataMapper
            // Unlike the other methods, this one checks dataMapper for null. Without it the
            // notification is still posted, but it has no tap action.
            if (dataMapper != null) {
                builder.setContentIntent(
                    dataMapper.createPendingIntent(NotificationData(NotificationActionType.MAIN), -1, null, true)
                )
            }
            notification = builder.build()
            // Id 8 is the one clearAllNotifications cancels. Posting again under it replaces the
            // previous counts.
            notificationManager.displayNotification(8, notification)
        }
        return notification
    }

    /**
     * A count of exactly 1 shows the caller and per-message actions. Any other count, including 0,
     * shows only the generic text with the count. Tapping the notification opens the voicemail
     * screen, and swiping it away sends the clear-unread-count action. Both intents and the
     * notification use 6.
     */
    override fun showVoicemailNotification(data: VoicemailGcmData, count: Int) {
        val context = mapper.context
        val builder = NotificationCompat.Builder(context, "messages")
            .setAutoCancel(true)
            .setSmallIcon(R.drawable.ic_notification)
            .setColor(ContextUtils.getColorFromAttr(context, R.attr.uiPrimaryError))
        // Throws if the mapper has no dataMapper.
        val dataMapper = mapper.dataMapper!!
        val openData = NotificationData(NotificationActionType.MAIN)
        openData.action = NotificationAction.FRAGMENT_VOICEMAILS
        builder.setContentIntent(dataMapper.createPendingIntent(openData, 6, null, true))
        val clearData = NotificationData(NotificationActionType.EMPTY)
        clearData.action = NotificationAction.CLEAR_UNREAD_VOICEMAILS_COUNT
        builder.setDeleteIntent(dataMapper.createPendingIntent(clearData, 6, null, true))
        builder.setWhen(System.currentTimeMillis())
        builder.setShowWhen(true)
        // DEFAULT_ALL lets this alert use the channel's default sound, vibration and lights.
        builder.setDefaults(Notification.DEFAULT_ALL)
        if (count == 1) {
            val number = data.number
            // The call back action is added only for a number that PhoneUtils accepts.
            if (PhoneUtils.isValidNumber(number)) {
                val callData = NotificationData(NotificationActionType.CALL)
                callData.action = NotificationAction.START_CALL_BY_VOICEMAIL
                callData.putExtra("number", number)
                mapper.addAction(builder, R.drawable.ic_phone_active, R.string.label_call_back, callData, 6)
            }
            val voicemailId = data.voicemailId
            // A negative id means there is no specific voicemail, so no details action is added;
            // id 0 still gets one.
            if (voicemailId >= 0) {
                val detailsData = NotificationData(NotificationActionType.MAIN)
                detailsData.action = NotificationAction.FRAGMENT_VOICEMAILS
                detailsData.putExtra("voicemail_id", voicemailId)
                mapper.addAction(builder, R.drawable.ic_details, R.string.label_view_details, detailsData, 6)
            }
            builder.setContentTitle(context.getString(R.string.notification_voicemail_title))
            val callerName = data.callerName
            // The text is chosen in order. A non-empty caller name shows with the formatted
            // number, even if that number failed validation. Otherwise a valid number is shown
            // alone. If neither applies, the unknown contact label is used.
            val text = if (callerName.isNotEmpty()) {
                context.getString(
                    R.string.notification_voicemail_text,
                    CallerIdGroups.getDisplayName(context, callerName),
                    PhoneUtils.formatNumber(number)
                )
            } else if (PhoneUtils.isValidNumber(number)) {
                context.getString(R.string.notification_voicemail_text_without_name, PhoneUtils.formatNumber(number))
            } else {
                context.getString(
                    R.string.notification_voicemail_text_without_name,
                    context.getString(R.string.label_unknown_contact)
                )
            }
            builder.setContentText(text)
        } else {
            builder.setContentTitle(context.getString(R.string.notification_voicemail_title))
            // For example, count=3 fills the multiple-voicemail text with 3.
            builder.setContentText(context.getString(R.string.notification_voicemail_text_multiple, count))
        }
        // Id 6 is what hideNotifications cancels, and a new voicemail replaces the previous one.
        notificationManager.displayNotification(6, builder.build())
    }

    /**
     * Only the attachment notification with id 8 is removed; voicemail, call and missed call
     * notifications stay.
     */
    override fun clearAllNotifications() {
        cancelNotification(8)
    }

    /**
     * Returns a notification only for an incoming call whose answer state is NOT_ANSWERING; every
     * other case returns null. Nothing is posted here. The result carries id 3 for the caller to
     * post. showFullScreen raises the priority to HIGH and adds a full-screen intent.
     */
    override fun createCallNotification(
        showFullScreen: Boolean,
        data: RingingCallNotificationState
    ): ForegroundServiceNotification? {
        if (data.isIncoming) {
            val answerState = data.answerState
            if (answerState == AnswerState.NOT_ANSWERING) {
                // The logged priority 1 or 0 mirrors the HIGH or DEFAULT choice made below.
                mapper.logger.info(
                    "Build new ringing notification, priority=${if (showFullScreen) 1 else 0}" +
                        ", showFullScreen=$showFullScreen, answerState=$answerState",
                    null
                )
                val context = mapper.context
                val contentIntent = data.contentIntent
                val builder = NotificationCompat.Builder(context, "incoming_call")
                    .setCategory(NotificationCompat.CATEGORY_CALL)
                    .setPriority(if (showFullScreen) NotificationCompat.PRIORITY_HIGH else NotificationCompat.PRIORITY_DEFAULT)
                    .setOngoing(true)
                    .setSmallIcon(R.drawable.ic_notification)
                    .setVisibility(NotificationCompat.VISIBILITY_PUBLIC)
                    .setContentIntent(contentIntent)

                // This buffer collects a prefix: a verified mark, an agent label or a hunt group
                // label. The caller text is appended to it later to form the Person name.
                val text = StringBuilder()
                if (data.isVerified) {
                    text.append(context.resources.getString(R.string.notification_verified_caller_emoji))
                    text.append(' ')
                }
                val callType = data.callType
                if (callType == "cca") {
                    text.append(context.getString(R.string.agent_cc))
                    text.append(TextUtil.LABEL_SUFFIX)
                    text.append(TextUtil.PADDING)
                }
                // For a group call the prefix is label, suffix, padding, group name, padding, "|",
                // padding. A 25-character group name is cut to its first 15 characters.
                if (callType == "hg") {
                    // Group name is shortened to at most 15 characters
                    val groupName = data.groupName?.let { it.substring(0, minOf(it.length, 15)) }
                    text.append(context.getString(R.string.hg_label))
                    text.append(TextUtil.LABEL_SUFFIX)
                    val padding = TextUtil.PADDING
                    text.append(padding).append(groupName).append(padding).append("|")
                    text.append(padding)
                }

                val forwardingInfo = data.forwardingInfo
                // The reason text is built only when forwarding info is present, and that path
                // requires callForwardingMapper to be non-null.
                val forwardingText = if (forwardingInfo != null) {
                    mapper.callForwardingMapper!!.mapReason(context, forwardingInfo)
                } else {
                    null
                }
                val forwardedBy = data.forwardedBy
                val callerName = data.callerName
                val number = data.number
                val displayName = data.displayName
                // Cases are tried in order. The forwarded text needs all three of forwardedBy,
                // reason text and number. Next comes the hunt group text, then the caller name,
                // then a display name that differs from the original, then a valid number, and
                // finally the unknown contact label.
                val callText = if (!forwardedBy.isNullOrEmpty() && !forwardingText.isNullOrEmpty() && number != null) {
                    if (callerName != null) {
                        context.getString(
                            R.string.notification_call_text4,
                            forwardingText,
                            forwardedBy,
                            CallerIdGroups.getDisplayName(context, callerName),
                            number
                        )
                    } else {
                        context.getString(R.string.notification_call_text4, forwardingText, forwardedBy, number, displayName ?: "")
                    }
                } else if (callType == "hg") {
                    if (!callerName.isNullOrEmpty()) {
                        context.getString(
                            R.string.notification_call_text2,
                            CallerIdGroups.getDisplayName(context, callerName),
                            number
                        )
                    } else {
                        // Double quotes are stripped from the group caller name before it is
                        // placed in the text.
                        val groupCallerName = data.groupCallerName?.replace(TextUtil.DOUBLE_QUOTES, "", false)
                        context.getString(R.string.notification_call_text2, number, groupCallerName ?: "")
                    }
                } else if (!callerName.isNullOrEmpty()) {
                    mapper.getCallText(number, callerName)
                } else if (number != null && !displayName.isNullOrEmpty() && data.originalDisplayName != displayName) {
                    // A display name is used only when it differs from originalDisplayName; an
                    // unchanged one falls through to the number.
                    mapper.getCallText(number, displayName)
                } else if (number != null && PhoneUtils.isValidNumber(number)) {
                    context.getString(R.string.notification_call_text1, number)
                } else {
                    context.getString(R.string.notification_call_text1, context.getString(R.string.label_unknown_contact))
                }

                // Appending mutates the prefix buffer, so the name reads as prefix plus call text,
                // for example the verified mark, a space, then the caller text.
                val person = Person.Builder()
                    .setName(text.append(callText).toString())
                    .setIcon(data.avatar?.let { IconCompat.createWithBitmap(it) })
                    .build()
                // The CallStyle supplies the decline and answer buttons from the state's intents,
                // so no separate actions are added.
                builder.setStyle(
                    NotificationCompat.CallStyle.forIncomingCall(person, data.declineIntent, data.answerIntent)
                )
                builder.setContentText(context.getString(R.string.notification_incoming_call))
                // Defaults are 0, so the notification itself requests no default sound, vibration
                // or lights.
                builder.setDefaults(0)
                builder.setAutoCancel(false)
                builder.setShowWhen(false)
                // The full-screen intent reuses the content intent, so both open the same screen.
                if (showFullScreen) {
                    builder.setFullScreenIntent(contentIntent, true)
                }
                return ForegroundServiceNotification(3, builder.build())
            }
        }
        return null
    }

    /**
     * Despite its name, this posts a missed call notification. Each call takes a fresh id from the
     * shared counter and passes it to createPendingIntent, createContentIntent and addAction.
     * Swiping the notification away sends UPDATE_MISSED_CALLS_TIME, and tapping it opens call
     * history.
     */
    override fun showMessageNotification(phoneNumber: String, clientName: String) {
        val id = nextNotificationId.getAndIncrement()

        val context = mapper.context
        val builder = NotificationCompat.Builder(context, "messages")
            .setContentTitle(context.getString(R.string.notification_missed_call))
            .setAutoCancel(true)
            .setSmallIcon(R.drawable.ic_notification)
            .setColor(ContextUtils.getColorFromAttr(context, R.attr.uiPrimaryError))
        val dataMapper = mapper.dataMapper!!
        val deleteData = NotificationData(NotificationActionType.EMPTY)
        deleteData.action = NotificationAction.UPDATE_MISSED_CALLS_TIME
        val deleteIntent = dataMapper.createPendingIntent(deleteData, id, null, true)
        val contentData = NotificationData(NotificationActionType.MAIN)
        contentData.action = NotificationAction.FRAGMENT_CALLS_HISTORY
        val contentIntent = NotificationsDataMapper.createContentIntent(dataMapper, contentData, id)
        // With a client name, the formatted number is added only if formatting returns something
        // non-empty. Otherwise only the name shows. Without a name, a valid number shows alone,
        // and failing that the unknown contact label is used.
        val text = if (clientName.isNotEmpty()) {
            val number = PhoneUtils.formatNumber(phoneNumber)
            if (number.isNullOrEmpty()) {
                context.getString(R.string.notification_call_text1, CallerIdGroups.getDisplayName(context, clientName))
            } else {
                context.getString(
                    R.string.notification_call_text2,
                    CallerIdGroups.getDisplayName(context, clientName),
                    number
                )
            }
        } else if (PhoneUtils.isValidNumber(phoneNumber)) {
            context.getString(R.string.notification_call_text1, PhoneUtils.formatNumber(phoneNumber))
        } else {
            context.getString(R.string.notification_call_text1, context.getString(R.string.label_unknown_contact))
        }
        builder.setContentText(text)
        // Only a valid number gets the call back action.
        if (PhoneUtils.isValidNumber(phoneNumber)) {
            val callData = NotificationData(NotificationActionType.CALL)
            callData.action = NotificationAction.START_CALL_BY_MISSED_CALL
            callData.putExtra("number", phoneNumber)
            mapper.addAction(builder, R.drawable.ic_phone_active, R.string.label_call_back, callData, id)
        }
        builder.setContentIntent(contentIntent)
        builder.setDeleteIntent(deleteIntent)
        // This uses the manager's missed call path rather than displayNotification;
        // stopForegroundNotification dismisses these through dismissMissedCallNotifications.
        notificationManager.displayMissedCallNotification(id, builder.build())
    }

    /**
     * Clears every notification first and only then posts the logout warning under id 1, so the
     * warning is not swept away by the clear. Tapping it opens the main screen.
     */
    override fun dismissCallNotification() {
        val notificationsManager = notificationManager
        notificationsManager.dismissAllNotifications()

        val context = mapper.context
        val builder = NotificationCompat.Builder(context, "error")
        // Throws if the mapper has no dataMapper.
        val dataMapper = mapper.dataMapper!!
        builder.setContentIntent(
            dataMapper.createPendingIntent(NotificationData(NotificationActionType.MAIN), 1, null, true)
        )
        builder.setAutoCancel(true)
            .setSmallIcon(R.drawable.ic_offline_white)
            .setColor(ContextUtils.getColorFromAttr(context, R.attr.uiPrimaryError))
            .setDefaults(Notification.DEFAULT_ALL)
            .setContentTitle(context.getString(R.string.notification_logout_warning))
            .setContentText(context.getString(R.string.notification_logout_warning_subtitle))
        notificationsManager.displayNotification(1, builder.build())
    }

    /**
     * The work is scheduled onto the main thread rather than run inline. Errors go to the default
     * subscriber, which gets this class's logger.
     */
    override fun showMissedCallNotification() {
        // The push names no caller, so the notification shows an unknown one.
        Completable.fromAction { showMessageNotification("", "") }
            .subscribeOn(AndroidSchedulers.mainThread())
            .subscribe(DefaultCompletableSubscriber(logger))
    }

    /**
     * Id 6 is the voicemail notification posted by showVoicemailNotification.
     */
    override fun hideNotifications() {
        cancelNotification(6)
    }

    /**
     * Picks one call to describe, counts the others as held, and builds an ongoing call
     * notification with hang up plus hold or unhold. It returns that wrapped with id 2. An empty
     * list returns null, and so does a case where no state is picked.
     */
    override fun createForegroundNotification(
        mainCallId: Int,
        states: ArrayList<ActiveCallNotificationState>
    ): ForegroundServiceNotification? {
        var notification: Notification? = null
        if (states.isNotEmpty()) {
            val context = mapper.context
            val conferenceStates = states.filter { it.isConference }
            // Calls that are not shown in the notification are counted as held
            val heldCount = if (conferenceStates.isNotEmpty()) {
                // For example, 4 states with 2 conference legs give 2 held, and 3 states with no
                // conference give 2 held.
                states.size - conferenceStates.size
            } else {
                states.size - 1
            }
            // A conference counts as active when any of its legs has callState 0 or matches
            // mainCallId.
            val activeConference = conferenceStates.firstOrNull { it.callState == 0 || it.callId == mainCallId }
            // With an active conference the focused state is shown, and with no focused state
            // there is no notification. Otherwise the first state with callState 0 is shown,
            // falling back to the one matching mainCallId.
            val state = if (activeConference != null) {
                states.firstOrNull { it.isFocused }
            } else {
                states.firstOrNull { it.callState == 0 } ?: states.firstOrNull { it.callId == mainCallId }
            }
            if (state != null) {
                val isConference = state.isConference
                // A conference shows a generic label instead of any caller details.
                var text = if (isConference) {
                    context.getString(R.string.notification_conference_call)
                } else {
                    val callerName = state.callerName
                    val number = state.number
                    if (!callerName.isNullOrEmpty()) {
                        context.getString(
                            R.string.notification_call_text2,
                            CallerIdGroups.getDisplayName(context, callerName),
                            number
                        )
                    } else {
                        val displayName = state.displayName
                        // As with incoming calls, the display name is used only when it differs
                        // from originalDisplayName.
                        if (!displayName.isNullOrEmpty() && state.originalDisplayName != displayName) {
                            context.getString(R.string.notification_call_text2, displayName, number)
                        } else if (PhoneUtils.isValidNumber(number)) {
                            context.getString(R.string.notification_call_text1, number)
                        } else {
                            context.getString(
                                R.string.notification_call_text1,
                                context.getString(R.string.label_unknown_contact)
                            )
                        }
                    }
                }
                // For example, heldCount=2 appends " / " and the held plural for 2 to the caller
                // text.
                if (heldCount > 0) {
                    val heldText = context.resources.getQuantityString(
                        R.plurals.notification_held_call_count,
                        heldCount,
                        heldCount
                    )
                    text = "$text / $heldText"
                }
                // The conference icon is a drawable converted to a bitmap and is null if either
                // step fails. A single call uses its avatar, if any.
                val icon = if (isConference) {
                    ContextCompat.getDrawable(context, R.drawable.ic_notification_call_conference)
                        ?.toBitmapOrNull()
                        ?.let { IconCompat.createWithBitmap(it) }
                } else {
                    state.avatar?.let { IconCompat.createWithBitmap(it) }
                }
                val builder = NotificationCompat.Builder(context, "active_call")
                    .setCategory(NotificationCompat.CATEGORY_CALL)
                    .setPriority(NotificationCompat.PRIORITY_LOW)
                    .setOngoing(true)
                    .setSmallIcon(R.drawable.ic_notification)
                    .setVisibility(NotificationCompat.VISIBILITY_PUBLIC)
                    .setContentTitle(context.getString(R.string.notification_active_call))
                    .setAutoCancel(false)
                    .setDefaults(0)
                    .setShowWhen(false)
                    .setContentIntent(state.contentIntent)
                // callState 0 gets a Hold action and 5 gets Unhold; any other state adds no action
                // besides hang up.
                when (state.callState) {
                    0 -> builder.addAction(
                        R.drawable.ic_phone_paused,
                        context.getString(R.string.label_hold),
                        state.holdIntent
                    )
                    5 -> builder.addAction(
                        R.drawable.ic_phone_in_talk,
                        context.getString(R.string.label_unhold),
                        state.unholdIntent
                    )
                }
                val person = Person.Builder()
                    .setIcon(icon)
                    .setName(text)
                    .build()
                // forOngoingCall supplies the hang up button from the state's hangUpIntent.
                builder.setStyle(NotificationCompat.CallStyle.forOngoingCall(person, state.hangUpIntent))
                notification = builder.build()
            }
        }
        return notification?.let { ForegroundServiceNotification(2, it) }
    }

    override fun stopForegroundNotification() {
        // Only the missed call notifications are dismissed here.
        notificationManager.dismissMissedCallNotifications()
    }
}

/*
 * Turns each push's data JSON into the typed record its notification type needs and calls the
 * matching processor. Processors that report a result do so through one shared logging callback,
 * either returned directly or called back. Incoming-call and configuration pushes report nothing.
 * Reading and dispatching sit inside one try, so a missing required key, a bad status name or a
 * processor failure stops only that push.
 */
package net.evvotec.sip.domain.interactors.fcm

import javax.inject.Inject
import net.evvotec.sip.data.datasource.storages.IGlobalStorage
import net.evvotec.sip.di.application.user.fcm.FcmScope
import net.evvotec.sip.domain.model.gcm.IncomingCallFcmData
import net.evvotec.sip.domain.model.gcm.MessageGcmData
import net.evvotec.sip.domain.model.gcm.MessageStatusGcmData
import net.evvotec.sip.domain.model.gcm.MessageUpdateGcmData
import net.evvotec.sip.domain.model.gcm.VoicemailGcmData
import net.evvotec.sip.domain.model.messaging.MessageStatus
import net.evvotec.sip.gcm.FcmData
import net.evvotec.sip.gcm.FcmProcessingResult
import net.evvotec.sipdata.utils.log.AppFeature
import net.evvotec.sipdata.utils.log.AppSoftwareLevel
import net.evvotec.sipdata.utils.log.ILogger
import net.evvotec.sipdata.utils.log.lazyLogger
import org.json.JSONObject

/**
 * Reads a push by its notification_type and hands it to the processor for that kind: calls,
 * missed calls, voicemail, chat messages and their statuses and edits, SIP configuration changes.
 * A push of another type, or one that can't be read, is logged and dropped.
 */
@FcmScope
class FcmListenerServiceInteractor @Inject constructor(
    private val incomingCallNotificationProcessor: IncomingCallNotificationProcessor,
    private val missedCallNotificationsProcessor: MissedCallNotificationsProcessor,
    private val voicemailNotificationProcessor: VoicemailNotificationProcessor,
    private val sipConfigurationUpdateNotificationProcessor: SipConfigurationUpdateNotificationProcessor,
    private val messagingNotificationsProcessor: IMessagingNotificationsProcessor,
    private val globalStorage: IGlobalStorage
) : IFcmListenerServiceInteractor {

    private val logger: ILogger by lazyLogger(AppSoftwareLevel.Domain, AppFeature.Common)

    /**
     * Shared by every branch that reports a result, whether the result is returned or delivered
     * through a processor's callback; it only logs.
     */
    private val onProcessed: (FcmProcessingResult) -> Unit = { logger.info("Push processed: $it") }

    override fun handleMessage(fcmData: FcmData) {
        val data = fcmData.data
        // Without a data object no field can be read, so the push is dropped before its type is
        // checked.
        if (data == null) {
            logger.warn("Push without data dropped: $fcmData")
            return
        }
        try {
            when (fcmData.notificationType) {
                // Optional fields use optString with a null fallback, so a missing key gives null
                // rather than an empty string. The push id and sent time come from the remote
                // message itself.
                TYPE_INCOMING_CALL -> incomingCallNotificationProcessor.process(
                    IncomingCallFcmData(
                        callId = data.optString("call_id", null),
                        callerNumber = data.optString("caller_number", null),
                        callerName = data.optString("caller_name", null),
                        callee = data.optString("callee", null),
                        conferenceId = data.optString("conference_id", null),
                        queueName = data.optString("queue_name", null),
                        queueNumber = data.optString("queue_number", null),
                        transferredFrom = data.optString("transferred_from", null),
                        callType = data.optString("call_type", null),
                        pushId = fcmData.remoteMessage.messageId,
                        sentTime = fcmData.remoteMessage.sentTime
                    )
                )
                // Here optString has no fallback, so a missing caller or callee becomes an empty
                // string.
                TYPE_MISSED_CALL -> onProcessed(
                    missedCallNotificationsProcessor.process(data.optString("caller"), data.optString("callee"))
                )
                // A missing voicemail id becomes -1 and a missing count becomes 1, so one unheard
                // voicemail is assumed.
                TYPE_VOICEMAIL -> onProcessed(
                    voicemailNotificationProcessor.process(
                        VoicemailGcmData(
                            voicemailId = data.optLong("voicemail_id", -1L),
                            number = data.optString("caller"),
                            callerName = data.optString("caller_name")
                        ),
                        data.optInt("count", 1)
                    )
                )
                // No result is reported for this type, as with incoming calls.
                TYPE_SIP_CONFIGURATION_UPDATE -> sipConfigurationUpdateNotificationProcessor.process()
                TYPE_MESSAGE -> {
                    // readMessage throws for a missing message id or chat id, or for a status that
                    // is not a MessageStatus name; the catch below then drops the push.
                    val message = readMessage(data)
                    // The outgoing flag picks the processor method; when the flag is absent,
                    // optBoolean gives false and the message counts as incoming.
                    if (message.isOutgoing) {
                        messagingNotificationsProcessor.processOutgoingMessageNotification(message, onProcessed)
                    } else {
                        messagingNotificationsProcessor.processIncomingMessageNotification(message, onProcessed)
                    }
                }
                // The status is required here and must match a MessageStatus constant exactly; a
                // missing timestamp becomes 0.
                TYPE_MESSAGE_STATUS -> messagingNotificationsProcessor.processMessageStatusNotification(
                    MessageStatusGcmData(
                        messageId = data.getString("message_id"),
                        chatJid = data.getString("chat_jid"),
                        status = MessageStatus.valueOf(data.getString("status")),
                        timestamp = data.optLong("timestamp")
                    ),
                    onProcessed
                )
                // Only the two ids are required. A missing version or timestamp becomes 0, edited
                // becomes false, the body empty and the sort key null.
                TYPE_MESSAGE_UPDATE -> messagingNotificationsProcessor.processMessageUpdateNotification(
                    MessageUpdateGcmData(
                        messageId = data.getString("message_id"),
                        chatJid = data.getString("chat_jid"),
                        version = data.optLong("version"),
                        isEdited = data.optBoolean("edited"),
                        body = data.optString("body"),
                        timestamp = data.optLong("timestamp"),
                        sortKey = data.optString("sort_key", null)
                    ),
                    onProcessed
                )
                else -> logger.warn("Push of unknown type dropped: $fcmData")
            }
        } catch (e: Exception) {
            // Catches Exception, so JSONException, IllegalArgumentException from valueOf and
            // anything a processor throws synchronously are logged and swallowed.
            logger.error(e, "Push could not be read: $fcmData")
        }
    }

    /** A new token is not on the server yet, so the next registration sends it. */
    override fun handleNewToken() {
        globalStorage.setFcmRegistered(false)
    }

    /**
     * The status defaults to SENT when absent, but an unknown name still throws. Boolean flags
     * default to false, and the timestamp and version to 0.
     */
    private fun readMessage(data: JSONObject) = MessageGcmData(
        messageId = data.getString("message_id"),
        chatJid = data.getString("chat_jid"),
        chatName = data.optString("chat_name"),
        senderJid = data.optString("sender_jid"),
        body = data.optString("body"),
        contentType = data.optString("content_type", null),
        status = MessageStatus.valueOf(data.optString("status", MessageStatus.SENT.name)),
        timestamp = data.optLong("timestamp"),
        version = data.optLong("version"),
        sortKey = data.optString("sort_key", null),
        isOutgoing = data.optBoolean("outgoing"),
        isPrivate = data.optBoolean("private"),
        isHidden = data.optBoolean("hidden"),
        muteRequested = data.optBoolean("muted"),
        mentionsUser = data.optBoolean("mentions_user")
    )

    /**
     * notificationType is matched against these with equals, so spelling and case must agree
     * exactly.
     */
    companion object {
        const val TYPE_INCOMING_CALL = "incoming_call"
        const val TYPE_MISSED_CALL = "missed_call"
        const val TYPE_VOICEMAIL = "voicemail"
        const val TYPE_SIP_CONFIGURATION_UPDATE = "sip_configuration_update"
        const val TYPE_MESSAGE = "message"
        const val TYPE_MESSAGE_STATUS = "message_status"
        const val TYPE_MESSAGE_UPDATE = "message_update"
    }
}

package net.evvotec.sip.data.model.messaging.db

/** A message's delivery status as stored (message_statuses.message_status holds the ordinal). */
enum class MessageStatus {
    NOT_SENT,
    SEND_ERROR,
    SENT,
    DISPLAYED
}

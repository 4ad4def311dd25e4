package net.evvotec.sip.domain.model.messaging

/** Where an outgoing message stands; the order is the stored one (see MessageHistoryCombiner). */
enum class MessageStatus {
    NOT_SENT,
    SEND_ERROR,
    SENT,
    DISPLAYED
}

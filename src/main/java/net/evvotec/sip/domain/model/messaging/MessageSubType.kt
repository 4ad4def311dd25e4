package net.evvotec.sip.domain.model.messaging

/** The kind of a message's content; the ordinal is what the workers pass as "messageSubType". */
enum class MessageSubType {
    REGULAR,
    SMS,
    MEETING
}

package net.evvotec.sip.data.model.messaging.db

/** A message's kind as stored (messages.sub_type holds the ordinal); a removed message is never edited. */
enum class MessageDbSubType {
    REGULAR,
    SMS,
    REMOVED,
    MEETING
}

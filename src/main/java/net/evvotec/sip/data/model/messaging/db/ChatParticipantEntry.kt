package net.evvotec.sip.data.model.messaging.db

/** A chat member as stored in chat_participants (affiliation -1 when not known). */
class ChatParticipantEntry(
    @JvmField val id: Long,
    @JvmField val jid: String,
    @JvmField val affiliation: Int
)

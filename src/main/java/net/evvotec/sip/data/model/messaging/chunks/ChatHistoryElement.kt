package net.evvotec.sip.data.model.messaging.chunks

/**
 * One message's place in a chat's loaded history: its timestamp and message id. Chunks are sorted
 * runs of these with no gap between neighbours.
 */
data class ChatHistoryElement(
    @JvmField val timestamp: Long,
    @JvmField val id: String,
)

package net.evvotec.sip.domain.model.messaging

/**
 * Where a page of chat history is loaded from: the message [anchor] it starts at and the
 * [direction] it runs in (BACK to older messages, FORWARD to newer ones).
 */
data class ChunkBoundary(val anchor: String?, val direction: Direction)

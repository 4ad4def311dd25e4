package net.evvotec.sip.domain.model.messaging

/**
 * Which way a page of chat history runs from its anchor message: BACK to older messages, FORWARD
 * to newer ones. NONE is the anchor message stored on its own, LAST_PAGE the newest page, which
 * has no anchor.
 */
enum class Direction {
    BACK,
    FORWARD,
    NONE,
    LAST_PAGE
}

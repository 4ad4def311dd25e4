package net.evvotec.sip.ui.mvp.model.contactcard

/**
 * The contact card's chat and SMS buttons. The order is relied on: the presenter dispatches on the
 * ordinal (0 chat, 1 SMS).
 */
enum class SimpleClickableItem {
    CHAT,
    SMS_CHAT
}

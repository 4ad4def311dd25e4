package net.evvotec.sip.ui.mvp.model.contactcard

/**
 * The contact card's text fields that a long click copies.
 */
enum class StringLongClickableItem {
    PHONE,
    EXTENSION,
    EMAIL
}

package net.evvotec.sip.ui.mvp.model.contactcard

/**
 * The contact card's text rows that react to a click. The order is relied on: the presenter
 * dispatches on the ordinal (0 and 1 call, 2 writes an email, 3 opens the address).
 */
enum class StringClickableItem {
    PHONE,
    EXTENSION,
    EMAIL,
    ADDRESS
}

package net.evvotec.sip.ui.mvp.model.list

/**
 * The groups of the contacts list, in the order the list shows them.
 */
enum class ListContactsGroup {
    CONVERSATIONS,
    CONFERENCE_BRIDGES,
    OTHER
}

package net.evvotec.sip.ui.mvp.model.list

/**
 * Which contacts the contacts list shows: all of them, or only the conference bridges.
 */
enum class ListContactsFilter {
    ALL,
    CONFERENCE_BRIDGES_ONLY
}

package net.evvotec.anymeeting.calendar.ui.fragment.home

/**
 * A screen whose meeting list can be reloaded from outside, e.g. on pull-to-refresh of the tab.
 */
interface MeetingListReloadListener {
    fun reloadMeetingList()
}

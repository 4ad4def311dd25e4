package net.evvotec.sip.ui.mvp.views.channels.search

/**
 * Search channels callbacks
 */
interface ISearchChannelsCallbacks {

    /**
     * Show older search results page.
     */
    fun showOlderResults()
}

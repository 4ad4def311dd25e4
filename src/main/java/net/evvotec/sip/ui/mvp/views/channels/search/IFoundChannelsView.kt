/*
 * Extends the shared search calls with setChannelJoined, which under SkipStrategy reaches only
 * views attached at the moment it is called.
 */
package net.evvotec.sip.ui.mvp.views.channels.search

import com.arellomobile.mvp.viewstate.strategy.SkipStrategy
import com.arellomobile.mvp.viewstate.strategy.StateStrategyType

interface IFoundChannelsView : IBaseChannelSearchView {
    @StateStrategyType(value = SkipStrategy::class)
    fun setChannelJoined(channelName: String, joined: Boolean)
}

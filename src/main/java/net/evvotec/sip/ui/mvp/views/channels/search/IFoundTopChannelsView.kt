package net.evvotec.sip.ui.mvp.views.channels.search

import com.arellomobile.mvp.viewstate.strategy.SkipStrategy
import com.arellomobile.mvp.viewstate.strategy.StateStrategyType

/**
 * Top-channel search view. Joined-status updates use SkipStrategy, so a view attached later never
 * receives them.
 */
interface IFoundTopChannelsView : IBaseChannelSearchView {

    /**
     * Update joined status of the channel.
     *
     * @param channelName Channel name.
     * @param joined      `true` if it's joined, `false` if no.
     */
    @StateStrategyType(SkipStrategy::class)
    fun setChannelJoined(
        channelName: String,
        joined: Boolean
    )
}

/*
 * Declares what the meeting settings presenter can tell its screen: which settings panel or list
 * is shown, and its title.
 */
package net.evvotec.sip.ui.mvp.views.profile.meeting

import com.arellomobile.mvp.MvpView
import com.arellomobile.mvp.viewstate.strategy.AddToEndSingleStrategy
import com.arellomobile.mvp.viewstate.strategy.OneExecutionStateStrategy
import com.arellomobile.mvp.viewstate.strategy.StateStrategyType

/**
 * The screen as its presenter sees it; each call is kept for a re-attached view as its
 * strategy says.
 */
interface IMeetingSettingsView : MvpView {
    /**
     * Each show and hide method is its own AddToEndSingle command. A view attaching later replays
     * the latest call of each, in the order they were last made.
     */
    @StateStrategyType(AddToEndSingleStrategy::class)
    fun showMeetingSettingsList()

    @StateStrategyType(AddToEndSingleStrategy::class)
    fun hideMeetingSettingsList()

    @StateStrategyType(AddToEndSingleStrategy::class)
    fun showBandwidthSettings()

    @StateStrategyType(AddToEndSingleStrategy::class)
    fun showAdvancedSettings()

    @StateStrategyType(AddToEndSingleStrategy::class)
    fun showCalendarSettings()

    @StateStrategyType(AddToEndSingleStrategy::class)
    fun hideSettingsContainer()

    /**
     * Titles are one-execution, so once run they are not replayed to a view that attaches later.
     */
    @StateStrategyType(OneExecutionStateStrategy::class)
    fun setSettingsListTitle()

    @StateStrategyType(OneExecutionStateStrategy::class)
    fun setAdvancedSettingsTitle()

    @StateStrategyType(OneExecutionStateStrategy::class)
    fun setBandwidthSettingsTitle()

    @StateStrategyType(OneExecutionStateStrategy::class)
    fun setCalendarSettingsTitle()
}

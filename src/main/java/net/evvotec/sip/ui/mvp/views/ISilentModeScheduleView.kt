/*
 * Declares the silent mode schedule screen's calls: start, end and repeat descriptions (null
 * allowed), the activity title, and three choosers. Every method is AddToEndSingle, including the
 * choosers, so a chooser request is replayed when the view re-attaches rather than shown once.
 */
package net.evvotec.sip.ui.mvp.views

import com.arellomobile.mvp.MvpView
import com.arellomobile.mvp.viewstate.strategy.AddToEndSingleStrategy
import com.arellomobile.mvp.viewstate.strategy.StateStrategyType

/**
 * The screen as its presenter sees it; each call is kept for a re-attached view as its
 * strategy says.
 */
interface ISilentModeScheduleView : MvpView {
    @StateStrategyType(AddToEndSingleStrategy::class)
    fun setEndDescription(endDescription: String?)

    @StateStrategyType(AddToEndSingleStrategy::class)
    fun setRepeatDescription(repeatDescription: String?)

    @StateStrategyType(AddToEndSingleStrategy::class)
    fun setStartDescription(startDescription: String?)

    @StateStrategyType(AddToEndSingleStrategy::class)
    fun showEndTimeChooser(endTime: Long)

    @StateStrategyType(AddToEndSingleStrategy::class)
    fun showStartTimeChooser(startTime: Long)

    /**
     * Either array may be null, and so may each day name in the list.
     */
    @StateStrategyType(AddToEndSingleStrategy::class)
    fun showWeekDaysChooser(weekDays: List<String?>?, selectedDays: BooleanArray?)

    @StateStrategyType(AddToEndSingleStrategy::class)
    fun updateActivityTitle(activityTitle: Int)
}

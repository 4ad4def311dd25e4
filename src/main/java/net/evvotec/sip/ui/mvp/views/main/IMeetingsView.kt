/*
 * Declares the navigation commands a presenter sends to the meetings section. All five use
 * OneExecutionStateStrategy, so a request made while no view is attached runs once on the next
 * attached view. Their Bundle arguments may be null.
 */
package net.evvotec.sip.ui.mvp.views.main

import android.os.Bundle
import com.arellomobile.mvp.MvpView
import com.arellomobile.mvp.viewstate.strategy.OneExecutionStateStrategy
import com.arellomobile.mvp.viewstate.strategy.StateStrategyType

interface IMeetingsView : MvpView {
    @StateStrategyType(value = OneExecutionStateStrategy::class)
    fun openJoinScreen(args: Bundle?)

    @StateStrategyType(value = OneExecutionStateStrategy::class)
    fun closeJoinScreen()

    @StateStrategyType(value = OneExecutionStateStrategy::class)
    fun openMeetingScreen(args: Bundle?)

    @StateStrategyType(value = OneExecutionStateStrategy::class)
    fun openCalendarScreen(args: Bundle?)

    @StateStrategyType(value = OneExecutionStateStrategy::class)
    fun openMeetingDetailsScreen(args: Bundle?)
}

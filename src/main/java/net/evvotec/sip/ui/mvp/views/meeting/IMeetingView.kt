package net.evvotec.sip.ui.mvp.views.meeting

import android.os.Bundle
import com.arellomobile.mvp.MvpView
import com.arellomobile.mvp.viewstate.strategy.OneExecutionStateStrategy
import com.arellomobile.mvp.viewstate.strategy.StateStrategyType

/**
 * The meeting screen: shows the meeting, leaves it, or shrinks it to picture-in-picture.
 */
interface IMeetingView : MvpView {
    @StateStrategyType(value = OneExecutionStateStrategy::class)
    fun openMeetingScreen(args: Bundle?)

    @StateStrategyType(value = OneExecutionStateStrategy::class)
    fun closeMeetingScreen()

    @StateStrategyType(value = OneExecutionStateStrategy::class)
    fun setPictureInPictureEnabled()
}

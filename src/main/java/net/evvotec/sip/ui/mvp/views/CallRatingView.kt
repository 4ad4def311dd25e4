/*
 * Declares the call rating view's one command, whose SkipStrategy keeps it out of replayed view
 * state.
 */
package net.evvotec.sip.ui.mvp.views

import com.arellomobile.mvp.MvpView
import com.arellomobile.mvp.viewstate.strategy.SkipStrategy
import com.arellomobile.mvp.viewstate.strategy.StateStrategyType

interface CallRatingView : MvpView {
    @StateStrategyType(value = SkipStrategy::class)
    fun showSent()
}

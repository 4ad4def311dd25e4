/*
 * Declares the title controls for the connection screen. Each method defaults to
 * AddToEndSingleStrategy, keeping only its latest call for replay.
 */
package net.evvotec.sip.ui.mvp.views

import com.arellomobile.mvp.MvpView
import com.arellomobile.mvp.viewstate.strategy.AddToEndSingleStrategy
import com.arellomobile.mvp.viewstate.strategy.StateStrategyType

@StateStrategyType(AddToEndSingleStrategy::class)
interface IIpsConnectionView : MvpView {
    fun setTitleShown(shown: Boolean, title: CharSequence)
    fun setAppTitleShown(shown: Boolean)
    fun setConnectingTitleShown(shown: Boolean)
}

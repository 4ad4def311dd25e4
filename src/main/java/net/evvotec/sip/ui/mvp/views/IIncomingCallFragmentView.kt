/*
 * Lists the two calls an incoming-call screen accepts, with AddToEndSingleStrategy as the default
 * replay strategy for both.
 */
package net.evvotec.sip.ui.mvp.views

import com.arellomobile.mvp.MvpView
import com.arellomobile.mvp.viewstate.strategy.AddToEndSingleStrategy
import com.arellomobile.mvp.viewstate.strategy.StateStrategyType

@StateStrategyType(AddToEndSingleStrategy::class)
interface IIncomingCallFragmentView : MvpView {
    fun closeScreen()
    fun setCallTitle(visible: Boolean)
}

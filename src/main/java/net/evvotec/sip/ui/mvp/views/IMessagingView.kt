/*
 * Declares a single toggle for channel search on the messaging screen, replayed with
 * AddToEndSingleStrategy by default.
 */
package net.evvotec.sip.ui.mvp.views

import com.arellomobile.mvp.MvpView
import com.arellomobile.mvp.viewstate.strategy.AddToEndSingleStrategy
import com.arellomobile.mvp.viewstate.strategy.StateStrategyType

@StateStrategyType(AddToEndSingleStrategy::class)
interface IMessagingView : MvpView {
    fun setSearchOverChannelActionAvailable(available: Boolean)
}

package net.evvotec.sip.ui.mvp.views

import com.arellomobile.mvp.MvpView
import com.arellomobile.mvp.viewstate.strategy.AddToEndSingleStrategy
import com.arellomobile.mvp.viewstate.strategy.StateStrategyType
import net.evvotec.sip.ui.mvp.model.callblocking.CallBlockingUi

/**
 * The blocked-numbers search screen: the matching numbers, and whether a search found none.
 */
@StateStrategyType(AddToEndSingleStrategy::class)
interface ISearchCallBlockingView : MvpView {
    fun setChats(list: List<CallBlockingUi.BlockedPhoneNumberUi>)
    fun showEmptyResultViews(show: Boolean)
}

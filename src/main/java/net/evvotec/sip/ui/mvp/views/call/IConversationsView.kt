package net.evvotec.sip.ui.mvp.views.call

import com.arellomobile.mvp.MvpView
import com.arellomobile.mvp.viewstate.strategy.AddToEndSingleStrategy
import com.arellomobile.mvp.viewstate.strategy.StateStrategyType
import net.evvotec.sip.service.CallState

/**
 * The list of ongoing calls in the call screen; a null list shows no calls.
 */
@StateStrategyType(AddToEndSingleStrategy::class)
interface IConversationsView : MvpView {
    fun updateCalls(calls: List<CallState>?)
}

/*
 * Declares what the call history presenter can tell its screen, each method with its own Moxy
 * strategy. For a view that attaches later, AddToEndSingle methods replay only their latest call
 * and AddToEnd replays every call. One-execution methods run once and are then dropped.
 */
package net.evvotec.sip.ui.mvp.views.main

import com.arellomobile.mvp.MvpView
import com.arellomobile.mvp.viewstate.strategy.AddToEndSingleStrategy
import com.arellomobile.mvp.viewstate.strategy.AddToEndStrategy
import com.arellomobile.mvp.viewstate.strategy.OneExecutionStateStrategy
import com.arellomobile.mvp.viewstate.strategy.StateStrategyType
import net.evvotec.sip.ui.fragments.main.CallHistoryFragment
import net.evvotec.sip.ui.mvp.model.contact.UiContact
import net.evvotec.sip.ui.mvp.model.presence.UiPresenceStatus

/**
 * The screen as its presenter sees it; each call is kept for a re-attached view as its
 * strategy says.
 */
interface ICallHistoryView : MvpView {
    @StateStrategyType(AddToEndSingleStrategy::class)
    fun hideEmptyHistoryState()

    @StateStrategyType(OneExecutionStateStrategy::class)
    fun hideFooterProgress()

    @StateStrategyType(AddToEndSingleStrategy::class)
    fun invalidateCallHistory()

    @StateStrategyType(OneExecutionStateStrategy::class)
    fun onCallsTabChanged(tab: CallHistoryFragment.CallsTab)

    @StateStrategyType(OneExecutionStateStrategy::class)
    fun onPageChanged()

    @StateStrategyType(AddToEndSingleStrategy::class)
    fun setCallHistoryTabs(tabsVisible: Boolean)

    @StateStrategyType(AddToEndSingleStrategy::class)
    fun setIsRefreshing(refreshing: Boolean)

    @StateStrategyType(AddToEndSingleStrategy::class)
    fun showEmptyHistoryState()

    @StateStrategyType(OneExecutionStateStrategy::class)
    fun showFooterProgress()

    /**
     * The list is nullable and holds untyped elements, so the view has to handle null and whatever
     * element kinds the presenter puts in.
     */
    @StateStrategyType(AddToEndSingleStrategy::class)
    fun updateCallHistory(calls: MutableList<Any?>?)

    /**
     * AddToEndStrategy keeps every presence update. A view attaching after updates for three
     * contacts gets all three replayed, in call order.
     */
    @StateStrategyType(AddToEndStrategy::class)
    fun updateContactPresence(contact: UiContact, status: UiPresenceStatus)
}

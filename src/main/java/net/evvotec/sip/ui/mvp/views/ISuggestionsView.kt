/*
 * Declares the calls a suggestions view must support and, through @StateStrategyType, how its view
 * state queues each call.
 */
package net.evvotec.sip.ui.mvp.views

import com.arellomobile.mvp.MvpView
import com.arellomobile.mvp.viewstate.strategy.AddToEndSingleStrategy
import com.arellomobile.mvp.viewstate.strategy.OneExecutionStateStrategy
import com.arellomobile.mvp.viewstate.strategy.StateStrategyType

/**
 * This class-level strategy applies to any method without its own annotation: only the latest
 * setViewVisibility and setSuggestions calls are kept for replay.
 */
@StateStrategyType(AddToEndSingleStrategy::class)
interface ISuggestionsView : MvpView {
    fun setViewVisibility(isVisible: Boolean)
    fun setSuggestions(suggestions: List<*>)

    /**
     * One-off actions such as notifications, screen navigation and dismissals run at most once,
     * not on every reattach.
     */
    @StateStrategyType(OneExecutionStateStrategy::class)
    fun showNotification(message: CharSequence)

    @StateStrategyType(OneExecutionStateStrategy::class)
    fun showSettingsScreen()

    @StateStrategyType(OneExecutionStateStrategy::class)
    fun showSyncSettingsScreen()

    @StateStrategyType(OneExecutionStateStrategy::class)
    fun showChatsScreen()

    @StateStrategyType(OneExecutionStateStrategy::class)
    fun dismissSuggestion(position: Int, callback: () -> Unit)
}

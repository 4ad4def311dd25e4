/*
 * Declares what the presence status selection screen takes from its presenter: the status list
 * with the chosen one (null for none), a progress flag, a toast by resource id, and closing.
 */
package net.evvotec.sip.ui.mvp.views

import com.arellomobile.mvp.MvpView
import com.arellomobile.mvp.viewstate.strategy.AddToEndSingleStrategy
import com.arellomobile.mvp.viewstate.strategy.OneExecutionStateStrategy
import com.arellomobile.mvp.viewstate.strategy.StateStrategyType
import net.evvotec.sip.ui.mvp.model.presence.UiPresenceStatus

interface IPresenceStatusSelectionView : MvpView {
    @StateStrategyType(AddToEndSingleStrategy::class)
    fun showStatuses(statuses: List<UiPresenceStatus>, selected: UiPresenceStatus?)

    @StateStrategyType(AddToEndSingleStrategy::class)
    fun setProgressShown(shown: Boolean)

    /**
     * Being one-execution, the toast and close are not repeated when the view re-attaches.
     */
    @StateStrategyType(OneExecutionStateStrategy::class)
    fun showToast(toastResId: Int)

    @StateStrategyType(OneExecutionStateStrategy::class)
    fun close()
}

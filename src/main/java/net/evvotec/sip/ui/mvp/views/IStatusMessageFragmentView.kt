/*
 * Declares what the status message screen takes: clearing or setting the message, whether editing
 * and applying are allowed, a toast by resource id, and a request to start watching text input.
 */
package net.evvotec.sip.ui.mvp.views

import com.arellomobile.mvp.MvpView
import com.arellomobile.mvp.viewstate.strategy.AddToEndSingleStrategy
import com.arellomobile.mvp.viewstate.strategy.OneExecutionStateStrategy
import com.arellomobile.mvp.viewstate.strategy.StateStrategyType

/**
 * The screen as its presenter sees it; each call is kept for a re-attached view as its
 * strategy says.
 */
interface IStatusMessageFragmentView : MvpView {
    @StateStrategyType(AddToEndSingleStrategy::class)
    fun clearStatusMessage()

    /**
     * Only the toast is one-execution; every other call is kept and replayed on re-attach.
     */
    @StateStrategyType(OneExecutionStateStrategy::class)
    fun showToast(toastResId: Int)

    /**
     * Being AddToEndSingle, this call is replayed to each view that attaches, so a new view also
     * starts listening to input.
     */
    @StateStrategyType(AddToEndSingleStrategy::class)
    fun startListenTextInputChanges()

    @StateStrategyType(AddToEndSingleStrategy::class)
    fun updateApplyAbility(applyAbility: Boolean)

    @StateStrategyType(AddToEndSingleStrategy::class)
    fun updateEditStatusMessageAbility(editStatusMessageAbility: Boolean)

    @StateStrategyType(AddToEndSingleStrategy::class)
    fun updateStatusMessage(statusMessage: String)
}

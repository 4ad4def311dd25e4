/*
 * Declares the calls the channel info editing screen accepts, and for each one the Moxy strategy
 * that decides whether it is replayed after the view reattaches. Messages and keyboard closing run
 * once. Titles, field data, the save button and the progress dialog keep their latest state.
 */
package net.evvotec.sip.ui.mvp.views.channels

import com.arellomobile.mvp.MvpView
import com.arellomobile.mvp.viewstate.strategy.AddToEndSingleStrategy
import com.arellomobile.mvp.viewstate.strategy.OneExecutionStateStrategy
import com.arellomobile.mvp.viewstate.strategy.StateStrategyType

/**
 * This default applies only to methods with no annotation of their own; every method below names
 * its strategy explicitly.
 */
@StateStrategyType(AddToEndSingleStrategy::class)
interface EditChannelInfoView : MvpView {
    /**
     * One-shot: delivered a single time, not replayed on later attaches.
     */
    @StateStrategyType(OneExecutionStateStrategy::class)
    fun showError(error: Int)

    @StateStrategyType(OneExecutionStateStrategy::class)
    fun showError(error: Int, vararg details: Any?)

    @StateStrategyType(OneExecutionStateStrategy::class)
    fun showToast(res: Int)

    @StateStrategyType(OneExecutionStateStrategy::class)
    fun showToast(res: Int, vararg details: Any?)

    @StateStrategyType(OneExecutionStateStrategy::class)
    fun closeKeyboard()

    /**
     * Kept as state, so a reattached view sees the latest of show and hide.
     */
    @StateStrategyType(AddToEndSingleStrategy::class)
    fun showProgressDialog(message: Int)

    @StateStrategyType(AddToEndSingleStrategy::class)
    fun hideProgressDialog()

    @StateStrategyType(AddToEndSingleStrategy::class)
    fun setNameFieldTitle(title: String)

    @StateStrategyType(AddToEndSingleStrategy::class)
    fun setDescriptionFieldTitle(title: String)

    @StateStrategyType(AddToEndSingleStrategy::class)
    fun setScreenTitle(title: String)

    @StateStrategyType(AddToEndSingleStrategy::class)
    fun setupData(name: String, description: String)

    @StateStrategyType(AddToEndSingleStrategy::class)
    fun setSaveBtnEnabled(isEnabled: Boolean)
}

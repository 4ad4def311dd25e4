/*
 * Declares what the voicemail greeting presenter can tell its screen: player and recorder state,
 * confirmations and saving.
 */
package net.evvotec.sip.ui.mvp.views.profile.voicemail

import com.arellomobile.mvp.MvpView
import com.arellomobile.mvp.viewstate.strategy.AddToEndSingleStrategy
import com.arellomobile.mvp.viewstate.strategy.OneExecutionStateStrategy
import com.arellomobile.mvp.viewstate.strategy.StateStrategyType

/**
 * The screen as its presenter sees it; each call is kept for a re-attached view as its
 * strategy says.
 */
interface IVoicemailGreetingView : MvpView {
    @StateStrategyType(AddToEndSingleStrategy::class)
    fun updateViews(visible: Boolean)

    /**
     * switchPlayer is one-execution while stopPlayer is AddToEndSingle. A switch that has run is
     * not replayed to a view attaching later, but the latest stop is.
     */
    @StateStrategyType(OneExecutionStateStrategy::class)
    fun switchPlayer(playing: Boolean)

    @StateStrategyType(OneExecutionStateStrategy::class)
    fun checkPermissionAndShowRecorder()

    @StateStrategyType(AddToEndSingleStrategy::class)
    fun stopPlayer()

    @StateStrategyType(OneExecutionStateStrategy::class)
    fun showResetGreetingConfirmationDialog()

    @StateStrategyType(OneExecutionStateStrategy::class)
    fun showSavingProgressDialog()

    @StateStrategyType(OneExecutionStateStrategy::class)
    fun hideSavingProgressDialog()

    @StateStrategyType(OneExecutionStateStrategy::class)
    fun notifyGreetingSaveFailed()

    @StateStrategyType(OneExecutionStateStrategy::class)
    fun showDismissRecorderConfirmation()

    /**
     * The two dismiss methods are distinct AddToEndSingle commands, so each may replay to a view
     * that attaches later.
     */
    @StateStrategyType(AddToEndSingleStrategy::class)
    fun dismissRecorderAndStopPlayer()

    @StateStrategyType(AddToEndSingleStrategy::class)
    fun dismissRecorder()
}

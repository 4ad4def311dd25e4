/*
 * Declares what the settings presenter can tell its screen while loading, editing the forward
 * timeout and saving, with a Moxy strategy on each method.
 */
package net.evvotec.sip.ui.mvp.views.profile.fmfm

import com.arellomobile.mvp.MvpView
import com.arellomobile.mvp.viewstate.strategy.AddToEndSingleStrategy
import com.arellomobile.mvp.viewstate.strategy.OneExecutionStateStrategy
import com.arellomobile.mvp.viewstate.strategy.SkipStrategy
import com.arellomobile.mvp.viewstate.strategy.StateStrategyType
import kotlin.ranges.IntRange
import net.evvotec.sip.domain.model.settings.FmFmSettings

/**
 * The screen as its presenter sees it; each call is kept for a re-attached view as its
 * strategy says.
 */
interface IFmFmSettingsView : MvpView {
    @StateStrategyType(OneExecutionStateStrategy::class)
    fun hideSavingProgressDialog()

    /**
     * Skipped rather than stored: if no view is attached when it is called, the notice is lost.
     */
    @StateStrategyType(SkipStrategy::class)
    fun notifyForwardTimeoutSavingFailed()

    @StateStrategyType(AddToEndSingleStrategy::class)
    fun setAddRulesOptions(addRulesEnabled: Boolean, addRulesVisible: Boolean)

    @StateStrategyType(AddToEndSingleStrategy::class)
    fun setFmFmSettings(settings: FmFmSettings)

    @StateStrategyType(AddToEndSingleStrategy::class)
    fun setForwardTimeout(timeout: Long)

    @StateStrategyType(AddToEndSingleStrategy::class)
    fun showFmFmSettingsLoadingError(errorVisible: Boolean)

    /**
     * One-execution, so the chooser opens once and is not reopened on re-attach. timeoutRange is
     * passed along with the current timeout for the view to offer.
     */
    @StateStrategyType(OneExecutionStateStrategy::class)
    fun showForwardTimeoutChooserDialog(timeout: Long, timeoutRange: IntRange)

    @StateStrategyType(OneExecutionStateStrategy::class)
    fun showSavingProgressDialog()

    @StateStrategyType(AddToEndSingleStrategy::class)
    fun updateLoadingState(loading: Boolean)
}

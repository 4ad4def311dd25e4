/*
 * Declares what the presenter of the mobile contacts sync settings screen can drive: a loading
 * view with progress, the contacts-source switch, sync and feature status texts, an action button,
 * and three dialogs. The state calls use AddToEndSingle, so a view that attaches later gets only
 * the latest call of each kind, while the dialogs are one-off.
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
interface IMobileContactsSyncSettingsView : MvpView {
    @StateStrategyType(AddToEndSingleStrategy::class)
    fun showLoadingView(show: Boolean)

    /**
     * progress is passed on as given, and no range is checked here.
     */
    @StateStrategyType(AddToEndSingleStrategy::class)
    fun updateLoadingView(show: Boolean, progress: Int)

    @StateStrategyType(AddToEndSingleStrategy::class)
    fun setContactsSourceOptionVisible(visible: Boolean)

    @StateStrategyType(AddToEndSingleStrategy::class)
    fun setContactsSourceOptionState(state: Boolean)

    @StateStrategyType(AddToEndSingleStrategy::class)
    fun setSyncStatusVisible(visible: Boolean)

    @StateStrategyType(AddToEndSingleStrategy::class)
    fun setSyncStatusText(text: String)

    /**
     * textRes here and in setActionBtnText is an Android string resource id, while
     * setSyncStatusText takes text that is ready to show.
     */
    @StateStrategyType(AddToEndSingleStrategy::class)
    fun setFeatureStatusText(textRes: Int)

    @StateStrategyType(AddToEndSingleStrategy::class)
    fun setActionBtnVisible(visible: Boolean)

    @StateStrategyType(AddToEndSingleStrategy::class)
    fun setActionBtnEnabled(enabled: Boolean)

    @StateStrategyType(AddToEndSingleStrategy::class)
    fun setActionBtnText(textRes: Int)

    /**
     * The three dialogs are one-execution. One issued while no view is attached waits in the queue
     * and is shown once on the next attach, then dropped, so a later rotation does not show it
     * again.
     */
    @StateStrategyType(OneExecutionStateStrategy::class)
    fun showChangeContactsSourceConfirmationDialog()

    @StateStrategyType(OneExecutionStateStrategy::class)
    fun showReleaseLastContactsSourceConfirmationDialog()

    @StateStrategyType(OneExecutionStateStrategy::class)
    fun showPermissionsNotGrantedDialog()
}

/*
 * Declares what the presenter can ask of the silent-mode settings screen: enabled states,
 * description texts, a title resource, an events selector over a boolean array, and a save flow
 * with a progress dialog and a failure notice.
 */
package net.evvotec.sip.ui.mvp.views

import com.arellomobile.mvp.MvpView
import com.arellomobile.mvp.viewstate.strategy.AddToEndSingleStrategy
import com.arellomobile.mvp.viewstate.strategy.StateStrategyType

/**
 * Sets the default strategy for these methods; the matching state class sets a strategy for each
 * command.
 */
@StateStrategyType(AddToEndSingleStrategy::class)
interface ISilentModeView : MvpView {
    fun hideSavingProgressDialog()

    fun notifySettingsSavingFailed()

    fun setEventsDescription(eventsDescription: String?)

    fun setExceptionsDescription(exceptionsDescription: String?)

    fun setSaveOptionEnabled(isEnabled: Boolean)

    fun setScheduleDescription(scheduleDescription: String?)

    fun setScheduleEnabled(isEnabled: Boolean)

    fun setSilentModeEnabled(isEnabled: Boolean)

    fun setSilentModeScheduleShown(isShown: Boolean)

    fun showEventsSelector(eventsSelection: BooleanArray?)

    fun showSavingProgressDialog()

    fun showSilentModeWarning()

    fun updateActivityTitle(title: Int)
}

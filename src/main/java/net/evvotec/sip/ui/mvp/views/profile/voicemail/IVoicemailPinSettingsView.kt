/*
 * Declares what the voicemail PIN presenter can tell its screen. Field state is kept for replay,
 * while feedback and saving notices run once.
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
interface IVoicemailPinSettingsView : MvpView {
    @StateStrategyType(AddToEndSingleStrategy::class)
    fun setCurrentPinHint(hint: CharSequence)

    /**
     * The AddToEndSingle command keeps the CharSequence it is given, so the latest PIN value is
     * replayed to a view that attaches later.
     */
    @StateStrategyType(AddToEndSingleStrategy::class)
    fun setPin(pin: CharSequence)

    @StateStrategyType(AddToEndSingleStrategy::class)
    fun setSaveButtonEnabled(saveButtonEnabled: Boolean)

    /**
     * One-execution, so a vibration runs once and is not repeated on re-attach.
     */
    @StateStrategyType(OneExecutionStateStrategy::class)
    fun vibrate()

    @StateStrategyType(OneExecutionStateStrategy::class)
    fun showSavingProgressDialog()

    @StateStrategyType(OneExecutionStateStrategy::class)
    fun hideSavingProgressDialog()

    @StateStrategyType(OneExecutionStateStrategy::class)
    fun notifyPinUpdated()

    @StateStrategyType(OneExecutionStateStrategy::class)
    fun notifyPinUpdateFailed()
}

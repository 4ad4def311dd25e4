/*
 * Declares what the ring-settings presenter can tell its screen. The interface-level annotation
 * makes AddToEndSingleStrategy each method's strategy, so Moxy keeps the latest call of each for a
 * view that attaches later.
 */
package net.evvotec.sip.ui.mvp.views.profile.fmfm

import com.arellomobile.mvp.MvpView
import com.arellomobile.mvp.viewstate.strategy.AddToEndSingleStrategy
import com.arellomobile.mvp.viewstate.strategy.StateStrategyType
import net.evvotec.sip.domain.model.settings.FmFmRingSettings.RingOrder

/**
 * The screen as its presenter sees it.
 */
@StateStrategyType(AddToEndSingleStrategy::class)
interface IFmFmRingSettingsView : MvpView {
    fun setRingDuration(ringDuration: Long)

    fun setRingDurationEnabled(enabled: Boolean)

    fun setRingOrder(ringOrder: RingOrder)

    fun showRingDurationChooserDialog(ringDuration: Long)

    fun showSavingProgressDialog()

    fun hideSavingProgressDialog()

    fun notifyRingSettingsSavingFailed()
}

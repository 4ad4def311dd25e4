/*
 * Declares the carrier-setting view's calls; the class-level strategy keeps each call's latest
 * invocation for replay to reattached views.
 */
package net.evvotec.sip.ui.mvp.views

import com.arellomobile.mvp.MvpView
import com.arellomobile.mvp.viewstate.strategy.AddToEndSingleStrategy
import com.arellomobile.mvp.viewstate.strategy.StateStrategyType

@StateStrategyType(AddToEndSingleStrategy::class)
interface ISwitchToCarrierSettingView: MvpView {
    fun updateActivityTitle(titleRes: Int)
    fun updatePhoneNumber(phoneNumber: String)
    fun goBack()
}

/*
 * Declares the commands a presenter sends to the calling-network screen. The phone number, enabled
 * state and network error methods carry no strategy annotation. The progress dialog runs once per
 * call, and the failure and invalid-number notices are not stored for replay.
 */
package net.evvotec.sip.ui.mvp.views

import com.arellomobile.mvp.MvpView
import com.arellomobile.mvp.viewstate.strategy.OneExecutionStateStrategy
import com.arellomobile.mvp.viewstate.strategy.SkipStrategy
import com.arellomobile.mvp.viewstate.strategy.StateStrategyType

interface ICallingNetworkView: MvpView {

    fun updatePhoneNumber(phoneNumber: String)
    fun updateCallingNetwork(callingNetworkEnabled: Boolean)
    fun showNetworkError()

    @StateStrategyType(OneExecutionStateStrategy::class)
    fun showSavingProgressDialog()

    @StateStrategyType(OneExecutionStateStrategy::class)
    fun hideSavingProgressDialog()

    @StateStrategyType(SkipStrategy::class)
    fun notifySettingsSavingFailed()

    @StateStrategyType(SkipStrategy::class)
    fun notifyInvalidPhoneNumber()
}

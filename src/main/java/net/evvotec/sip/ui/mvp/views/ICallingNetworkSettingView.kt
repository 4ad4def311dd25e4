/*
 * Declares the commands a presenter sends to the calling-network settings screen. By default each
 * command replaces its earlier call of the same name and is replayed to a view that attaches
 * later. The progress-dialog commands run once, and the failure and invalid-number notices are
 * never stored.
 */
package net.evvotec.sip.ui.mvp.views

import com.arellomobile.mvp.MvpView
import com.arellomobile.mvp.viewstate.strategy.AddToEndSingleStrategy
import com.arellomobile.mvp.viewstate.strategy.OneExecutionStateStrategy
import com.arellomobile.mvp.viewstate.strategy.SkipStrategy
import com.arellomobile.mvp.viewstate.strategy.StateStrategyType

@StateStrategyType(AddToEndSingleStrategy::class)
interface ICallingNetworkSettingView: MvpView {

    fun updatePhoneNumber(phoneNumber: String)
    fun goToCallingNetworkScreen()
    fun clearCallingNetworkScreens()

    @StateStrategyType(OneExecutionStateStrategy::class)
    fun showSavingProgressDialog()

    @StateStrategyType(OneExecutionStateStrategy::class)
    fun hideSavingProgressDialog()

    /**
     * SkipStrategy means a view that is not attached at the moment of the call never sees this
     * notice.
     */
    @StateStrategyType(SkipStrategy::class)
    fun notifySettingsSavingFailed()

    fun notifyPhoneNumberChanges(showLoader: Boolean, goToCallingNetworkScreen: Boolean)

    @StateStrategyType(SkipStrategy::class)
    fun notifyInvalidPhoneNumber()
}

package net.evvotec.sip.ui.mvp.views

import com.arellomobile.mvp.MvpView
import com.arellomobile.mvp.viewstate.strategy.OneExecutionStateStrategy
import com.arellomobile.mvp.viewstate.strategy.StateStrategyType
import net.evvotec.sip.ui.mvp.model.callforwarding.CallForwardingFormRequestData

/**
 * The screen as its presenter sees it; each call is kept for a re-attached view as its
 * strategy says.
 */
interface ICallForwardingView : MvpView {
    @StateStrategyType(OneExecutionStateStrategy::class)
    fun loadContent(data: CallForwardingFormRequestData)

    @StateStrategyType(OneExecutionStateStrategy::class)
    fun showConnectionFailedError()

    @StateStrategyType(OneExecutionStateStrategy::class)
    fun showContent()

    @StateStrategyType(OneExecutionStateStrategy::class)
    fun showProgress()

    @StateStrategyType(OneExecutionStateStrategy::class)
    fun showSomethingWentWrongError()

    @StateStrategyType(OneExecutionStateStrategy::class)
    fun showMessageFromPortal(message: String)
}

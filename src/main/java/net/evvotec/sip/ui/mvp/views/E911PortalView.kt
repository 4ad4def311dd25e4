/*
 * Declares the commands the E911 portal screen accepts, each tagged with the Moxy strategy that
 * decides whether it is replayed to a view that attaches later.
 */
package net.evvotec.sip.ui.mvp.views

import com.arellomobile.mvp.MvpView
import com.arellomobile.mvp.viewstate.strategy.AddToEndSingleStrategy
import com.arellomobile.mvp.viewstate.strategy.OneExecutionStateStrategy
import com.arellomobile.mvp.viewstate.strategy.SkipStrategy
import com.arellomobile.mvp.viewstate.strategy.StateStrategyType
import net.evvotec.sip.ui.mvp.model.e911.E911FormRequestData

@StateStrategyType(value = SkipStrategy::class)
interface E911PortalView : MvpView {
    /**
     * One-execution commands wait in the queue while no view is attached and are dropped once
     * delivered.
     */
    @StateStrategyType(value = OneExecutionStateStrategy::class)
    fun showProgress()

    @StateStrategyType(value = OneExecutionStateStrategy::class)
    fun showContent()

    @StateStrategyType(value = OneExecutionStateStrategy::class)
    fun showConnectionFailedError()

    @StateStrategyType(value = OneExecutionStateStrategy::class)
    fun showSomethingWentWrongError()

    /**
     * Only the latest loadContent is kept, and it is replayed on each attach.
     */
    @StateStrategyType(value = AddToEndSingleStrategy::class)
    fun loadContent(data: E911FormRequestData)

    @StateStrategyType(value = OneExecutionStateStrategy::class)
    fun success()
}

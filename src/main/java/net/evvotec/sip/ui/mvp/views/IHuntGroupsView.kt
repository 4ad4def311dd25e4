package net.evvotec.sip.ui.mvp.views

import com.arellomobile.mvp.MvpView
import com.arellomobile.mvp.viewstate.strategy.AddToEndSingleStrategy
import com.arellomobile.mvp.viewstate.strategy.StateStrategyType

/**
 * Each method keeps only its latest call, which is replayed to every view that attaches.
 */
@StateStrategyType(AddToEndSingleStrategy::class)
interface IHuntGroupsView : MvpView {
    fun showGroups(groups: List<*>, secondId: List<*>)
    fun showSilentModeWarning()
    fun showSomethingWentWrongError()
    fun launchWhenResumed(callback: () -> Unit)
}

/*
 * Declares the calls a presenter can make on a hunt-group view. The class-level annotation makes
 * AddToEndSingleStrategy the default for every method, matching the commands the state class
 * builds.
 */
package net.evvotec.sip.ui.mvp.views

import com.arellomobile.mvp.MvpView
import com.arellomobile.mvp.viewstate.strategy.AddToEndSingleStrategy
import com.arellomobile.mvp.viewstate.strategy.StateStrategyType
import net.evvotec.sip.domain.model.settings.huntgroups.HuntGroup

@StateStrategyType(AddToEndSingleStrategy::class)
interface IHuntGroupsView : MvpView {
    fun showGroups(groups: List<HuntGroup>, secondId: List<HuntGroup>)
    fun showSilentModeWarning()
    fun showSomethingWentWrongError()
    fun launchWhenResumed(callback: () -> Unit)
}

/*
 * Records each IHuntGroupsView call as a command in the mViewCommands queue and forwards it to
 * every attached view, so MvpViewState can replay the queue to a view that attaches later. Each
 * public method builds its inner command and lets the command's strategy update the queue in
 * beforeApply. It returns early when no view is attached; otherwise it calls the views and then
 * afterApply. All four commands use AddToEndSingleStrategy, so the queue keeps only the latest
 * call of each command class.
 */
package net.evvotec.sip.ui.mvp.views

import com.arellomobile.mvp.viewstate.MvpViewState
import com.arellomobile.mvp.viewstate.ViewCommand
import com.arellomobile.mvp.viewstate.strategy.AddToEndSingleStrategy
import net.evvotec.sip.domain.model.settings.huntgroups.HuntGroup

class `IHuntGroupsView$$State` : MvpViewState<IHuntGroupsView?>(), IHuntGroupsView {
    override fun showGroups(groups: List<HuntGroup>, secondId: List<HuntGroup>) {
        val command = ShowGroupsCommand(groups, secondId)
        // beforeApply runs before the no-views check, so the call is stored even when nothing is
        // attached. Under AddToEndSingleStrategy it drops any earlier ShowGroupsCommand: two
        // showGroups calls leave only the second pair of lists queued.
        mViewCommands.beforeApply(command)
        if (views == null || views.isEmpty()) {
            return
        }
        for (view in views) {
            view!!.showGroups(groups, secondId)
        }
        mViewCommands.afterApply(command)
    }

    override fun showSilentModeWarning() {
        val command = ShowSilentModeWarningCommand()
        mViewCommands.beforeApply(command)
        if (views == null || views.isEmpty()) {
            return
        }
        for (view in views) {
            view!!.showSilentModeWarning()
        }
        mViewCommands.afterApply(command)
    }

    override fun showSomethingWentWrongError() {
        val command = ShowSomethingWentWrongErrorCommand()
        mViewCommands.beforeApply(command)
        if (views == null || views.isEmpty()) {
            return
        }
        for (view in views) {
            view!!.showSomethingWentWrongError()
        }
        mViewCommands.afterApply(command)
    }

    override fun launchWhenResumed(callback: () -> Unit) {
        // The callback lambda itself is held in the queued command, so a view attached later
        // receives the most recent callback again on replay.
        val command = LaunchWhenResumedCommand(callback)
        mViewCommands.beforeApply(command)
        if (views == null || views.isEmpty()) {
            return
        }
        for (view in views) {
            view!!.launchWhenResumed(callback)
        }
        mViewCommands.afterApply(command)
    }

    inner class ShowGroupsCommand(val groups: List<HuntGroup>, val secondId: List<HuntGroup>) :
        ViewCommand<IHuntGroupsView?>("showGroups", AddToEndSingleStrategy::class.java) {
        override fun apply(view: IHuntGroupsView?) {
            view!!.showGroups(groups, secondId)
        }
    }

    inner class ShowSilentModeWarningCommand :
        ViewCommand<IHuntGroupsView?>("showSilentModeWarning", AddToEndSingleStrategy::class.java) {
        override fun apply(view: IHuntGroupsView?) {
            view!!.showSilentModeWarning()
        }
    }

    inner class ShowSomethingWentWrongErrorCommand :
        ViewCommand<IHuntGroupsView?>("showSomethingWentWrongError", AddToEndSingleStrategy::class.java) {
        override fun apply(view: IHuntGroupsView?) {
            view!!.showSomethingWentWrongError()
        }
    }

    inner class LaunchWhenResumedCommand(val callback: () -> Unit) :
        ViewCommand<IHuntGroupsView?>("launchWhenResumed", AddToEndSingleStrategy::class.java) {
        override fun apply(view: IHuntGroupsView?) {
            view!!.launchWhenResumed(callback)
        }
    }
}

/*
 * Sends updateCalls to every attached view and records it as a Moxy command, so a view that
 * attaches later gets the latest call list replayed. The command goes to the command queue before
 * the view check, and with no view the method returns without calling afterApply.
 */
package net.evvotec.sip.ui.mvp.views.call

import com.arellomobile.mvp.viewstate.MvpViewState
import com.arellomobile.mvp.viewstate.ViewCommand
import com.arellomobile.mvp.viewstate.strategy.AddToEndSingleStrategy
import net.evvotec.sip.service.CallState

open class `IConversationsView$$State` :
    MvpViewState<IConversationsView>(),
    IConversationsView {
    override fun updateCalls(calls: @JvmSuppressWildcards List<CallState>?) {
        var updateCallsCommand =
            UpdateCallsCommand(calls)
        mViewCommands.beforeApply(updateCallsCommand)
        val currentState = views
        if (currentState == null || currentState.isEmpty()) {
            return
        }
        for (view in currentState) {
            view.updateCalls(calls)
        }
        mViewCommands.afterApply(updateCallsCommand)
    }

    /**
     * Under AddToEndSingleStrategy a new command replaces any older command of this class in the
     * queue, so a replay delivers only the most recent call list, which may be null.
     */
    inner class UpdateCallsCommand(val calls: @JvmSuppressWildcards List<CallState>?) :
        ViewCommand<IConversationsView>(
            "updateCalls",
            AddToEndSingleStrategy::class.java
        ) {
        override fun apply(view: IConversationsView) {
            view.updateCalls(calls)
        }
    }
}

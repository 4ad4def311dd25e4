package net.evvotec.sip.ui.mvp.views.call

import com.arellomobile.mvp.viewstate.MvpViewState
import com.arellomobile.mvp.viewstate.ViewCommand
import com.arellomobile.mvp.viewstate.strategy.AddToEndSingleStrategy

open class `IConversationsView$$State` :
    MvpViewState<IConversationsView>(),
    IConversationsView {
    override fun updateCalls(calls: @JvmSuppressWildcards List<IRecent>) {
        var updateCallsCommand =
            UpdateCallsCommand(calls)
        // This runs even when no view is attached. The early return below then skips a, which is
        // reached only after every view got the list.
        mViewCommands.b(updateCallsCommand)
        val currentState = s
        if (currentState == null || currentState.isEmpty()) {
            return
        }
        for (view in currentState) {
            view.updateCalls(calls)
        }
        mViewCommands.a(updateCallsCommand)
    }

    /**
     * Under AddToEndSingleStrategy a newer updateCalls command replaces the older one, so only the
     * latest list is kept.
     */
    inner class UpdateCallsCommand(val calls: @JvmSuppressWildcards List<IRecent>) :
        ViewCommand<IConversationsView>(
            AddToEndSingleStrategy::class.java
        ) {
        override fun apply(view: IConversationsView) {
            view.updateCalls(calls)
        }
    }
}

/*
 * Queues the incoming-call view's two calls as AddToEndSingleStrategy commands and relays them to
 * attached views, so a view attaching later is replayed the latest call of each kind.
 */
package net.evvotec.sip.ui.mvp.views

import com.arellomobile.mvp.viewstate.MvpViewState
import com.arellomobile.mvp.viewstate.ViewCommand
import com.arellomobile.mvp.viewstate.strategy.AddToEndSingleStrategy

class `IIncomingCallFragmentView$$State` : MvpViewState<IIncomingCallFragmentView?>(),
    IIncomingCallFragmentView {
    override fun closeScreen() {
        // CloseScreenCommand is not removed after it runs, so it stays queued and a view that
        // attaches afterwards is also told to close.
        val command = CloseScreenCommand()
        mViewCommands.beforeApply(command)
        if (views == null || views.isEmpty()) {
            return
        }
        for (view in views) {
            view!!.closeScreen()
        }
        mViewCommands.afterApply(command)
    }

    override fun setCallTitle(visible: Boolean) {
        // Only the newest value survives in the queue: setCallTitle(true) followed by
        // setCallTitle(false) leaves a single command holding false.
        val command = SetCallTitleCommand(visible)
        mViewCommands.beforeApply(command)
        if (views == null || views.isEmpty()) {
            return
        }
        for (view in views) {
            view!!.setCallTitle(visible)
        }
        mViewCommands.afterApply(command)
    }

    inner class SetCallTitleCommand(val visible: Boolean) :
        ViewCommand<IIncomingCallFragmentView?>("setCallTitle", AddToEndSingleStrategy::class.java) {
        override fun apply(view: IIncomingCallFragmentView?) {
            view!!.setCallTitle(visible)
        }
    }

    inner class CloseScreenCommand :
        ViewCommand<IIncomingCallFragmentView?>("closeScreen", AddToEndSingleStrategy::class.java) {
        override fun apply(view: IIncomingCallFragmentView?) {
            view!!.closeScreen()
        }
    }
}

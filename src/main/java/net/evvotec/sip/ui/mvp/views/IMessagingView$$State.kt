/*
 * Keeps the messaging view's single call, whether channel search is available, as an
 * AddToEndSingleStrategy command and forwards it to attached views. A view attaching later is
 * replayed only the latest flag.
 */
package net.evvotec.sip.ui.mvp.views

import com.arellomobile.mvp.viewstate.MvpViewState
import com.arellomobile.mvp.viewstate.ViewCommand
import com.arellomobile.mvp.viewstate.strategy.AddToEndSingleStrategy

class `IMessagingView$$State` : MvpViewState<IMessagingView?>(), IMessagingView {
    override fun setSearchOverChannelActionAvailable(available: Boolean) {
        val command = SetSearchOverChannelActionAvailableCommand(available)
        // beforeApply runs first, so the flag is recorded even when the early return below finds
        // no attached view.
        mViewCommands.beforeApply(command)
        if (views == null || views.isEmpty()) {
            return
        }
        for (view in views) {
            view!!.setSearchOverChannelActionAvailable(available)
        }
        mViewCommands.afterApply(command)
    }

    inner class SetSearchOverChannelActionAvailableCommand(val available: Boolean) :
        ViewCommand<IMessagingView?>("setSearchOverChannelActionAvailable", AddToEndSingleStrategy::class.java) {
        override fun apply(view: IMessagingView?) {
            view!!.setSearchOverChannelActionAvailable(available)
        }
    }
}

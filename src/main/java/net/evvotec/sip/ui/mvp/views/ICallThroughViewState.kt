/*
 * Relays the four ICallThroughView calls to attached views through Moxy's command queue, following
 * the same sequence of beforeApply, calling each view, then afterApply. Every command uses
 * OneExecutionStateStrategy, so each runs once, either right away or on the next attach if no view
 * is present. The show and dismiss progress commands are queued independently. A view attaching
 * after both were issued therefore receives both, in the order they were called.
 */
package net.evvotec.sip.ui.mvp.views

import com.arellomobile.mvp.viewstate.MvpViewState
import com.arellomobile.mvp.viewstate.ViewCommand
import com.arellomobile.mvp.viewstate.strategy.OneExecutionStateStrategy

class `ICallThroughView$$State` : MvpViewState<ICallThroughView>(), ICallThroughView {
    override fun onRetryRequest(message: String) {
        val onRetryRequestCommand = OnRetryRequestCommand(message)
        mViewCommands.beforeApply(onRetryRequestCommand)
        mViews?.takeIf { it.isNotEmpty() }?.run {
            forEach { it.onRetryRequest(message) }
            mViewCommands.afterApply(onRetryRequestCommand)
        }
    }

    /**
     * Keeps the retry message so a deferred replay passes the same text to onRetryRequest.
     */
    inner class OnRetryRequestCommand(val message: String) :
        ViewCommand<ICallThroughView>("onRetryRequest", OneExecutionStateStrategy::class.java) {
        override fun apply(view: ICallThroughView) {
            view.onRetryRequest(message)
        }
    }

    override fun onRequestSuccess() {
        val onRequestSuccessCommand = OnRequestSuccessCommand()
        mViewCommands.beforeApply(onRequestSuccessCommand)
        mViews?.takeIf { it.isNotEmpty() }?.run {
            forEach { it.onRequestSuccess() }
            // Removing the command here prevents a second success callback when a view later
            // reattaches.
            mViewCommands.afterApply(onRequestSuccessCommand)
        }
    }

    inner class OnRequestSuccessCommand : ViewCommand<ICallThroughView>("onRequestSuccess", OneExecutionStateStrategy::class.java) {
        override fun apply(view: ICallThroughView) {
            view.onRequestSuccess()
        }
    }

    override fun showCallThroughProgressBar() {
        val showCallThroughProgressBarCommand = ShowCallThroughProgressBarCommand()
        mViewCommands.beforeApply(showCallThroughProgressBarCommand)
        mViews?.takeIf { it.isNotEmpty() }?.run {
            forEach { it.showCallThroughProgressBar() }
            mViewCommands.afterApply(showCallThroughProgressBarCommand)
        }
    }

    inner class ShowCallThroughProgressBarCommand :
        ViewCommand<ICallThroughView>("showCallThroughProgressBar", OneExecutionStateStrategy::class.java) {
        override fun apply(view: ICallThroughView) {
            view.showCallThroughProgressBar()
        }
    }

    /**
     * A dismiss issued with no view attached stays queued behind any earlier show command. On
     * attach, the bar is shown and then hidden rather than left visible.
     */
    override fun dismissCallThroughProgressBar() {
        val dismissCallThroughProgressBarCommand = DismissCallThroughProgressBarCommand()
        mViewCommands.beforeApply(dismissCallThroughProgressBarCommand)
        mViews?.takeIf { it.isNotEmpty() }?.run {
            forEach { it.dismissCallThroughProgressBar() }
            mViewCommands.afterApply(dismissCallThroughProgressBarCommand)
        }
    }

    inner class DismissCallThroughProgressBarCommand :
        ViewCommand<ICallThroughView>("dismissCallThroughProgressBar", OneExecutionStateStrategy::class.java) {
        override fun apply(view: ICallThroughView) {
            view.dismissCallThroughProgressBar()
        }
    }
}

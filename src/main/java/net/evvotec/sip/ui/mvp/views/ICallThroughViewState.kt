package net.evvotec.sip.ui.mvp.views

import com.arellomobile.mvp.viewstate.MvpViewState
import com.arellomobile.mvp.viewstate.ViewCommand
import com.arellomobile.mvp.viewstate.strategy.OneExecutionStateStrategy

/**
 * Command names drop the 2 suffix of the view methods they call; for example,
 * OnRetryRequestCommand runs onRetryRequest2.
 */
class `ICallThroughView$$State` : MvpViewState<ICallThroughView>(), ICallThroughView {
    override fun onRetryRequest2(message: String) {
        val onRetryRequestCommand = OnRetryRequestCommand(message)
        // Under OneExecutionStateStrategy the call is kept only until some view has run it once.
        mViewCommands.beforeApply(onRetryRequestCommand)
        mViews?.takeIf { it.isNotEmpty() }?.run {
            forEach { it.onRetryRequest2(message) }
            mViewCommands.afterApply(onRetryRequestCommand)
        }
    }

    inner class OnRetryRequestCommand(val message: String) :
        ViewCommand<ICallThroughView>("onRetryRequest", OneExecutionStateStrategy::class.java) {
        override fun apply(view: ICallThroughView) {
            view.onRetryRequest2(message)
        }
    }

    override fun onRequestSuccess2() {
        val onRequestSuccessCommand = OnRequestSuccessCommand()
        mViewCommands.beforeApply(onRequestSuccessCommand)
        mViews?.takeIf { it.isNotEmpty() }?.run {
            forEach { it.onRequestSuccess2() }
            mViewCommands.afterApply(onRequestSuccessCommand)
        }
    }

    inner class OnRequestSuccessCommand : ViewCommand<ICallThroughView>("onRequestSuccess", OneExecutionStateStrategy::class.java) {
        override fun apply(view: ICallThroughView) {
            view.onRequestSuccess2()
        }
    }

    /**
     * With no view attached, show and dismiss both wait and replay in call order, so the bar ends
     * up dismissed.
     */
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

    override fun dismissCallThroughProgressBar2() {
        val dismissCallThroughProgressBarCommand = DismissCallThroughProgressBarCommand()
        mViewCommands.beforeApply(dismissCallThroughProgressBarCommand)
        mViews?.takeIf { it.isNotEmpty() }?.run {
            forEach { it.dismissCallThroughProgressBar2() }
            mViewCommands.afterApply(dismissCallThroughProgressBarCommand)
        }
    }

    inner class DismissCallThroughProgressBarCommand :
        ViewCommand<ICallThroughView>("dismissCallThroughProgressBar", OneExecutionStateStrategy::class.java) {
        override fun apply(view: ICallThroughView) {
            view.dismissCallThroughProgressBar2()
        }
    }
}

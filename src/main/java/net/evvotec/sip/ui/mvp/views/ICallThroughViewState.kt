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
        f.b(onRetryRequestCommand)
        s?.takeIf { it.isNotEmpty() }?.run {
            forEach { it.onRetryRequest2(message) }
            f.a(onRetryRequestCommand)
        }
    }

    inner class OnRetryRequestCommand(val message: String) :
        ViewCommand<ICallThroughView>(OneExecutionStateStrategy::class.java) {
        override fun a(view: ICallThroughView) {
            view.onRetryRequest2(message)
        }
    }

    override fun onRequestSuccess2() {
        val onRequestSuccessCommand = OnRequestSuccessCommand()
        f.b(onRequestSuccessCommand)
        s?.takeIf { it.isNotEmpty() }?.run {
            forEach { it.onRequestSuccess2() }
            f.a(onRequestSuccessCommand)
        }
    }

    inner class OnRequestSuccessCommand : ViewCommand<ICallThroughView>(OneExecutionStateStrategy::class.java) {
        override fun a(view: ICallThroughView) {
            view.onRequestSuccess2()
        }
    }

    /**
     * With no view attached, show and dismiss both wait and replay in call order, so the bar ends
     * up dismissed.
     */
    override fun showCallThroughProgressBar() {
        val showCallThroughProgressBarCommand = ShowCallThroughProgressBarCommand()
        f.b(showCallThroughProgressBarCommand)
        s?.takeIf { it.isNotEmpty() }?.run {
            forEach { it.showCallThroughProgressBar() }
            f.a(showCallThroughProgressBarCommand)
        }
    }

    inner class ShowCallThroughProgressBarCommand :
        ViewCommand<ICallThroughView>(OneExecutionStateStrategy::class.java) {
        override fun a(view: ICallThroughView) {
            view.showCallThroughProgressBar()
        }
    }

    override fun dismissCallThroughProgressBar2() {
        val dismissCallThroughProgressBarCommand = DismissCallThroughProgressBarCommand()
        f.b(dismissCallThroughProgressBarCommand)
        s?.takeIf { it.isNotEmpty() }?.run {
            forEach { it.dismissCallThroughProgressBar2() }
            f.a(dismissCallThroughProgressBarCommand)
        }
    }

    inner class DismissCallThroughProgressBarCommand :
        ViewCommand<ICallThroughView>(OneExecutionStateStrategy::class.java) {
        override fun a(view: ICallThroughView) {
            view.dismissCallThroughProgressBar2()
        }
    }
}

package net.evvotec.sip.ui.mvp.views

import com.arellomobile.mvp.viewstate.MvpViewState
import com.arellomobile.mvp.viewstate.ViewCommand
import com.arellomobile.mvp.viewstate.strategy.OneExecutionStateStrategy
import net.evvotec.sip.ui.mvp.model.callforwarding.CallForwardingFormRequestData

/**
 * Every call here is also an ICallForwardingView call. It is wrapped in a command and run on each
 * view in s, and the command's a method can replay it on a view that attaches later.
 */
class `ICallForwardingView$$State` : MvpViewState<ICallForwardingView>(), ICallForwardingView {
    override fun loadContent(data: CallForwardingFormRequestData) {
        val loadContentCommand = LoadContentCommand(data)
        // f.b receives the command before any view runs it. f.a follows only when s holds at least
        // one view, so with s null or empty the command goes only to f.b.
        f.b(loadContentCommand)
        s?.takeIf { it.isNotEmpty() }?.run {
            forEach { it.loadContent(data) }
            f.a(loadContentCommand)
        }
    }

    /**
     * All six commands here use OneExecutionStateStrategy. Each runs once and is then dropped, so
     * a recreated screen does not show the same error or message again.
     */
    inner class LoadContentCommand(val data: CallForwardingFormRequestData) :
        ViewCommand<ICallForwardingView>(OneExecutionStateStrategy::class.java) {
        override fun a(view: ICallForwardingView) {
            view.loadContent(data)
        }
    }

    override fun showConnectionFailedError() {
        val showConnectionFailedErrorCommand = ShowConnectionFailedErrorCommand()
        f.b(showConnectionFailedErrorCommand)
        s?.takeIf { it.isNotEmpty() }?.run {
            forEach { it.showConnectionFailedError() }
            f.a(showConnectionFailedErrorCommand)
        }
    }

    inner class ShowConnectionFailedErrorCommand :
        ViewCommand<ICallForwardingView>(OneExecutionStateStrategy::class.java) {
        override fun a(view: ICallForwardingView) {
            view.showConnectionFailedError()
        }
    }

    override fun showContent() {
        val showContentCommand = ShowContentCommand()
        f.b(showContentCommand)
        s?.takeIf { it.isNotEmpty() }?.run {
            forEach { it.showContent() }
            f.a(showContentCommand)
        }
    }

    inner class ShowContentCommand : ViewCommand<ICallForwardingView>(OneExecutionStateStrategy::class.java) {
        override fun a(view: ICallForwardingView) {
            view.showContent()
        }
    }

    override fun showProgress() {
        val showProgressCommand = ShowProgressCommand()
        f.b(showProgressCommand)
        s?.takeIf { it.isNotEmpty() }?.run {
            forEach { it.showProgress() }
            f.a(showProgressCommand)
        }
    }

    inner class ShowProgressCommand : ViewCommand<ICallForwardingView>(OneExecutionStateStrategy::class.java) {
        override fun a(view: ICallForwardingView) {
            view.showProgress()
        }
    }

    override fun showSomethingWentWrongError() {
        val showSomethingWentWrongErrorCommand = ShowSomethingWentWrongErrorCommand()
        f.b(showSomethingWentWrongErrorCommand)
        s?.takeIf { it.isNotEmpty() }?.run {
            forEach { it.showSomethingWentWrongError() }
            f.a(showSomethingWentWrongErrorCommand)
        }
    }

    inner class ShowSomethingWentWrongErrorCommand :
        ViewCommand<ICallForwardingView>(OneExecutionStateStrategy::class.java) {
        override fun a(view: ICallForwardingView) {
            view.showSomethingWentWrongError()
        }
    }

    override fun showMessageFromPortal(message: String) {
        val showMessageFromPortalCommand = ShowMessageFromPortalCommand(message)
        f.b(showMessageFromPortalCommand)
        s?.takeIf { it.isNotEmpty() }?.run {
            forEach { it.showMessageFromPortal(message) }
            f.a(showMessageFromPortalCommand)
        }
    }

    /**
     * The text is captured at call time, so a view that attaches before the command has run
     * receives the same message.
     */
    inner class ShowMessageFromPortalCommand(val message: String) :
        ViewCommand<ICallForwardingView>(OneExecutionStateStrategy::class.java) {
        override fun a(view: ICallForwardingView) {
            view.showMessageFromPortal(message)
        }
    }
}

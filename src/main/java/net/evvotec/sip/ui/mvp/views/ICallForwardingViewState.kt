/*
 * Relays each ICallForwardingView call to the attached views through Moxy's view-state command
 * queue, so a call made while no view is attached is kept and delivered later. Every method builds
 * a command object, lets mViewCommands apply the command's strategy in beforeApply, forwards the
 * call to each attached view, and only then runs afterApply. All six commands here use
 * OneExecutionStateStrategy. Each one is delivered once: right away if a view is attached,
 * otherwise when the next view attaches.
 */
package net.evvotec.sip.ui.mvp.views

import com.arellomobile.mvp.viewstate.MvpViewState
import com.arellomobile.mvp.viewstate.ViewCommand
import com.arellomobile.mvp.viewstate.strategy.OneExecutionStateStrategy
import net.evvotec.sip.ui.mvp.model.callforwarding.CallForwardingFormRequestData

class `ICallForwardingView$$State` : MvpViewState<ICallForwardingView>(), ICallForwardingView {
    override fun loadContent(data: CallForwardingFormRequestData) {
        val loadContentCommand = LoadContentCommand(data)
        // beforeApply must run before the views are called so the command is queued even when no
        // view is attached. With no view, the afterApply step below is skipped and the command
        // waits in the queue.
        mViewCommands.beforeApply(loadContentCommand)
        // mViews is null or empty when nothing is attached. In that case no view method runs here,
        // and delivery is left to the queue when a view attaches.
        mViews?.takeIf { it.isNotEmpty() }?.run {
            forEach { it.loadContent(data) }
            // This runs only after every view has received the call. The one-execution strategy
            // then drops the command, so it is not replayed on a later attach.
            mViewCommands.afterApply(loadContentCommand)
        }
    }

    /**
     * Holds the form data so the queued command can replay loadContent with the same data when a
     * view attaches later. The tag names the view method the command stands for.
     */
    inner class LoadContentCommand(val data: CallForwardingFormRequestData) :
        ViewCommand<ICallForwardingView>("loadContent", OneExecutionStateStrategy::class.java) {
        override fun apply(view: ICallForwardingView) {
            view.loadContent(data)
        }
    }

    override fun showConnectionFailedError() {
        val showConnectionFailedErrorCommand = ShowConnectionFailedErrorCommand()
        mViewCommands.beforeApply(showConnectionFailedErrorCommand)
        mViews?.takeIf { it.isNotEmpty() }?.run {
            forEach { it.showConnectionFailedError() }
            mViewCommands.afterApply(showConnectionFailedErrorCommand)
        }
    }

    inner class ShowConnectionFailedErrorCommand :
        ViewCommand<ICallForwardingView>("showConnectionFailedError", OneExecutionStateStrategy::class.java) {
        override fun apply(view: ICallForwardingView) {
            view.showConnectionFailedError()
        }
    }

    override fun showContent() {
        val showContentCommand = ShowContentCommand()
        mViewCommands.beforeApply(showContentCommand)
        mViews?.takeIf { it.isNotEmpty() }?.run {
            forEach { it.showContent() }
            mViewCommands.afterApply(showContentCommand)
        }
    }

    inner class ShowContentCommand : ViewCommand<ICallForwardingView>("showContent", OneExecutionStateStrategy::class.java) {
        override fun apply(view: ICallForwardingView) {
            view.showContent()
        }
    }

    override fun showProgress() {
        val showProgressCommand = ShowProgressCommand()
        mViewCommands.beforeApply(showProgressCommand)
        mViews?.takeIf { it.isNotEmpty() }?.run {
            forEach { it.showProgress() }
            mViewCommands.afterApply(showProgressCommand)
        }
    }

    inner class ShowProgressCommand : ViewCommand<ICallForwardingView>("showProgress", OneExecutionStateStrategy::class.java) {
        override fun apply(view: ICallForwardingView) {
            view.showProgress()
        }
    }

    override fun showSomethingWentWrongError() {
        val showSomethingWentWrongErrorCommand = ShowSomethingWentWrongErrorCommand()
        mViewCommands.beforeApply(showSomethingWentWrongErrorCommand)
        mViews?.takeIf { it.isNotEmpty() }?.run {
            forEach { it.showSomethingWentWrongError() }
            mViewCommands.afterApply(showSomethingWentWrongErrorCommand)
        }
    }

    inner class ShowSomethingWentWrongErrorCommand :
        ViewCommand<ICallForwardingView>("showSomethingWentWrongError", OneExecutionStateStrategy::class.java) {
        override fun apply(view: ICallForwardingView) {
            view.showSomethingWentWrongError()
        }
    }

    override fun showMessageFromPortal(message: String) {
        val showMessageFromPortalCommand = ShowMessageFromPortalCommand(message)
        mViewCommands.beforeApply(showMessageFromPortalCommand)
        mViews?.takeIf { it.isNotEmpty() }?.run {
            forEach { it.showMessageFromPortal(message) }
            mViewCommands.afterApply(showMessageFromPortalCommand)
        }
    }

    inner class ShowMessageFromPortalCommand(val message: String) :
        ViewCommand<ICallForwardingView>("showMessageFromPortal", OneExecutionStateStrategy::class.java) {
        override fun apply(view: ICallForwardingView) {
            view.showMessageFromPortal(message)
        }
    }
}

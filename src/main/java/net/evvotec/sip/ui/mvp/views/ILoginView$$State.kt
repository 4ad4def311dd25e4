package net.evvotec.sip.ui.mvp.views

import android.content.Intent
import com.arellomobile.mvp.viewstate.MvpViewState
import com.arellomobile.mvp.viewstate.ViewCommand
import com.arellomobile.mvp.viewstate.strategy.AddToEndSingleStrategy
import com.arellomobile.mvp.viewstate.strategy.OneExecutionStateStrategy

/**
 * Visibility and error setters keep their latest value for replay. Web view load, reload and stop,
 * and both finishing actions, are one-shot commands.
 */
class `ILoginView$$State` : MvpViewState<ILoginView?>(), ILoginView {
    override fun setLoginEnabled(enabled: Boolean) {
        val command = SetLoginEnabledCommand(enabled)
        viewCommands.beforeApply(command)
        if (views == null || views.isEmpty()) {
            return
        }
        for (view in views) {
            view!!.setLoginEnabled(enabled)
        }
        viewCommands.afterApply(command)
    }

    override fun setLoginError(error: Boolean) {
        val command = SetLoginErrorCommand(error)
        viewCommands.beforeApply(command)
        if (views == null || views.isEmpty()) {
            return
        }
        for (view in views) {
            view!!.setLoginError(error)
        }
        viewCommands.afterApply(command)
    }

    override fun setProgressShown(shown: Boolean) {
        val command = SetProgressShownCommand(shown)
        viewCommands.beforeApply(command)
        if (views == null || views.isEmpty()) {
            return
        }
        for (view in views) {
            view!!.setProgressShown(shown)
        }
        viewCommands.afterApply(command)
    }

    override fun setWebViewShown(shown: Boolean) {
        val command = SetWebViewShownCommand(shown)
        viewCommands.beforeApply(command)
        if (views == null || views.isEmpty()) {
            return
        }
        for (view in views) {
            view!!.setWebViewShown(shown)
        }
        viewCommands.afterApply(command)
    }

    override fun startWebViewLoad(webViewUrl: String?) {
        val command = StartWebViewLoadCommand(webViewUrl)
        // With no view attached the load stays queued, because afterApply is skipped, and it runs
        // on the next attach.
        viewCommands.beforeApply(command)
        if (views == null || views.isEmpty()) {
            return
        }
        for (view in views) {
            view!!.startWebViewLoad(webViewUrl)
        }
        // For OneExecutionStateStrategy, afterApply removes the command, so a view attaching later
        // does not load the URL again.
        viewCommands.afterApply(command)
    }

    override fun startWebViewReload() {
        val command = StartWebViewReloadCommand()
        viewCommands.beforeApply(command)
        if (views == null || views.isEmpty()) {
            return
        }
        for (view in views) {
            view!!.startWebViewReload()
        }
        viewCommands.afterApply(command)
    }

    override fun stopWebViewLoad() {
        val command = StopWebViewLoadCommand()
        viewCommands.beforeApply(command)
        if (views == null || views.isEmpty()) {
            return
        }
        for (view in views) {
            view!!.stopWebViewLoad()
        }
        viewCommands.afterApply(command)
    }

    override fun setErrorShown(value: ILoginView.LoginErrorType?) {
        val command = SetErrorShownCommand(value)
        viewCommands.beforeApply(command)
        if (views == null || views.isEmpty()) {
            return
        }
        for (view in views) {
            view!!.setErrorShown(value)
        }
        viewCommands.afterApply(command)
    }

    override fun setLoginResultAndFinish(result: Intent?) {
        // Queued even with no view attached, so the result is still delivered when a view
        // attaches.
        val command = SetLoginResultAndFinishCommand(result)
        viewCommands.beforeApply(command)
        if (views == null || views.isEmpty()) {
            return
        }
        for (view in views) {
            view!!.setLoginResultAndFinish(result)
        }
        // Removes the one-shot command once a view has received it, so the screen is not finished
        // again on reattach.
        viewCommands.afterApply(command)
    }

    override fun startActivityAndFinish(intent: Intent?) {
        val command = StartActivityAndFinishCommand(intent)
        viewCommands.beforeApply(command)
        if (views == null || views.isEmpty()) {
            return
        }
        for (view in views) {
            view!!.startActivityAndFinish(intent)
        }
        viewCommands.afterApply(command)
    }

    inner class SetLoginEnabledCommand(val enabled: Boolean) :
        ViewCommand<ILoginView?>(AddToEndSingleStrategy::class.java) {
        override fun apply(view: ILoginView?) {
            view!!.setLoginEnabled(enabled)
        }
    }

    inner class SetLoginErrorCommand(val error: Boolean) :
        ViewCommand<ILoginView?>(AddToEndSingleStrategy::class.java) {
        override fun apply(view: ILoginView?) {
            view!!.setLoginError(error)
        }
    }

    inner class SetProgressShownCommand(val shown: Boolean) :
        ViewCommand<ILoginView?>(AddToEndSingleStrategy::class.java) {
        override fun apply(view: ILoginView?) {
            view!!.setProgressShown(shown)
        }
    }

    inner class SetWebViewShownCommand(val shown: Boolean) :
        ViewCommand<ILoginView?>(AddToEndSingleStrategy::class.java) {
        override fun apply(view: ILoginView?) {
            view!!.setWebViewShown(shown)
        }
    }

    /**
     * One-shot: once a view has run it, a recreated view does not reload the URL from the queue.
     */
    inner class StartWebViewLoadCommand(val webViewUrl: String?) :
        ViewCommand<ILoginView?>(OneExecutionStateStrategy::class.java) {
        override fun apply(view: ILoginView?) {
            view!!.startWebViewLoad(webViewUrl)
        }
    }

    inner class StartWebViewReloadCommand :
        ViewCommand<ILoginView?>(OneExecutionStateStrategy::class.java) {
        override fun apply(view: ILoginView?) {
            view!!.startWebViewReload()
        }
    }

    inner class StopWebViewLoadCommand :
        ViewCommand<ILoginView?>(OneExecutionStateStrategy::class.java) {
        override fun apply(view: ILoginView?) {
            view!!.stopWebViewLoad()
        }
    }

    /**
     * A null error type is queued like any other value and replaces the previous one.
     */
    inner class SetErrorShownCommand(val errorId: ILoginView.LoginErrorType?) :
        ViewCommand<ILoginView?>(AddToEndSingleStrategy::class.java) {
        override fun apply(view: ILoginView?) {
            view!!.setErrorShown(errorId)
        }
    }

    /**
     * One-shot, so the result is not replayed after it has reached a view.
     */
    inner class SetLoginResultAndFinishCommand(val result: Intent?) :
        ViewCommand<ILoginView?>(OneExecutionStateStrategy::class.java) {
        override fun apply(view: ILoginView?) {
            view!!.setLoginResultAndFinish(result)
        }
    }

    inner class StartActivityAndFinishCommand(val intent: Intent?) :
        ViewCommand<ILoginView?>(OneExecutionStateStrategy::class.java) {
        override fun apply(view: ILoginView?) {
            view!!.startActivityAndFinish(intent)
        }
    }
}

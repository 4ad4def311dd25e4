/*
 * Stores the login screen's calls in the mViewCommands queue and forwards them to every view in
 * mViews. Each method creates its command, hands it to beforeApply, stops if no view is attached,
 * and otherwise calls each view before afterApply. The enable, error, progress, web-view
 * visibility and setErrorShown setters use AddToEndSingleStrategy and keep their latest value for
 * replay. Web-view load, reload and stop, and the two finishing calls, use
 * OneExecutionStateStrategy, which keeps a command only until it has been applied once.
 */
package net.evvotec.sip.ui.mvp.views

import android.content.Intent
import com.arellomobile.mvp.viewstate.MvpViewState
import com.arellomobile.mvp.viewstate.ViewCommand
import com.arellomobile.mvp.viewstate.strategy.AddToEndSingleStrategy
import com.arellomobile.mvp.viewstate.strategy.OneExecutionStateStrategy

class `ILoginView$$State` : MvpViewState<ILoginView>(), ILoginView {
    override fun setLoginEnabled(enabled: Boolean) {
        val command = SetLoginEnabledCommand(enabled)
        // beforeApply replaces any earlier SetLoginEnabledCommand, so setLoginEnabled(false)
        // followed by setLoginEnabled(true) leaves one queued command holding true.
        mViewCommands.beforeApply(command)
        // Returning here skips afterApply, which matters for the OneExecutionStateStrategy
        // commands below: the queued command is not removed, and it runs once when a view
        // attaches.
        if (mViews == null || mViews.isEmpty()) {
            return
        }
        for (view in mViews) {
            view.setLoginEnabled(enabled)
        }
        mViewCommands.afterApply(command)
    }

    override fun setLoginError(error: Boolean) {
        val command = SetLoginErrorCommand(error)
        mViewCommands.beforeApply(command)
        if (mViews == null || mViews.isEmpty()) {
            return
        }
        for (view in mViews) {
            view.setLoginError(error)
        }
        mViewCommands.afterApply(command)
    }

    override fun setProgressShown(shown: Boolean) {
        val command = SetProgressShownCommand(shown)
        mViewCommands.beforeApply(command)
        if (mViews == null || mViews.isEmpty()) {
            return
        }
        for (view in mViews) {
            view.setProgressShown(shown)
        }
        mViewCommands.afterApply(command)
    }

    override fun setWebViewShown(shown: Boolean) {
        val command = SetWebViewShownCommand(shown)
        mViewCommands.beforeApply(command)
        if (mViews == null || mViews.isEmpty()) {
            return
        }
        for (view in mViews) {
            view.setWebViewShown(shown)
        }
        mViewCommands.afterApply(command)
    }

    override fun startWebViewLoad(webViewUrl: String) {
        // If no view is attached, the URL waits in the queue and loads on the next attach. If a
        // view is attached, afterApply removes the command after loading, so views attaching later
        // do not load it again.
        val command = StartWebViewLoadCommand(webViewUrl)
        mViewCommands.beforeApply(command)
        if (mViews == null || mViews.isEmpty()) {
            return
        }
        for (view in mViews) {
            view.startWebViewLoad(webViewUrl)
        }
        mViewCommands.afterApply(command)
    }

    override fun startWebViewReload() {
        val command = StartWebViewReloadCommand()
        mViewCommands.beforeApply(command)
        if (mViews == null || mViews.isEmpty()) {
            return
        }
        for (view in mViews) {
            view.startWebViewReload()
        }
        mViewCommands.afterApply(command)
    }

    override fun stopWebViewLoad() {
        // Load and stop are separate command classes, so both can wait in the queue while no view
        // is attached and then run in call order, for example load then stop.
        val command = StopWebViewLoadCommand()
        mViewCommands.beforeApply(command)
        if (mViews == null || mViews.isEmpty()) {
            return
        }
        for (view in mViews) {
            view.stopWebViewLoad()
        }
        mViewCommands.afterApply(command)
    }

    override fun setErrorShown(value: ILoginView.LoginErrorType?) {
        // A null value is stored and passed on unchanged. As the newest SetErrorShownCommand, it
        // replaces any earlier error type in the queue.
        val command = SetErrorShownCommand(value)
        mViewCommands.beforeApply(command)
        if (mViews == null || mViews.isEmpty()) {
            return
        }
        for (view in mViews) {
            view.setErrorShown(value)
        }
        mViewCommands.afterApply(command)
    }

    override fun setLoginResultAndFinish(result: Intent) {
        // The result Intent is held in the command until it is applied. With no view attached, it
        // is delivered to the first view that attaches and then removed.
        val command = SetLoginResultAndFinishCommand(result)
        mViewCommands.beforeApply(command)
        if (mViews == null || mViews.isEmpty()) {
            return
        }
        for (view in mViews) {
            view.setLoginResultAndFinish(result)
        }
        mViewCommands.afterApply(command)
    }

    override fun startActivityAndFinish(intent: Intent) {
        // This call is handled one-shot, like setLoginResultAndFinish, so once applied it is not
        // replayed to views attaching later.
        val command = StartActivityAndFinishCommand(intent)
        mViewCommands.beforeApply(command)
        if (mViews == null || mViews.isEmpty()) {
            return
        }
        for (view in mViews) {
            view.startActivityAndFinish(intent)
        }
        mViewCommands.afterApply(command)
    }

    inner class SetLoginEnabledCommand(val enabled: Boolean):
        ViewCommand<ILoginView>("setLoginEnabled", AddToEndSingleStrategy::class.java) {
        override fun apply(view: ILoginView) {
            view.setLoginEnabled(enabled)
        }
    }

    inner class SetLoginErrorCommand(val error: Boolean):
        ViewCommand<ILoginView>("setLoginError", AddToEndSingleStrategy::class.java) {
        override fun apply(view: ILoginView) {
            view.setLoginError(error)
        }
    }

    inner class SetProgressShownCommand(val shown: Boolean):
        ViewCommand<ILoginView>("setProgressShown", AddToEndSingleStrategy::class.java) {
        override fun apply(view: ILoginView) {
            view.setProgressShown(shown)
        }
    }

    inner class SetWebViewShownCommand(val shown: Boolean):
        ViewCommand<ILoginView>("setWebViewShown", AddToEndSingleStrategy::class.java) {
        override fun apply(view: ILoginView) {
            view.setWebViewShown(shown)
        }
    }

    inner class StartWebViewLoadCommand(val webViewUrl: String):
        ViewCommand<ILoginView>("startWebViewLoad", OneExecutionStateStrategy::class.java) {
        override fun apply(view: ILoginView) {
            view.startWebViewLoad(webViewUrl)
        }
    }

    inner class StartWebViewReloadCommand:
        ViewCommand<ILoginView>("startWebViewReload", OneExecutionStateStrategy::class.java) {
        override fun apply(view: ILoginView) {
            view.startWebViewReload()
        }
    }

    inner class StopWebViewLoadCommand:
        ViewCommand<ILoginView>("stopWebViewLoad", OneExecutionStateStrategy::class.java) {
        override fun apply(view: ILoginView) {
            view.stopWebViewLoad()
        }
    }

    /**
     * The field is named errorId but holds the LoginErrorType passed to setErrorShown, which may
     * be null.
     */
    inner class SetErrorShownCommand(val errorId: ILoginView.LoginErrorType?):
        ViewCommand<ILoginView>("setErrorShown", AddToEndSingleStrategy::class.java) {
        override fun apply(view: ILoginView) {
            view.setErrorShown(errorId)
        }
    }

    inner class SetLoginResultAndFinishCommand(val result: Intent):
        ViewCommand<ILoginView>("setLoginResultAndFinish", OneExecutionStateStrategy::class.java) {
        override fun apply(view: ILoginView) {
            view.setLoginResultAndFinish(result)
        }
    }

    inner class StartActivityAndFinishCommand(val intent: Intent):
        ViewCommand<ILoginView>("startActivityAndFinish", OneExecutionStateStrategy::class.java) {
        override fun apply(view: ILoginView) {
            view.startActivityAndFinish(intent)
        }
    }
}

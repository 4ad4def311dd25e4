/*
 * Moxy view-state proxy for E911PortalView that turns every view call into a command object. Each
 * method gives the command to the queue's beforeApply so the strategy can store it, calls the
 * method on every attached view, and then calls afterApply so the strategy can drop commands that
 * must not be repeated. Views that attach later receive whatever the strategies left in the queue.
 */
package net.evvotec.sip.ui.mvp.views

import com.arellomobile.mvp.viewstate.MvpViewState
import com.arellomobile.mvp.viewstate.ViewCommand
import com.arellomobile.mvp.viewstate.strategy.AddToEndSingleStrategy
import com.arellomobile.mvp.viewstate.strategy.OneExecutionStateStrategy
import net.evvotec.sip.ui.mvp.model.e911.E911FormRequestData

open class `E911PortalView$$State` : MvpViewState<E911PortalView>(), E911PortalView {

    override fun showProgress() {
        ShowProgressCommand().apply {
            // Runs even when no view is attached, so a one-execution command is queued and
            // delivered on the next attach.
            mViewCommands.beforeApply(this)
            // Attached views are called directly here; the queue only matters for views that
            // attach later.
            if (!mViews.isNullOrEmpty()) {
                mViews.forEach {
                    it.showProgress()
                }
                // Skipped when no view was reached, which keeps the command queued until a view
                // attaches and receives it.
                mViewCommands.afterApply(this)
            }
        }
    }

    override fun showContent() {
        ShowContentCommand().apply {
            mViewCommands.beforeApply(this)
            if (!mViews.isNullOrEmpty()) {
                mViews.forEach {
                    it.showContent()
                }
                mViewCommands.afterApply(this)
            }
        }
    }

    override fun showConnectionFailedError() {
        ShowConnectionFailedErrorCommand().apply {
            mViewCommands.beforeApply(this)
            if (!mViews.isNullOrEmpty()) {
                mViews.forEach {
                    it.showConnectionFailedError()
                }
                mViewCommands.afterApply(this)
            }
        }
    }

    override fun showSomethingWentWrongError() {
        ShowSomethingWentWrongErrorCommand().apply {
            mViewCommands.beforeApply(this)
            if (!mViews.isNullOrEmpty()) {
                mViews.forEach {
                    it.showSomethingWentWrongError()
                }
                mViewCommands.afterApply(this)
            }
        }
    }

    override fun loadContent(data: E911FormRequestData) {
        // The command keeps data so that the same form can be replayed to a later view.
        LoadContentCommand(data).apply {
            mViewCommands.beforeApply(this)
            if (!mViews.isNullOrEmpty()) {
                mViews.forEach {
                    it.loadContent(data)
                }
                mViewCommands.afterApply(this)
            }
        }
    }

    override fun success() {
        SuccessCommand().apply {
            mViewCommands.beforeApply(this)
            if (!mViews.isNullOrEmpty()) {
                mViews.forEach {
                    it.success()
                }
                mViewCommands.afterApply(this)
            }
        }
    }

    inner class ShowProgressCommand : ViewCommand<E911PortalView>("showProgress", OneExecutionStateStrategy::class.java) {

        override fun apply(mvpView: E911PortalView) {
            mvpView.showProgress()
        }
    }

    inner class ShowContentCommand : ViewCommand<E911PortalView>("showContent", OneExecutionStateStrategy::class.java) {

        override fun apply(mvpView: E911PortalView) {
            mvpView.showContent()
        }
    }

    inner class ShowConnectionFailedErrorCommand : ViewCommand<E911PortalView>("showConnectionFailedError", OneExecutionStateStrategy::class.java) {

        override fun apply(mvpView: E911PortalView) {
            mvpView.showConnectionFailedError()
        }
    }

    inner class ShowSomethingWentWrongErrorCommand : ViewCommand<E911PortalView>("showSomethingWentWrongError", OneExecutionStateStrategy::class.java) {

        override fun apply(mvpView: E911PortalView) {
            mvpView.showSomethingWentWrongError()
        }
    }

    /**
     * AddToEndSingleStrategy removes any earlier LoadContentCommand before adding this one, so
     * after loading form A and then form B, a reattaching view receives only B.
     */
    inner class LoadContentCommand(val data: E911FormRequestData) : ViewCommand<E911PortalView>("loadContent", AddToEndSingleStrategy::class.java) {

        override fun apply(mvpView: E911PortalView) {
            mvpView.loadContent(data)
        }
    }

    /**
     * Like the other one-execution commands, success is delivered at most once, either now or on
     * the next attach.
     */
    inner class SuccessCommand : ViewCommand<E911PortalView>("success", OneExecutionStateStrategy::class.java) {

        override fun apply(mvpView: E911PortalView) {
            mvpView.success()
        }
    }
}

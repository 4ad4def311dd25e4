/*
 * Turns each action-mode view call into a queued command, so presenter calls survive a view
 * detaching and attaching again. Each override builds a command and hands it to
 * mViewCommands.beforeApply, where its strategy files it in the queue. Only if views are attached
 * does it then call the same method on every attached view and call afterApply. The inner command
 * classes hold the arguments and replay them through apply when a view attaches later. Visibility
 * and progress commands keep the latest of each kind, while dialogs, errors, finish and refresh
 * run once and are then dropped.
 */
package net.evvotec.sip.ui.mvp.views.main

import com.arellomobile.mvp.viewstate.MvpViewState
import com.arellomobile.mvp.viewstate.ViewCommand
import com.arellomobile.mvp.viewstate.strategy.AddToEndSingleStrategy
import com.arellomobile.mvp.viewstate.strategy.OneExecutionStateStrategy

/**
 * Implements the view interface itself, so the presenter talks to this object rather than to a
 * real view, and every call passes through the command queue.
 */
class `IChatsHistoryActionModeView$$State` :
    MvpViewState<IChatsHistoryActionModeView>(),
    IChatsHistoryActionModeView {
    override fun setPinVisible(visible: Boolean) {
        val command = SetPinVisibleCommand(visible)
        // beforeApply runs first so the command is queued under its strategy even when no view is
        // attached; AddToEndSingleStrategy replaces any queued SetPinVisibleCommand, so a view
        // attaching later sees only the last value.
        mViewCommands.beforeApply(command)
        // With no attached view the method stops here and afterApply is skipped, which leaves the
        // command in the queue to be replayed on attach.
        if (!mViews.isNullOrEmpty()) {
            mViews.forEach {
                it.setPinVisible(visible)
            }
            // afterApply runs only after every attached view has received the call; the
            // OneExecutionStateStrategy commands below leave the queue at this point.
            mViewCommands.afterApply(command)
        }
    }

    override fun setMuteVisible(visible: Boolean, isMuted: Boolean) {
        // Both flags travel in one command, so a replay restores visibility and muted state
        // together.
        val command = SetMuteVisibleCommand(visible, isMuted)
        mViewCommands.beforeApply(command)
        if (!mViews.isNullOrEmpty()) {
            mViews.forEach {
                it.setMuteVisible(visible, isMuted)
            }
            mViewCommands.afterApply(command)
        }
    }

    override fun setDeleteVisible(visible: Boolean) {
        val command = SetDeleteVisibleCommand(visible)
        mViewCommands.beforeApply(command)
        if (!mViews.isNullOrEmpty()) {
            mViews.forEach {
                it.setDeleteVisible(visible)
            }
            mViewCommands.afterApply(command)
        }
    }

    override fun setMarkedAsUnreadVisible(visible: Boolean) {
        val command = SetMarkedAsUnreadVisibleCommand(visible)
        mViewCommands.beforeApply(command)
        if (!mViews.isNullOrEmpty()) {
            mViews.forEach {
                it.setMarkedAsUnreadVisible(visible)
            }
            mViewCommands.afterApply(command)
        }
    }

    override fun showProgress(progressResId: Int) {
        // Example: showProgress(a), hideProgress(), showProgress(b) leaves the queue as
        // hideProgress then showProgress(b), because the older showProgress is replaced and the
        // new one goes to the end; a reattached view therefore ends up showing progress with b.
        val command = ShowProgressCommand(progressResId)
        mViewCommands.beforeApply(command)
        if (!mViews.isNullOrEmpty()) {
            mViews.forEach {
                it.showProgress(progressResId)
            }
            mViewCommands.afterApply(command)
        }
    }

    override fun hideProgress() {
        val command = HideProgressCommand()
        mViewCommands.beforeApply(command)
        if (!mViews.isNullOrEmpty()) {
            mViews.forEach {
                it.hideProgress()
            }
            mViewCommands.afterApply(command)
        }
    }

    override fun showDeleteConfirmation(messageResId: Int) {
        // Under OneExecutionStateStrategy, a confirmation requested while no view is attached
        // waits in the queue and is shown once on the next attach, then removed, so a view
        // recreated after that does not show it again.
        val command = ShowDeleteConfirmationCommand(messageResId)
        mViewCommands.beforeApply(command)
        if (!mViews.isNullOrEmpty()) {
            mViews.forEach {
                it.showDeleteConfirmation(messageResId)
            }
            mViewCommands.afterApply(command)
        }
    }

    override fun showChatOperationError(errorResId: Int) {
        val command = ShowChatOperationErrorCommand(errorResId)
        mViewCommands.beforeApply(command)
        if (!mViews.isNullOrEmpty()) {
            mViews.forEach {
                it.showChatOperationError(errorResId)
            }
            mViewCommands.afterApply(command)
        }
    }

    override fun finishActionMode() {
        val command = FinishActionModeCommand()
        mViewCommands.beforeApply(command)
        if (!mViews.isNullOrEmpty()) {
            mViews.forEach {
                it.finishActionMode()
            }
            mViewCommands.afterApply(command)
        }
    }

    override fun refreshList() {
        val command = RefreshListCommand()
        mViewCommands.beforeApply(command)
        if (!mViews.isNullOrEmpty()) {
            mViews.forEach {
                it.refreshList()
            }
            mViewCommands.afterApply(command)
        }
    }

    /**
     * Each command keeps the call's arguments as fields and the method name as its tag; apply
     * repeats the call on the view passed in, which is how queued state reaches a view that
     * attaches later.
     */
    inner class SetPinVisibleCommand(val visible: Boolean) :
        ViewCommand<IChatsHistoryActionModeView>("setPinVisible", AddToEndSingleStrategy::class.java) {
        override fun apply(mvpView: IChatsHistoryActionModeView) {
            mvpView.setPinVisible(visible)
        }
    }

    inner class SetMuteVisibleCommand(val visible: Boolean, val isMuted: Boolean) :
        ViewCommand<IChatsHistoryActionModeView>("setMuteVisible", AddToEndSingleStrategy::class.java) {
        override fun apply(mvpView: IChatsHistoryActionModeView) {
            mvpView.setMuteVisible(visible, isMuted)
        }
    }

    inner class SetDeleteVisibleCommand(val visible: Boolean) :
        ViewCommand<IChatsHistoryActionModeView>("setDeleteVisible", AddToEndSingleStrategy::class.java) {
        override fun apply(mvpView: IChatsHistoryActionModeView) {
            mvpView.setDeleteVisible(visible)
        }
    }

    inner class SetMarkedAsUnreadVisibleCommand(val visible: Boolean) :
        ViewCommand<IChatsHistoryActionModeView>("setMarkedAsUnreadVisible", AddToEndSingleStrategy::class.java) {
        override fun apply(mvpView: IChatsHistoryActionModeView) {
            mvpView.setMarkedAsUnreadVisible(visible)
        }
    }

    inner class ShowProgressCommand(val progressResId: Int) :
        ViewCommand<IChatsHistoryActionModeView>("showProgress", AddToEndSingleStrategy::class.java) {
        override fun apply(mvpView: IChatsHistoryActionModeView) {
            mvpView.showProgress(progressResId)
        }
    }

    /**
     * Has no arguments, so any two instances are interchangeable, and the single strategy keeps at
     * most one in the queue.
     */
    inner class HideProgressCommand :
        ViewCommand<IChatsHistoryActionModeView>("hideProgress", AddToEndSingleStrategy::class.java) {
        override fun apply(mvpView: IChatsHistoryActionModeView) {
            mvpView.hideProgress()
        }
    }

    /**
     * Replaying these one-off events on every reattach would show the dialog, error, finish or
     * refresh again, so they use OneExecutionStateStrategy instead.
     */
    inner class ShowDeleteConfirmationCommand(val messageResId: Int) :
        ViewCommand<IChatsHistoryActionModeView>("showDeleteConfirmation", OneExecutionStateStrategy::class.java) {
        override fun apply(mvpView: IChatsHistoryActionModeView) {
            mvpView.showDeleteConfirmation(messageResId)
        }
    }

    inner class ShowChatOperationErrorCommand(val errorResId: Int) :
        ViewCommand<IChatsHistoryActionModeView>("showChatOperationError", OneExecutionStateStrategy::class.java) {
        override fun apply(mvpView: IChatsHistoryActionModeView) {
            mvpView.showChatOperationError(errorResId)
        }
    }

    inner class FinishActionModeCommand :
        ViewCommand<IChatsHistoryActionModeView>("finishActionMode", OneExecutionStateStrategy::class.java) {
        override fun apply(mvpView: IChatsHistoryActionModeView) {
            mvpView.finishActionMode()
        }
    }

    inner class RefreshListCommand :
        ViewCommand<IChatsHistoryActionModeView>("refreshList", OneExecutionStateStrategy::class.java) {
        override fun apply(mvpView: IChatsHistoryActionModeView) {
            mvpView.refreshList()
        }
    }
}

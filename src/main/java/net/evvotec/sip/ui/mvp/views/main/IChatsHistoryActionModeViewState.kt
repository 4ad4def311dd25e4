package net.evvotec.sip.ui.mvp.views.main

import com.arellomobile.mvp.viewstate.MvpViewState
import com.arellomobile.mvp.viewstate.ViewCommand
import com.arellomobile.mvp.viewstate.strategy.AddToEndSingleStrategy
import com.arellomobile.mvp.viewstate.strategy.OneExecutionStateStrategy

/**
 * Every method builds a command and hands it to f.b first, then forwards the call to each element
 * of s; f.a runs only when s is non-empty.
 */
class `IChatsHistoryActionModeView$$State` :
    MvpViewState<IChatsHistoryActionModeView>(),
    IChatsHistoryActionModeView {
    override fun setPinVisible(visible: Boolean) {
        val command = SetPinVisibleCommand(visible)
        f.b(command)
        // With s null or empty, the call reaches no view now and f.a is never called for this
        // command.
        if (!s.isNullOrEmpty()) {
            s.forEach {
                it.setPinVisible(visible)
            }
            f.a(command)
        }
    }

    override fun setMuteVisible(visible: Boolean, isMuted: Boolean) {
        val command = SetMuteVisibleCommand(visible, isMuted)
        f.b(command)
        if (!s.isNullOrEmpty()) {
            s.forEach {
                it.setMuteVisible(visible, isMuted)
            }
            f.a(command)
        }
    }

    override fun setDeleteVisible(visible: Boolean) {
        val command = SetDeleteVisibleCommand(visible)
        f.b(command)
        if (!s.isNullOrEmpty()) {
            s.forEach {
                it.setDeleteVisible(visible)
            }
            f.a(command)
        }
    }

    override fun setMarkedAsUnreadVisible(visible: Boolean) {
        val command = SetMarkedAsUnreadVisibleCommand(visible)
        f.b(command)
        if (!s.isNullOrEmpty()) {
            s.forEach {
                it.setMarkedAsUnreadVisible(visible)
            }
            f.a(command)
        }
    }

    override fun showProgress(progressResId: Int) {
        val command = ShowProgressCommand(progressResId)
        f.b(command)
        if (!s.isNullOrEmpty()) {
            s.forEach {
                it.showProgress(progressResId)
            }
            f.a(command)
        }
    }

    override fun hideProgress() {
        val command = HideProgressCommand()
        f.b(command)
        if (!s.isNullOrEmpty()) {
            s.forEach {
                it.hideProgress()
            }
            f.a(command)
        }
    }

    override fun showDeleteConfirmation(messageResId: Int) {
        val command = ShowDeleteConfirmationCommand(messageResId)
        f.b(command)
        if (!s.isNullOrEmpty()) {
            s.forEach {
                it.showDeleteConfirmation(messageResId)
            }
            f.a(command)
        }
    }

    override fun showChatOperationError(errorResId: Int) {
        val command = ShowChatOperationErrorCommand(errorResId)
        f.b(command)
        if (!s.isNullOrEmpty()) {
            s.forEach {
                it.showChatOperationError(errorResId)
            }
            f.a(command)
        }
    }

    override fun finishActionMode() {
        val command = FinishActionModeCommand()
        f.b(command)
        if (!s.isNullOrEmpty()) {
            s.forEach {
                it.finishActionMode()
            }
            f.a(command)
        }
    }

    override fun refreshList() {
        val command = RefreshListCommand()
        f.b(command)
        if (!s.isNullOrEmpty()) {
            s.forEach {
                it.refreshList()
            }
            f.a(command)
        }
    }

    /**
     * AddToEndSingleStrategy keeps only the newest command of this class and replays it to views
     * attached later, so they see the latest visibility.
     */
    inner class SetPinVisibleCommand(val visible: Boolean) :
        ViewCommand<IChatsHistoryActionModeView>(AddToEndSingleStrategy::class.java) {
        override fun a(mvpView: IChatsHistoryActionModeView) {
            mvpView.setPinVisible(visible)
        }
    }

    /**
     * Both flags travel in one command, so a replayed mute state always pairs visibility with its
     * matching muted flag.
     */
    inner class SetMuteVisibleCommand(val visible: Boolean, val isMuted: Boolean) :
        ViewCommand<IChatsHistoryActionModeView>(AddToEndSingleStrategy::class.java) {
        override fun a(mvpView: IChatsHistoryActionModeView) {
            mvpView.setMuteVisible(visible, isMuted)
        }
    }

    inner class SetDeleteVisibleCommand(val visible: Boolean) :
        ViewCommand<IChatsHistoryActionModeView>(AddToEndSingleStrategy::class.java) {
        override fun a(mvpView: IChatsHistoryActionModeView) {
            mvpView.setDeleteVisible(visible)
        }
    }

    inner class SetMarkedAsUnreadVisibleCommand(val visible: Boolean) :
        ViewCommand<IChatsHistoryActionModeView>(AddToEndSingleStrategy::class.java) {
        override fun a(mvpView: IChatsHistoryActionModeView) {
            mvpView.setMarkedAsUnreadVisible(visible)
        }
    }

    inner class ShowProgressCommand(val progressResId: Int) :
        ViewCommand<IChatsHistoryActionModeView>(AddToEndSingleStrategy::class.java) {
        override fun a(mvpView: IChatsHistoryActionModeView) {
            mvpView.showProgress(progressResId)
        }
    }

    /**
     * This is a separate class from ShowProgressCommand, so both may stay queued. Whichever of the
     * two was called last is replayed last.
     */
    inner class HideProgressCommand :
        ViewCommand<IChatsHistoryActionModeView>(AddToEndSingleStrategy::class.java) {
        override fun a(mvpView: IChatsHistoryActionModeView) {
            mvpView.hideProgress()
        }
    }

    /**
     * OneExecutionStateStrategy delivers this once and never replays it, so a reattached view does
     * not show the confirmation again.
     */
    inner class ShowDeleteConfirmationCommand(val messageResId: Int) :
        ViewCommand<IChatsHistoryActionModeView>(OneExecutionStateStrategy::class.java) {
        override fun a(mvpView: IChatsHistoryActionModeView) {
            mvpView.showDeleteConfirmation(messageResId)
        }
    }

    inner class ShowChatOperationErrorCommand(val errorResId: Int) :
        ViewCommand<IChatsHistoryActionModeView>(OneExecutionStateStrategy::class.java) {
        override fun a(mvpView: IChatsHistoryActionModeView) {
            mvpView.showChatOperationError(errorResId)
        }
    }

    /**
     * Finish and refresh are one-shot too, so a view attached later is not finished or refreshed
     * by an old call.
     */
    inner class FinishActionModeCommand :
        ViewCommand<IChatsHistoryActionModeView>(OneExecutionStateStrategy::class.java) {
        override fun a(mvpView: IChatsHistoryActionModeView) {
            mvpView.finishActionMode()
        }
    }

    inner class RefreshListCommand :
        ViewCommand<IChatsHistoryActionModeView>(OneExecutionStateStrategy::class.java) {
        override fun a(mvpView: IChatsHistoryActionModeView) {
            mvpView.refreshList()
        }
    }
}

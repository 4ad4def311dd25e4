/*
 * Keeps the presence status selection screen's commands in Moxy's queue and forwards each call to
 * the attached views. Every override builds its command and hands it to the private apply,
 * together with a lambda that makes the same call. The queue is updated before the views are
 * checked, so a call made with no view attached is still kept. afterApply runs only once views got
 * the call, and it is what drops the one-execution toast and close.
 */
package net.evvotec.sip.ui.mvp.views

import com.arellomobile.mvp.viewstate.MvpViewState
import com.arellomobile.mvp.viewstate.ViewCommand
import com.arellomobile.mvp.viewstate.strategy.AddToEndSingleStrategy
import com.arellomobile.mvp.viewstate.strategy.OneExecutionStateStrategy
import net.evvotec.sip.ui.mvp.model.presence.UiPresenceStatus

/**
 * Moxy's generated view state (written by hand): each call is queued under its strategy, then
 * passed to every attached view.
 */
class `IPresenceStatusSelectionView$$State` : MvpViewState<IPresenceStatusSelectionView>(), IPresenceStatusSelectionView {
    override fun showStatuses(statuses: List<UiPresenceStatus>, selected: UiPresenceStatus?) {
        apply(ShowStatusesCommand(statuses, selected)) { it.showStatuses(statuses, selected) }
    }

    override fun setProgressShown(shown: Boolean) {
        apply(SetProgressShownCommand(shown)) { it.setProgressShown(shown) }
    }

    override fun showToast(toastResId: Int) {
        apply(ShowToastCommand(toastResId)) { it.showToast(toastResId) }
    }

    override fun close() {
        apply(CloseCommand()) { it.close() }
    }

    /**
     * The lambda repeats the command's own apply, and the two must stay in step: the lambda
     * reaches the views attached now, the command reaches views that attach later.
     */
    private fun apply(command: ViewCommand<IPresenceStatusSelectionView>, call: (IPresenceStatusSelectionView) -> Unit) {
        mViewCommands.beforeApply(command)
        // Returning here skips afterApply, so a one-execution command called while detached stays
        // queued and runs once on the next attach.
        if (mViews == null || mViews.isEmpty()) {
            return
        }
        for (view in mViews) {
            call(view)
        }
        mViewCommands.afterApply(command)
    }

    /**
     * statuses and selected are held as given, and a null selected is replayed as null.
     */
    inner class ShowStatusesCommand(val statuses: List<UiPresenceStatus>, val selected: UiPresenceStatus?) :
        ViewCommand<IPresenceStatusSelectionView>("showStatuses", AddToEndSingleStrategy::class.java) {
        override fun apply(view: IPresenceStatusSelectionView) = view.showStatuses(statuses, selected)
    }

    inner class SetProgressShownCommand(val shown: Boolean) :
        ViewCommand<IPresenceStatusSelectionView>("setProgressShown", AddToEndSingleStrategy::class.java) {
        override fun apply(view: IPresenceStatusSelectionView) = view.setProgressShown(shown)
    }

    inner class ShowToastCommand(val toastResId: Int) :
        ViewCommand<IPresenceStatusSelectionView>("showToast", OneExecutionStateStrategy::class.java) {
        override fun apply(view: IPresenceStatusSelectionView) = view.showToast(toastResId)
    }

    /**
     * If close is called while detached, the next view to attach is closed once, and then the
     * command is gone.
     */
    inner class CloseCommand :
        ViewCommand<IPresenceStatusSelectionView>("close", OneExecutionStateStrategy::class.java) {
        override fun apply(view: IPresenceStatusSelectionView) = view.close()
    }
}

/*
 * Moxy view-state proxy for ICallBlockingsView: each call becomes a command that goes through
 * beforeApply, runs on every attached view, then passes through afterApply. Commands built with
 * AddToEndSingleStrategy stay queued, one per command class, and are replayed in queue order to a
 * view that attaches. This restores progress, list, search menu, action mode, selection count,
 * enabled flags and refresh state. Commands built with SkipStrategy are neither stored nor
 * replayed, so they reach only the views attached at the moment of the call.
 */
package net.evvotec.sip.ui.mvp.views

import net.evvotec.sip.ui.mvp.model.callblocking.CallBlockingUi
import com.arellomobile.mvp.viewstate.MvpViewState
import com.arellomobile.mvp.viewstate.ViewCommand
import com.arellomobile.mvp.viewstate.strategy.AddToEndSingleStrategy
import com.arellomobile.mvp.viewstate.strategy.SkipStrategy

open class `ICallBlockingsView$$State` : MvpViewState<ICallBlockingsView>(), ICallBlockingsView {

    /**
     * The flag is kept in the command, so a reattached view gets the last progress visibility, not
     * the first.
     */
    override fun showProgress(progressVisible: Boolean) {
        ShowProgressCommand(progressVisible).apply {
            mViewCommands.beforeApply(this)
            // Views are only called if attached; beforeApply above has already let the strategy
            // store or ignore the command.
            if (!mViews.isNullOrEmpty()) {
                mViews.forEach {
                    it.showProgress(progressVisible)
                }
                mViewCommands.afterApply(this)
            }
        }
    }

    override fun showList(list: List<CallBlockingUi>) {
        // The list object is stored in the command and shown again on reattach; only the latest
        // call's list survives.
        ShowListCommand(list).apply {
            mViewCommands.beforeApply(this)
            if (!mViews.isNullOrEmpty()) {
                mViews.forEach {
                    it.showList(list)
                }
                mViewCommands.afterApply(this)
            }
        }
    }

    /**
     * SkipStrategy here, unlike showList: this flag reaches only the views attached now and is not
     * replayed.
     */
    override fun showEmptyState(isEmpty: Boolean) {
        ShowEmptyStateCommand(isEmpty).apply {
            mViewCommands.beforeApply(this)
            if (!mViews.isNullOrEmpty()) {
                mViews.forEach {
                    it.showEmptyState(isEmpty)
                }
                mViewCommands.afterApply(this)
            }
        }
    }

    override fun showSearchMenu(searchMenuVisible: Boolean) {
        ShowSearchMenuCommand(searchMenuVisible).apply {
            mViewCommands.beforeApply(this)
            if (!mViews.isNullOrEmpty()) {
                mViews.forEach {
                    it.showSearchMenu(searchMenuVisible)
                }
                mViewCommands.afterApply(this)
            }
        }
    }

    /**
     * One-off prompt: with no view attached, the request is dropped rather than shown later.
     */
    override fun askPhoneNumberDialog() {
        AskPhoneNumberDialogCommand().apply {
            mViewCommands.beforeApply(this)
            if (!mViews.isNullOrEmpty()) {
                mViews.forEach {
                    it.askPhoneNumberDialog()
                }
                mViewCommands.afterApply(this)
            }
        }
    }

    /**
     * A toast raised while no view is attached never appears.
     */
    override fun showToast(toastTextRes: Int) {
        ShowToastCommand(toastTextRes).apply {
            mViewCommands.beforeApply(this)
            if (!mViews.isNullOrEmpty()) {
                mViews.forEach {
                    it.showToast(toastTextRes)
                }
                mViewCommands.afterApply(this)
            }
        }
    }

    /**
     * Start and stop are separate command classes, so both can sit in the queue, and each call
     * moves its own class to the end. The calls start, stop, start leave the queue as stop then
     * start, so a reattached view ends in action mode. The calls start, stop, stop leave start
     * then stop, so it ends outside action mode.
     */
    override fun startActionMode() {
        StartActionModeCommand().apply {
            mViewCommands.beforeApply(this)
            if (!mViews.isNullOrEmpty()) {
                mViews.forEach {
                    it.startActionMode()
                }
                mViewCommands.afterApply(this)
            }
        }
    }

    override fun stopActionMode() {
        StopActionModeCommand().apply {
            mViewCommands.beforeApply(this)
            if (!mViews.isNullOrEmpty()) {
                mViews.forEach {
                    it.stopActionMode()
                }
                mViewCommands.afterApply(this)
            }
        }
    }

    /**
     * Setting counts 1, 2 and then 3 leaves a single command holding 3 in the queue.
     */
    override fun setSelectedCountText(selectedCount: Int) {
        SetSelectedCountTextCommand(selectedCount).apply {
            mViewCommands.beforeApply(this)
            if (!mViews.isNullOrEmpty()) {
                mViews.forEach {
                    it.setSelectedCountText(selectedCount)
                }
                mViewCommands.afterApply(this)
            }
        }
    }

    /**
     * The latest value replaces any earlier one in the queue, so false followed by true replays
     * only true.
     */
    override fun setActionsEnabled(actionsEnabled: Boolean) {
        SetActionsEnabledCommand(actionsEnabled).apply {
            mViewCommands.beforeApply(this)
            if (!mViews.isNullOrEmpty()) {
                mViews.forEach {
                    it.setActionsEnabled(actionsEnabled)
                }
                mViewCommands.afterApply(this)
            }
        }
    }

    /**
     * Kept the same way but independently of setActionsEnabled, since each has its own command
     * class.
     */
    override fun setListEnabled(listEnabled: Boolean) {
        SetListEnabledCommand(listEnabled).apply {
            mViewCommands.beforeApply(this)
            if (!mViews.isNullOrEmpty()) {
                mViews.forEach {
                    it.setListEnabled(listEnabled)
                }
                mViewCommands.afterApply(this)
            }
        }
    }

    /**
     * Navigation is not queued; a request made while no view is attached does nothing.
     */
    override fun openSearchScreen() {
        OpenSearchScreenCommand().apply {
            mViewCommands.beforeApply(this)
            if (!mViews.isNullOrEmpty()) {
                mViews.forEach {
                    it.openSearchScreen()
                }
                mViewCommands.afterApply(this)
            }
        }
    }

    /**
     * Not replayed, so a reattached view does not receive the last hint visibility.
     */
    override fun showHeaderHint(headerHintVisible: Boolean) {
        ShowHeaderHintCommand(headerHintVisible).apply {
            mViewCommands.beforeApply(this)
            if (!mViews.isNullOrEmpty()) {
                mViews.forEach {
                    it.showHeaderHint(headerHintVisible)
                }
                mViewCommands.afterApply(this)
            }
        }
    }

    /**
     * The callback reaches only the views attached now; it is not held for later views, so no undo
     * is offered to a view attached afterwards.
     */
    override fun showUndoAction(undoAction: () -> Unit) {
        ShowUndoActionCommand(undoAction).apply {
            mViewCommands.beforeApply(this)
            if (!mViews.isNullOrEmpty()) {
                mViews.forEach {
                    it.showUndoAction(undoAction)
                }
                mViewCommands.afterApply(this)
            }
        }
    }

    /**
     * Stored like showProgress but in its own command class, so both states are restored
     * independently.
     */
    override fun updateRefreshingState(refreshing: Boolean) {
        UpdateRefreshingStateCommand(refreshing).apply {
            mViewCommands.beforeApply(this)
            if (!mViews.isNullOrEmpty()) {
                mViews.forEach {
                    it.updateRefreshingState(refreshing)
                }
                mViewCommands.afterApply(this)
            }
        }
    }

    /**
     * The first constructor argument is the command's tag and the second its strategy; apply
     * passes the stored argument back to the view.
     */
    inner class ShowProgressCommand(val progressVisible: Boolean) : ViewCommand<ICallBlockingsView>("showProgress", AddToEndSingleStrategy::class.java) {

        override fun apply(mvpView: ICallBlockingsView) {
            mvpView.showProgress(progressVisible)
        }
    }

    inner class ShowListCommand(val list: List<CallBlockingUi>) : ViewCommand<ICallBlockingsView>("showList", AddToEndSingleStrategy::class.java) {

        override fun apply(mvpView: ICallBlockingsView) {
            mvpView.showList(list)
        }
    }

    inner class ShowEmptyStateCommand(val isEmpty: Boolean) : ViewCommand<ICallBlockingsView>("showEmptyState", SkipStrategy::class.java) {

        override fun apply(mvpView: ICallBlockingsView) {
            mvpView.showEmptyState(isEmpty)
        }
    }

    inner class ShowSearchMenuCommand(val searchMenuVisible: Boolean) : ViewCommand<ICallBlockingsView>("showSearchMenu", AddToEndSingleStrategy::class.java) {

        override fun apply(mvpView: ICallBlockingsView) {
            mvpView.showSearchMenu(searchMenuVisible)
        }
    }

    inner class AskPhoneNumberDialogCommand : ViewCommand<ICallBlockingsView>("askPhoneNumberDialog", SkipStrategy::class.java) {

        override fun apply(mvpView: ICallBlockingsView) {
            mvpView.askPhoneNumberDialog()
        }
    }

    inner class ShowToastCommand(val toastTextRes: Int) : ViewCommand<ICallBlockingsView>("showToast", SkipStrategy::class.java) {

        override fun apply(mvpView: ICallBlockingsView) {
            mvpView.showToast(toastTextRes)
        }
    }

    inner class StartActionModeCommand : ViewCommand<ICallBlockingsView>("startActionMode", AddToEndSingleStrategy::class.java) {

        override fun apply(mvpView: ICallBlockingsView) {
            mvpView.startActionMode()
        }
    }

    inner class StopActionModeCommand : ViewCommand<ICallBlockingsView>("stopActionMode", AddToEndSingleStrategy::class.java) {

        override fun apply(mvpView: ICallBlockingsView) {
            mvpView.stopActionMode()
        }
    }

    /**
     * Under AddToEndSingleStrategy, this command class appears at most once in the queue.
     */
    inner class SetSelectedCountTextCommand(val selectedCount: Int) : ViewCommand<ICallBlockingsView>("setSelectedCountText", AddToEndSingleStrategy::class.java) {

        override fun apply(mvpView: ICallBlockingsView) {
            mvpView.setSelectedCountText(selectedCount)
        }
    }

    inner class SetActionsEnabledCommand(val actionsEnabled: Boolean) : ViewCommand<ICallBlockingsView>("setActionsEnabled", AddToEndSingleStrategy::class.java) {

        override fun apply(mvpView: ICallBlockingsView) {
            mvpView.setActionsEnabled(actionsEnabled)
        }
    }

    inner class SetListEnabledCommand(val listEnabled: Boolean) : ViewCommand<ICallBlockingsView>("setListEnabled", AddToEndSingleStrategy::class.java) {

        override fun apply(mvpView: ICallBlockingsView) {
            mvpView.setListEnabled(listEnabled)
        }
    }

    inner class OpenSearchScreenCommand : ViewCommand<ICallBlockingsView>("openSearchScreen", SkipStrategy::class.java) {

        override fun apply(mvpView: ICallBlockingsView) {
            mvpView.openSearchScreen()
        }
    }

    inner class ShowHeaderHintCommand(val headerHintVisible: Boolean) : ViewCommand<ICallBlockingsView>("showHeaderHint", SkipStrategy::class.java) {

        override fun apply(mvpView: ICallBlockingsView) {
            mvpView.showHeaderHint(headerHintVisible)
        }
    }

    /**
     * The lambda is held only while the command is applied, since SkipStrategy never queues it.
     */
    inner class ShowUndoActionCommand(val undoAction: () -> Unit) : ViewCommand<ICallBlockingsView>("showUndoAction", SkipStrategy::class.java) {

        override fun apply(mvpView: ICallBlockingsView) {
            mvpView.showUndoAction(undoAction)
        }
    }

    inner class UpdateRefreshingStateCommand(val refreshing: Boolean) : ViewCommand<ICallBlockingsView>("updateRefreshingState", AddToEndSingleStrategy::class.java) {

        override fun apply(mvpView: ICallBlockingsView) {
            mvpView.updateRefreshingState(refreshing)
        }
    }
}

/*
 * Records each call on the call-history view as a Moxy view command and forwards it to every
 * attached view, using the same beforeApply, deliver, afterApply sequence in each method and an
 * early return that leaves the command queued when no view is attached. What replays on attach
 * depends on each command's strategy: the list, invalidate, refresh, tabs and empty-state commands
 * keep only their latest instance, footer progress and tab or page changes run once, and presence
 * updates accumulate.
 */
package net.evvotec.sip.ui.mvp.views.main

import com.arellomobile.mvp.viewstate.MvpViewState
import com.arellomobile.mvp.viewstate.ViewCommand
import com.arellomobile.mvp.viewstate.strategy.AddToEndSingleStrategy
import com.arellomobile.mvp.viewstate.strategy.AddToEndStrategy
import com.arellomobile.mvp.viewstate.strategy.OneExecutionStateStrategy
import net.evvotec.sip.ui.fragments.main.CallHistoryFragment
import net.evvotec.sip.ui.mvp.model.contact.UiContact
import net.evvotec.sip.ui.mvp.model.presence.UiPresenceStatus

// f is the queue of view commands and s the attached views; b and a run before and after a command is applied.
class `ICallHistoryView$$State` : MvpViewState<ICallHistoryView>(), ICallHistoryView {

    /**
     * HideEmptyHistoryState and ShowEmptyHistoryState are separate single-kept classes, so the
     * queue may hold both; whichever was called last sits at the end and is applied last on
     * replay.
     */
    override fun hideEmptyHistoryState() {
        val command = HideEmptyHistoryStateCommand()
        mViewCommands.beforeApply(command)

        // Returning here skips afterApply, so even one-execution commands stay queued until a view
        // attaches and replay delivers them.
        if (mViews.isNullOrEmpty()) return
        for (view in mViews) {
            view.hideEmptyHistoryState()
        }
        mViewCommands.afterApply(command)
    }

    /**
     * Footer progress show and hide are one-execution, so once either has been delivered, a
     * recreated view does not get the spinner state back from replay.
     */
    override fun hideFooterProgress() {
        val command = HideFooterProgressCommand()
        mViewCommands.beforeApply(command)

        if (mViews.isNullOrEmpty()) return
        for (view in mViews) {
            view.hideFooterProgress()
        }
        mViewCommands.afterApply(command)
    }

    override fun invalidateCallHistory() {
        val command = InvalidateCallHistoryCommand()
        mViewCommands.beforeApply(command)

        if (mViews.isNullOrEmpty()) return
        for (view in mViews) {
            view.invalidateCallHistory()
        }
        mViewCommands.afterApply(command)
    }

    /**
     * Tab and page changes run once per call; a view that reattaches later is not told about
     * earlier tab switches by this state.
     */
    override fun onCallsTabChanged(tab: CallHistoryFragment.CallsTab) {
        val command = OnCallsTabChangedCommand(tab)
        mViewCommands.beforeApply(command)

        if (mViews.isNullOrEmpty()) return
        for (view in mViews) {
            view.onCallsTabChanged(tab)
        }
        mViewCommands.afterApply(command)
    }

    override fun onPageChanged() {
        val command = OnPageChangedCommand()
        mViewCommands.beforeApply(command)

        if (mViews.isNullOrEmpty()) return
        for (view in mViews) {
            view.onPageChanged()
        }
        mViewCommands.afterApply(command)
    }

    override fun setCallHistoryTabs(tabsVisible: Boolean) {
        val command = SetCallHistoryTabsCommand(tabsVisible)
        mViewCommands.beforeApply(command)

        if (mViews.isNullOrEmpty()) return
        for (view in mViews) {
            view.setCallHistoryTabs(tabsVisible)
        }
        mViewCommands.afterApply(command)
    }

    /**
     * Only the last refreshing flag is kept: setIsRefreshing(true) followed by
     * setIsRefreshing(false) replays as a single false.
     */
    override fun setIsRefreshing(refreshing: Boolean) {
        val command = SetIsRefreshingCommand(refreshing)
        mViewCommands.beforeApply(command)

        if (mViews.isNullOrEmpty()) return
        for (view in mViews) {
            view.setIsRefreshing(refreshing)
        }
        mViewCommands.afterApply(command)
    }

    override fun showEmptyHistoryState() {
        val command = ShowEmptyHistoryStateCommand()
        mViewCommands.beforeApply(command)

        if (mViews.isNullOrEmpty()) return
        for (view in mViews) {
            view.showEmptyHistoryState()
        }
        mViewCommands.afterApply(command)
    }

    override fun showFooterProgress() {
        val command = ShowFooterProgressCommand()
        mViewCommands.beforeApply(command)

        if (mViews.isNullOrEmpty()) return
        for (view in mViews) {
            view.showFooterProgress()
        }
        mViewCommands.afterApply(command)
    }

    /**
     * The latest list, possibly null, replaces any earlier UpdateCallHistoryCommand in the queue
     * and is held by reference for replay.
     */
    override fun updateCallHistory(calls: MutableList<Any?>?) {
        val command = UpdateCallHistoryCommand(calls)
        mViewCommands.beforeApply(command)

        if (mViews.isNullOrEmpty()) return
        for (view in mViews) {
            view.updateCallHistory(calls)
        }
        mViewCommands.afterApply(command)
    }

    /**
     * AddToEndStrategy appends every presence update and never drops one, so with no view
     * attached, three updates for one contact stay as three commands and replay applies all three
     * in call order.
     */
    override fun updateContactPresence(contact: UiContact, status: UiPresenceStatus) {
        val command = UpdateContactPresenceCommand(contact, status)
        mViewCommands.beforeApply(command)

        if (mViews.isNullOrEmpty()) return
        for (view in mViews) {
            view.updateContactPresence(contact, status)
        }
        mViewCommands.afterApply(command)
    }

    /**
     * If ShowFooterProgress and HideFooterProgress are both recorded while no view is attached,
     * they replay in the order they were called and are then removed.
     */
    inner class ShowFooterProgressCommand : ViewCommand<ICallHistoryView>("showFooterProgress", OneExecutionStateStrategy::class.java) {
        override fun apply(view: ICallHistoryView) {
            view.showFooterProgress()
        }
    }

    inner class HideFooterProgressCommand : ViewCommand<ICallHistoryView>("hideFooterProgress", OneExecutionStateStrategy::class.java) {
        override fun apply(view: ICallHistoryView) {
            view.hideFooterProgress()
        }
    }

    inner class SetIsRefreshingCommand(val refreshing: Boolean) : ViewCommand<ICallHistoryView>("setIsRefreshing", AddToEndSingleStrategy::class.java) {
        override fun apply(view: ICallHistoryView) {
            view.setIsRefreshing(refreshing)
        }
    }

    inner class ShowEmptyHistoryStateCommand : ViewCommand<ICallHistoryView>("showEmptyHistoryState", AddToEndSingleStrategy::class.java) {
        override fun apply(view: ICallHistoryView) {
            view.showEmptyHistoryState()
        }
    }

    inner class HideEmptyHistoryStateCommand : ViewCommand<ICallHistoryView>("hideEmptyHistoryState", AddToEndSingleStrategy::class.java) {
        override fun apply(view: ICallHistoryView) {
            view.hideEmptyHistoryState()
        }
    }

    inner class UpdateCallHistoryCommand(val calls: MutableList<Any?>?) : ViewCommand<ICallHistoryView>("updateCallHistory", AddToEndSingleStrategy::class.java) {
        override fun apply(view: ICallHistoryView) {
            view.updateCallHistory(calls)
        }
    }

    /**
     * Invalidation is single-kept too, so repeated invalidations replay as one call, placed after
     * commands recorded before its last call.
     */
    inner class InvalidateCallHistoryCommand : ViewCommand<ICallHistoryView>("invalidateCallHistory", AddToEndSingleStrategy::class.java) {
        override fun apply(view: ICallHistoryView) {
            view.invalidateCallHistory()
        }
    }

    /**
     * Because this strategy only appends, these commands stay in the queue after running and are
     * replayed again on each later attach.
     */
    inner class UpdateContactPresenceCommand(val contact: UiContact, val status: UiPresenceStatus) : ViewCommand<ICallHistoryView>("updateContactPresence", AddToEndStrategy::class.java) {
        override fun apply(view: ICallHistoryView) {
            view.updateContactPresence(contact, status)
        }
    }

    inner class OnCallsTabChangedCommand(val tab: CallHistoryFragment.CallsTab) : ViewCommand<ICallHistoryView>("onCallsTabChanged", OneExecutionStateStrategy::class.java) {
        override fun apply(view: ICallHistoryView) {
            view.onCallsTabChanged(tab)
        }
    }

    inner class OnPageChangedCommand : ViewCommand<ICallHistoryView>("onPageChanged", OneExecutionStateStrategy::class.java) {
        override fun apply(view: ICallHistoryView) {
            view.onPageChanged()
        }
    }

    /**
     * The tabs visibility flag is single-kept, so replay sets the tabs once with the last value
     * passed.
     */
    inner class SetCallHistoryTabsCommand(val tabsVisible: Boolean) : ViewCommand<ICallHistoryView>("setCallHistoryTabs", AddToEndSingleStrategy::class.java) {
        override fun apply(view: ICallHistoryView) {
            view.setCallHistoryTabs(tabsVisible)
        }
    }
}

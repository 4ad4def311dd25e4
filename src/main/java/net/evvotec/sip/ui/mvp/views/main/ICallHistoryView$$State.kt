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
     * Every public method records its command first and then delivers it to each attached view.
     * With no view attached, it returns early so the command waits for replay.
     */
    override fun hideEmptyHistoryState() {
        val command = HideEmptyHistoryStateCommand()
        f.b(command)

        if (s.isNullOrEmpty()) return
        for (view in s) {
            view.hideEmptyHistoryState()
        }
        // Reached only when at least one view received the command. One-execution commands are
        // removed from the queue here.
        f.a(command)
    }

    override fun hideFooterProgress() {
        val command = HideFooterProgressCommand()
        f.b(command)

        if (s.isNullOrEmpty()) return
        for (view in s) {
            view.hideFooterProgress()
        }
        f.a(command)
    }

    override fun invalidateCallHistory() {
        val command = InvalidateCallHistoryCommand()
        f.b(command)

        if (s.isNullOrEmpty()) return
        for (view in s) {
            view.invalidateCallHistory()
        }
        f.a(command)
    }

    override fun onCallsTabChanged(tab: CallHistoryFragment.CallsTab) {
        val command = OnCallsTabChangedCommand(tab)
        f.b(command)

        if (s.isNullOrEmpty()) return
        for (view in s) {
            view.onCallsTabChanged(tab)
        }
        f.a(command)
    }

    override fun onPageChanged() {
        val command = OnPageChangedCommand()
        f.b(command)

        if (s.isNullOrEmpty()) return
        for (view in s) {
            view.onPageChanged()
        }
        f.a(command)
    }

    override fun setCallHistoryTabs(tabsVisible: Boolean) {
        val command = SetCallHistoryTabsCommand(tabsVisible)
        f.b(command)

        if (s.isNullOrEmpty()) return
        for (view in s) {
            view.setCallHistoryTabs(tabsVisible)
        }
        f.a(command)
    }

    override fun setIsRefreshing(refreshing: Boolean) {
        val command = SetIsRefreshingCommand(refreshing)
        f.b(command)

        if (s.isNullOrEmpty()) return
        for (view in s) {
            view.setIsRefreshing(refreshing)
        }
        f.a(command)
    }

    override fun showEmptyHistoryState() {
        val command = ShowEmptyHistoryStateCommand()
        f.b(command)

        if (s.isNullOrEmpty()) return
        for (view in s) {
            view.showEmptyHistoryState()
        }
        f.a(command)
    }

    override fun showFooterProgress() {
        val command = ShowFooterProgressCommand()
        f.b(command)

        if (s.isNullOrEmpty()) return
        for (view in s) {
            view.showFooterProgress()
        }
        f.a(command)
    }

    override fun updateCallHistory(calls: MutableList<Any?>?) {
        val command = UpdateCallHistoryCommand(calls)
        f.b(command)

        if (s.isNullOrEmpty()) return
        for (view in s) {
            view.updateCallHistory(calls)
        }
        f.a(command)
    }

    override fun updateContactPresence(contact: UiContact, status: UiPresenceStatus) {
        val command = UpdateContactPresenceCommand(contact, status)
        f.b(command)

        if (s.isNullOrEmpty()) return
        for (view in s) {
            view.updateContactPresence(contact, status)
        }
        f.a(command)
    }

    /**
     * Footer progress show and hide are one-execution. Each runs at most once, so replay never
     * brings back a footer spinner for a load that already ended.
     */
    inner class ShowFooterProgressCommand : ViewCommand<ICallHistoryView>(OneExecutionStateStrategy::class.java) {
        override fun a(view: ICallHistoryView) {
            view.showFooterProgress()
        }
    }

    inner class HideFooterProgressCommand : ViewCommand<ICallHistoryView>(OneExecutionStateStrategy::class.java) {
        override fun a(view: ICallHistoryView) {
            view.hideFooterProgress()
        }
    }

    /**
     * Only the latest refreshing flag is kept, so a reattached view gets the current value and not
     * the history of toggles.
     */
    inner class SetIsRefreshingCommand(val refreshing: Boolean) : ViewCommand<ICallHistoryView>(AddToEndSingleStrategy::class.java) {
        override fun a(view: ICallHistoryView) {
            view.setIsRefreshing(refreshing)
        }
    }

    /**
     * Show and hide are distinct classes, so AddToEndSingleStrategy keeps the latest of each.
     * Replay order follows call order. For example, hide then show replays show last, leaving the
     * empty state visible.
     */
    inner class ShowEmptyHistoryStateCommand : ViewCommand<ICallHistoryView>(AddToEndSingleStrategy::class.java) {
        override fun a(view: ICallHistoryView) {
            view.showEmptyHistoryState()
        }
    }

    inner class HideEmptyHistoryStateCommand : ViewCommand<ICallHistoryView>(AddToEndSingleStrategy::class.java) {
        override fun a(view: ICallHistoryView) {
            view.hideEmptyHistoryState()
        }
    }

    /**
     * Only the latest list survives in the queue. calls may be null and is handed to the view as
     * is.
     */
    inner class UpdateCallHistoryCommand(val calls: MutableList<Any?>?) : ViewCommand<ICallHistoryView>(AddToEndSingleStrategy::class.java) {
        override fun a(view: ICallHistoryView) {
            view.updateCallHistory(calls)
        }
    }

    inner class InvalidateCallHistoryCommand : ViewCommand<ICallHistoryView>(AddToEndSingleStrategy::class.java) {
        override fun a(view: ICallHistoryView) {
            view.invalidateCallHistory()
        }
    }

    /**
     * AddToEndStrategy keeps every presence update, one entry per call, and never replaces an
     * earlier one. Replay reapplies them all in call order, and the queue grows with each call.
     */
    inner class UpdateContactPresenceCommand(val contact: UiContact, val status: UiPresenceStatus) : ViewCommand<ICallHistoryView>(AddToEndStrategy::class.java) {
        override fun a(view: ICallHistoryView) {
            view.updateContactPresence(contact, status)
        }
    }

    /**
     * Tab and page changes are one-shot events. After delivery they are not replayed to a
     * recreated view.
     */
    inner class OnCallsTabChangedCommand(val tab: CallHistoryFragment.CallsTab) : ViewCommand<ICallHistoryView>(OneExecutionStateStrategy::class.java) {
        override fun a(view: ICallHistoryView) {
            view.onCallsTabChanged(tab)
        }
    }

    inner class OnPageChangedCommand : ViewCommand<ICallHistoryView>(OneExecutionStateStrategy::class.java) {
        override fun a(view: ICallHistoryView) {
            view.onPageChanged()
        }
    }

    inner class SetCallHistoryTabsCommand(val tabsVisible: Boolean) : ViewCommand<ICallHistoryView>(AddToEndSingleStrategy::class.java) {
        override fun a(view: ICallHistoryView) {
            view.setCallHistoryTabs(tabsVisible)
        }
    }
}

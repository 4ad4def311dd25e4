/*
 * Records each call made to the found-top-channels view as a command object and forwards it to
 * every attached view, so a presenter can call the view even while none is attached. Each
 * interface method builds its command, hands it to the mViewCommands queue through beforeApply,
 * loops over mViews, then calls afterApply. The queue uses the strategy class named in each
 * command to decide whether that command is kept for replay to views attached later. Each inner
 * command class stores the call's arguments and replays them to a view through apply.
 */
package net.evvotec.sip.ui.mvp.views.channels.search

import android.net.Uri
import com.arellomobile.mvp.MvpView
import com.arellomobile.mvp.viewstate.MvpViewState
import com.arellomobile.mvp.viewstate.ViewCommand
import com.arellomobile.mvp.viewstate.strategy.AddToEndStrategy
import com.arellomobile.mvp.viewstate.strategy.OneExecutionStateStrategy
import com.arellomobile.mvp.viewstate.strategy.SkipStrategy
import net.evvotec.sip.ui.mvp.model.chat.search.UiFoundChannelItem
import net.evvotec.sip.ui.mvp.model.presence.UiPresenceStatus

/**
 * Each override passes its command to mViewCommands.beforeApply before calling any view. The view calls and afterApply run only
 * when mViews is non-null and holds at least one view.
 */
class `IFoundTopChannelsView$$State` : MvpViewState<IFoundTopChannelsView>(),
    IFoundTopChannelsView {
    /**
     * Result lists use AddToEndStrategy, so every showResult call stays queued in order. For
     * example, after a first page and then an older page, a view that attaches later is given
     * both, in that order.
     */
    override fun showResult(items: List<UiFoundChannelItem>, hasMore: Boolean, isOlderResults: Boolean) {
        val command = ShowResultCommand(items, hasMore, isOlderResults)
        mViewCommands.beforeApply(command)
        // mViews is read once into a local so the null check and the loop see the same reference.
        val views = mViews
        if (views != null && views.isNotEmpty()) {
            for (view in views) {
                view.showResult(items, hasMore, isOlderResults)
            }
            // afterApply runs only after every view has had the call, so a strategy that drops
            // delivered commands removes this one only once it has been shown.
            mViewCommands.afterApply(command)
        }
    }

    inner class ShowResultCommand(
        val items: List<UiFoundChannelItem>,
        val hasMore: Boolean,
        val isOlderResults: Boolean
    ) : ViewCommand<IFoundTopChannelsView>("showResult", AddToEndStrategy::class.java) {
        override fun apply(view: IFoundTopChannelsView) {
            view.showResult(items, hasMore, isOlderResults)
        }
    }

    /**
     * updatePresence uses OneExecutionStateStrategy: beforeApply holds the command for a view that
     * is not attached yet, and the command is dropped after one delivery, so a presence change is
     * not shown again when a view reattaches.
     */
    override fun updatePresence(channel: UiFoundChannelItem.FoundChannel, presenceStatus: UiPresenceStatus) {
        val command = UpdatePresenceCommand(channel, presenceStatus)
        mViewCommands.beforeApply(command)
        val views = mViews
        if (views != null && views.isNotEmpty()) {
            for (view in views) {
                view.updatePresence(channel, presenceStatus)
            }
            mViewCommands.afterApply(command)
        }
    }

    inner class UpdatePresenceCommand(
        val channel: UiFoundChannelItem.FoundChannel,
        val presenceStatus: UiPresenceStatus
    ) : ViewCommand<IFoundTopChannelsView>("updatePresence", OneExecutionStateStrategy::class.java) {
        override fun apply(view: IFoundTopChannelsView) {
            view.updatePresence(channel, presenceStatus)
        }
    }

    /**
     * SkipStrategy commands are not kept in the queue, so a joined-state change made while no view
     * is attached is lost and never replayed.
     */
    override fun setChannelJoined(channelName: String, joined: Boolean) {
        val command = SetChannelJoinedCommand(channelName, joined)
        mViewCommands.beforeApply(command)
        val views = mViews
        if (views != null && views.isNotEmpty()) {
            for (view in views) {
                view.setChannelJoined(channelName, joined)
            }
            mViewCommands.afterApply(command)
        }
    }

    inner class SetChannelJoinedCommand(
        val channelName: String,
        val joined: Boolean
    ) : ViewCommand<IFoundTopChannelsView>("setChannelJoined", SkipStrategy::class.java) {
        override fun apply(view: IFoundTopChannelsView) {
            view.setChannelJoined(channelName, joined)
        }
    }

    /**
     * Like updatePresence, an error is delivered once; errorText is an Int passed to each view
     * unchanged.
     */
    override fun showError(errorText: Int) {
        val command = ShowErrorCommand(errorText)
        mViewCommands.beforeApply(command)
        val views = mViews
        if (views != null && views.isNotEmpty()) {
            for (view in views) {
                view.showError(errorText)
            }
            mViewCommands.afterApply(command)
        }
    }

    inner class ShowErrorCommand(
        val errorText: Int
    ) : ViewCommand<IFoundTopChannelsView>("showError", OneExecutionStateStrategy::class.java) {
        override fun apply(view: IFoundTopChannelsView) {
            view.showError(errorText)
        }
    }

    /**
     * Showing and hiding progress both use SkipStrategy, so neither is replayed, and a view
     * attached between the two calls gets neither.
     */
    override fun showProgressDialog(resId: Int) {
        val command = ShowProgressDialogCommand(resId)
        mViewCommands.beforeApply(command)
        val views = mViews
        if (views != null && views.isNotEmpty()) {
            for (view in views) {
                view.showProgressDialog(resId)
            }
            mViewCommands.afterApply(command)
        }
    }

    inner class ShowProgressDialogCommand(
        val resId: Int
    ) : ViewCommand<IFoundTopChannelsView>("showProgressDialog", SkipStrategy::class.java) {
        override fun apply(view: IFoundTopChannelsView) {
            view.showProgressDialog(resId)
        }
    }

    override fun hideProgressDialog() {
        val command = HideProgressDialogCommand()
        mViewCommands.beforeApply(command)
        val views = mViews
        if (views != null && views.isNotEmpty()) {
            for (view in views) {
                view.hideProgressDialog()
            }
            mViewCommands.afterApply(command)
        }
    }

    inner class HideProgressDialogCommand :
        ViewCommand<IFoundTopChannelsView>("hideProgressDialog", SkipStrategy::class.java) {
        override fun apply(view: IFoundTopChannelsView) {
            view.hideProgressDialog()
        }
    }

    /**
     * Navigation calls are also skipped when no view is attached, so a chat or contact screen
     * opens only from views present at the time of the call.
     */
    override fun startChatScreen(channelId: String) {
        val command = StartChatScreenCommand(channelId)
        mViewCommands.beforeApply(command)
        val views = mViews
        if (views != null && views.isNotEmpty()) {
            for (view in views) {
                view.startChatScreen(channelId)
            }
            mViewCommands.afterApply(command)
        }
    }

    inner class StartChatScreenCommand(
        val channelId: String
    ) : ViewCommand<IFoundTopChannelsView>("startChatScreen", SkipStrategy::class.java) {
        override fun apply(view: IFoundTopChannelsView) {
            view.startChatScreen(channelId)
        }
    }

    override fun startContactScreen(contactUri: Uri) {
        val command = StartContactScreenCommand(contactUri)
        mViewCommands.beforeApply(command)
        val views = mViews
        if (views != null && views.isNotEmpty()) {
            for (view in views) {
                view.startContactScreen(contactUri)
            }
            mViewCommands.afterApply(command)
        }
    }

    inner class StartContactScreenCommand(
        val contactUri: Uri
    ) : ViewCommand<IFoundTopChannelsView>("startContactScreen", SkipStrategy::class.java) {
        override fun apply(view: IFoundTopChannelsView) {
            view.startContactScreen(contactUri)
        }
    }
}

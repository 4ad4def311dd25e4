/*
 * Turns every call on the chats-history view into a command that can be replayed, and passes the
 * call at once to whichever views are attached. Each interface method builds a command object and
 * lets the shared command queue apply that command's strategy. It then calls the same method on
 * every attached view, and only after that marks the command as applied. When a view attaches
 * later, the queue replays its commands through their apply methods, so what survives depends on
 * the strategy class each command names. The queue and the set of views belong to the MvpViewState
 * base class, and every method here shares them.
 */
package net.evvotec.sip.ui.mvp.views.main

import com.arellomobile.mvp.viewstate.MvpViewState
import com.arellomobile.mvp.viewstate.ViewCommand
import com.arellomobile.mvp.viewstate.strategy.AddToEndSingleStrategy
import com.arellomobile.mvp.viewstate.strategy.AddToEndStrategy
import com.arellomobile.mvp.viewstate.strategy.OneExecutionStateStrategy
import com.arellomobile.mvp.viewstate.strategy.SingleStateStrategy
import com.arellomobile.mvp.viewstate.strategy.SkipStrategy
import net.evvotec.sip.ui.mvp.model.chat.CompanySmsItemUi
import net.evvotec.sip.ui.mvp.model.presence.UiPresenceStatus

/**
 * Extends the library view state and also implements the view interface. A presenter can therefore
 * hold this object in place of a real view and never has to check whether a view is attached.
 */
class `IChatsHistoryView$$State` : MvpViewState<IChatsHistoryView>(), IChatsHistoryView {

    /**
     * AddToEndSingleStrategy removes any earlier command with this tag before appending. A view
     * that attaches after several page loads gets only the latest list and its hasNextPage flag.
     */
    inner class ShowChatsHistoryCommand(
        val chats: List<*>,
        val hasNextPage: Boolean
    ) :
        ViewCommand<IChatsHistoryView>("showChatsHistory", AddToEndSingleStrategy::class.java) {
        /**
         * Runs when the queue replays this command on a view that attached later, passing the
         * stored arguments unchanged.
         */
        override fun apply(view: IChatsHistoryView) {
            view.showChatsHistory(chats, hasNextPage)
        }
    }

    /**
     * Every method below follows the same order: queue first, then deliver to live views. With two
     * views attached, both get the list and afterApply runs once. With none, the call is only
     * queued.
     */
    override fun showChatsHistory(chatsHistory: List<*>, hasNextPage: Boolean) {
        val command = ShowChatsHistoryCommand(chatsHistory, hasNextPage)
        // beforeApply runs before the loop so the queue holds the new state even when no view
        // exists yet or a view call throws.
        mViewCommands.beforeApply(command)
        // The views set comes from the base class and may be null or empty. Both count as zero,
        // which skips delivery and afterApply.
        val itemCount = views?.size ?: 0
        if (itemCount > 0) {
            for (view in views) {
                view.showChatsHistory(chatsHistory, hasNextPage)
            }
            // afterApply runs only after at least one view received the call. For
            // OneExecutionStateStrategy this is where the command leaves the queue, so a command
            // sent with no view attached stays queued until replay.
            mViewCommands.afterApply(command)
        }
    }

    /**
     * Only the latest visibility value is kept for replay.
     */
    inner class SetEmptyViewVisibilityCommand(val visibility: Boolean) :
        ViewCommand<IChatsHistoryView>("setEmptyViewVisibility", AddToEndSingleStrategy::class.java) {
        override fun apply(view: IChatsHistoryView) {
            view.setEmptyViewVisibility(visibility)
        }
    }

    /**
     * Calling with false and then with true leaves only the true command queued, because the older
     * command with the same tag is removed.
     */
    override fun setEmptyViewVisibility(visibility: Boolean) {
        val command = SetEmptyViewVisibilityCommand(visibility)
        mViewCommands.beforeApply(command)
        val itemCount = views?.size ?: 0
        if (itemCount > 0) {
            for (view in views) {
                view.setEmptyViewVisibility(visibility)
            }
            mViewCommands.afterApply(command)
        }
    }

    /**
     * Show and hide progress use separate tags, so one of each can stay queued. Replay runs them
     * in the order of their last calls: show then hide leaves a new view with no progress.
     */
    inner class ShowHistoryLoadingProgressCommand :
        ViewCommand<IChatsHistoryView>("showHistoryLoadingProgress", AddToEndSingleStrategy::class.java) {
        override fun apply(view: IChatsHistoryView) {
            view.showHistoryLoadingProgress()
        }
    }

    override fun showHistoryLoadingProgress() {
        val command = ShowHistoryLoadingProgressCommand()
        mViewCommands.beforeApply(command)
        val itemCount = views?.size ?: 0
        if (itemCount > 0) {
            for (view in views) {
                view.showHistoryLoadingProgress()
            }
            mViewCommands.afterApply(command)
        }
    }

    /**
     * This is the counterpart tag to the show-progress command. Calling hide does not remove the
     * queued show command; it only follows it in the queue.
     */
    inner class HideHistoryLoadingProgressCommand :
        ViewCommand<IChatsHistoryView>("hideHistoryLoadingProgress", AddToEndSingleStrategy::class.java) {
        override fun apply(view: IChatsHistoryView) {
            view.hideHistoryLoadingProgress()
        }
    }

    override fun hideHistoryLoadingProgress() {
        val command = HideHistoryLoadingProgressCommand()
        mViewCommands.beforeApply(command)
        val itemCount = views?.size ?: 0
        if (itemCount > 0) {
            for (view in views) {
                view.hideHistoryLoadingProgress()
            }
            mViewCommands.afterApply(command)
        }
    }

    /**
     * SingleStateStrategy clears the whole queue before adding this command. A view that attaches
     * after an error gets only the error call, and any list, presence or action-mode command sent
     * earlier is gone from replay.
     */
    inner class ShowHistoryLoadingErrorCommand :
        ViewCommand<IChatsHistoryView>("showHistoryLoadingError", SingleStateStrategy::class.java) {
        override fun apply(view: IChatsHistoryView) {
            view.showHistoryLoadingError()
        }
    }

    override fun showHistoryLoadingError() {
        val command = ShowHistoryLoadingErrorCommand()
        mViewCommands.beforeApply(command)
        val itemCount = views?.size ?: 0
        if (itemCount > 0) {
            for (view in views) {
                view.showHistoryLoadingError()
            }
            mViewCommands.afterApply(command)
        }
    }

    /**
     * SkipStrategy never queues this command. The warning reaches only the views attached at the
     * moment of the call.
     */
    inner class ShowHistoryLoadingWarningCommand :
        ViewCommand<IChatsHistoryView>("showHistoryLoadingWarning", SkipStrategy::class.java) {
        override fun apply(view: IChatsHistoryView) {
            view.showHistoryLoadingWarning()
        }
    }

    /**
     * With no view attached this method has no effect at all: the warning is neither shown nor
     * saved.
     */
    override fun showHistoryLoadingWarning() {
        val command = ShowHistoryLoadingWarningCommand()
        mViewCommands.beforeApply(command)
        val itemCount = views?.size ?: 0
        if (itemCount > 0) {
            for (view in views) {
                view.showHistoryLoadingWarning()
            }
            mViewCommands.afterApply(command)
        }
    }

    /**
     * Has its own tag, so a hide sent after an error is queued after the error command and follows
     * it on replay. Commands sent after the error build up behind both again.
     */
    inner class HideHistoryLoadingErrorCommand :
        ViewCommand<IChatsHistoryView>("hideHistoryLoadingError", AddToEndSingleStrategy::class.java) {
        override fun apply(view: IChatsHistoryView) {
            view.hideHistoryLoadingError()
        }
    }

    override fun hideHistoryLoadingError() {
        val command = HideHistoryLoadingErrorCommand()
        mViewCommands.beforeApply(command)
        val itemCount = views?.size ?: 0
        if (itemCount > 0) {
            for (view in views) {
                view.hideHistoryLoadingError()
            }
            mViewCommands.afterApply(command)
        }
    }

    /**
     * Keeps a single skeleton-loading command. It leaves progress and error commands in place, so
     * all of them can be replayed together.
     */
    inner class ShowHistorySkeletonLoadingCommand :
        ViewCommand<IChatsHistoryView>("showHistorySkeletonLoading", AddToEndSingleStrategy::class.java) {
        override fun apply(view: IChatsHistoryView) {
            view.showHistorySkeletonLoading()
        }
    }

    override fun showHistorySkeletonLoading() {
        val command = ShowHistorySkeletonLoadingCommand()
        mViewCommands.beforeApply(command)
        val itemCount = views?.size ?: 0
        if (itemCount > 0) {
            for (view in views) {
                view.showHistorySkeletonLoading()
            }
            mViewCommands.afterApply(command)
        }
    }

    /**
     * AddToEndStrategy appends every call and never removes older ones. Three presence updates for
     * one chat replay three times, in order, ending on the last status.
     */
    inner class UpdatePresenceCommand(val chatId: String, val status: UiPresenceStatus) :
        ViewCommand<IChatsHistoryView>("updatePresence", AddToEndStrategy::class.java) {
        override fun apply(view: IChatsHistoryView) {
            view.updatePresence(chatId, status)
        }
    }

    override fun updatePresence(chatId: String, status: UiPresenceStatus) {
        val command = UpdatePresenceCommand(chatId, status)
        mViewCommands.beforeApply(command)
        val itemCount = views?.size ?: 0
        if (itemCount > 0) {
            for (view in views) {
                view.updatePresence(chatId, status)
            }
            mViewCommands.afterApply(command)
        }
    }

    /**
     * Appended on every call, like presence updates. Replay ends on the last count sent for each
     * chat id, and the queue grows with each call until a SingleStateStrategy command clears it.
     */
    inner class UpdateItemUnreadCountCommand(val chatId: String, val count: Int) :
        ViewCommand<IChatsHistoryView>("updateItemUnreadCount", AddToEndStrategy::class.java) {
        override fun apply(view: IChatsHistoryView) {
            view.updateItemUnreadCount(chatId, count)
        }
    }

    override fun updateItemUnreadCount(chatId: String, count: Int) {
        val command = UpdateItemUnreadCountCommand(chatId, count)
        mViewCommands.beforeApply(command)
        val itemCount = views?.size ?: 0
        if (itemCount > 0) {
            for (view in views) {
                view.updateItemUnreadCount(chatId, count)
            }
            mViewCommands.afterApply(command)
        }
    }

    /**
     * Appends like unread counts. The chat id lives only in the arguments, not in the tag, so
     * updates for different chats never replace each other.
     */
    inner class UpdateMentionsCommand(val chatId: String, val hasMentions: Boolean) :
        ViewCommand<IChatsHistoryView>("updateMentions", AddToEndStrategy::class.java) {
        override fun apply(view: IChatsHistoryView) {
            view.updateMentions(chatId, hasMentions)
        }
    }

    override fun updateMentions(chatId: String, hasMentions: Boolean) {
        val command = UpdateMentionsCommand(chatId, hasMentions)
        mViewCommands.beforeApply(command)
        val itemCount = views?.size ?: 0
        if (itemCount > 0) {
            for (view in views) {
                view.updateMentions(chatId, hasMentions)
            }
            mViewCommands.afterApply(command)
        }
    }

    /**
     * Also appended, so replay follows call order. Interaction updates queued after this clear are
     * replayed after it and reach the view again.
     */
    inner class ClearChatInteractionsCommand :
        ViewCommand<IChatsHistoryView>("clearChatInteractions", AddToEndStrategy::class.java) {
        override fun apply(view: IChatsHistoryView) {
            view.clearChatInteractions()
        }
    }

    override fun clearChatInteractions() {
        val command = ClearChatInteractionsCommand()
        mViewCommands.beforeApply(command)
        val itemCount = views?.size ?: 0
        if (itemCount > 0) {
            for (view in views) {
                view.clearChatInteractions()
            }
            mViewCommands.afterApply(command)
        }
    }

    /**
     * The tag clearChatInteractions1 keeps the per-chat overload distinct from the tag of the
     * no-argument clearChatInteractions.
     */
    inner class ClearChatInteractions1Command(val chatId: String) :
        ViewCommand<IChatsHistoryView>("clearChatInteractions1", AddToEndStrategy::class.java) {
        override fun apply(view: IChatsHistoryView) {
            view.clearChatInteractions(chatId)
        }
    }

    override fun clearChatInteractions(chatId: String) {
        val command = ClearChatInteractions1Command(chatId)
        mViewCommands.beforeApply(command)
        val itemCount = views?.size ?: 0
        if (itemCount > 0) {
            for (view in views) {
                view.clearChatInteractions(chatId)
            }
            mViewCommands.afterApply(command)
        }
    }

    /**
     * Stores the caller's collection reference as it is. If the caller changes that collection
     * after the call, replay hands the view the changed contents.
     */
    inner class UpdateChatInteractionsCommand(
        val chatId: String,
        val currentInteractions: Collection<*>
    ) :
        ViewCommand<IChatsHistoryView>("updateChatInteractions", AddToEndStrategy::class.java) {
        override fun apply(view: IChatsHistoryView) {
            view.updateChatInteractions(chatId, currentInteractions)
        }
    }

    /**
     * Each call is delivered now and also appended for replay, so a view that attaches later sees
     * every update in sequence.
     */
    override fun updateChatInteractions(chatId: String, currentInteractions: Collection<*>) {
        val command = UpdateChatInteractionsCommand(chatId, currentInteractions)
        mViewCommands.beforeApply(command)
        val itemCount = views?.size ?: 0
        if (itemCount > 0) {
            for (view in views) {
                view.updateChatInteractions(chatId, currentInteractions)
            }
            mViewCommands.afterApply(command)
        }
    }

    /**
     * Only the latest isLoadingInProgress value survives for replay.
     */
    inner class UpdateEmptyViewCommand(val isLoadingInProgress: Boolean) :
        ViewCommand<IChatsHistoryView>("updateEmptyView", AddToEndSingleStrategy::class.java) {
        override fun apply(view: IChatsHistoryView) {
            view.updateEmptyView(isLoadingInProgress)
        }
    }

    override fun updateEmptyView(isLoadingInProgress: Boolean) {
        val command = UpdateEmptyViewCommand(isLoadingInProgress)
        mViewCommands.beforeApply(command)
        val itemCount = views?.size ?: 0
        if (itemCount > 0) {
            for (view in views) {
                view.updateEmptyView(isLoadingInProgress)
            }
            mViewCommands.afterApply(command)
        }
    }

    /**
     * OneExecutionStateStrategy queues the command but drops it once delivered, so the chat is
     * opened once rather than again on every reattach.
     */
    inner class OpenChatCommand(val chatJid: String) :
        ViewCommand<IChatsHistoryView>("openChat", OneExecutionStateStrategy::class.java) {
        override fun apply(view: IChatsHistoryView) {
            view.openChat(chatJid)
        }
    }

    /**
     * If no view is attached, the loop and afterApply are skipped and the command stays queued.
     * The first view to attach then opens the chat.
     */
    override fun openChat(chatJid: String) {
        val command = OpenChatCommand(chatJid)
        mViewCommands.beforeApply(command)
        val itemCount = views?.size ?: 0
        if (itemCount > 0) {
            for (view in views) {
                view.openChat(chatJid)
            }
            mViewCommands.afterApply(command)
        }
    }

    /**
     * Start and cancel use different tags, so both may remain queued, and replay runs them in the
     * order of their last calls.
     */
    inner class StartActionModeCommand :
        ViewCommand<IChatsHistoryView>("startActionMode", AddToEndSingleStrategy::class.java) {
        override fun apply(view: IChatsHistoryView) {
            view.startActionMode()
        }
    }

    override fun startActionMode() {
        val command = StartActionModeCommand()
        mViewCommands.beforeApply(command)
        val itemCount = views?.size ?: 0
        if (itemCount > 0) {
            for (view in views) {
                view.startActionMode()
            }
            mViewCommands.afterApply(command)
        }
    }

    /**
     * Cancel does not remove a queued start command. A view attaching after start then cancel
     * replays both and ends outside action mode.
     */
    inner class CancelActionModeCommand :
        ViewCommand<IChatsHistoryView>("cancelActionMode", AddToEndSingleStrategy::class.java) {
        override fun apply(view: IChatsHistoryView) {
            view.cancelActionMode()
        }
    }

    override fun cancelActionMode() {
        val command = CancelActionModeCommand()
        mViewCommands.beforeApply(command)
        val itemCount = views?.size ?: 0
        if (itemCount > 0) {
            for (view in views) {
                view.cancelActionMode()
            }
            mViewCommands.afterApply(command)
        }
    }

    /**
     * Only the newest count is replayed: selecting 1, then 2, then 3 items replays just 3.
     */
    inner class UpdateActionModeTitleCommand(val selectedItemsCount: Int) :
        ViewCommand<IChatsHistoryView>("updateActionModeTitle", AddToEndSingleStrategy::class.java) {
        override fun apply(view: IChatsHistoryView) {
            view.updateActionModeTitle(selectedItemsCount)
        }
    }

    override fun updateActionModeTitle(selectedItemsCount: Int) {
        val command = UpdateActionModeTitleCommand(selectedItemsCount)
        mViewCommands.beforeApply(command)
        val itemCount = views?.size ?: 0
        if (itemCount > 0) {
            for (view in views) {
                view.updateActionModeTitle(selectedItemsCount)
            }
            mViewCommands.afterApply(command)
        }
    }

    /**
     * The nullable item is stored as given. A null call replaces an earlier non-null one in the
     * queue and is replayed as null.
     */
    inner class SetCompanySmsItemCommand(val companySmsItem: CompanySmsItemUi?) :
        ViewCommand<IChatsHistoryView>("setCompanySmsItem", AddToEndSingleStrategy::class.java) {
        override fun apply(view: IChatsHistoryView) {
            view.setCompanySmsItem(companySmsItem)
        }
    }

    override fun setCompanySmsItem(companySmsItem: CompanySmsItemUi?) {
        val command = SetCompanySmsItemCommand(companySmsItem)
        mViewCommands.beforeApply(command)
        val itemCount = views?.size ?: 0
        if (itemCount > 0) {
            for (view in views) {
                view.setCompanySmsItem(companySmsItem)
            }
            mViewCommands.afterApply(command)
        }
    }

    /**
     * Like the history progress pair, show and hide use separate tags, so the later of the two
     * decides what a new view shows.
     */
    inner class ShowNextChatPageLoadingCommand :
        ViewCommand<IChatsHistoryView>("showNextChatPageLoading", AddToEndSingleStrategy::class.java) {
        override fun apply(view: IChatsHistoryView) {
            view.showNextChatPageLoading()
        }
    }

    override fun showNextChatPageLoading() {
        val command = ShowNextChatPageLoadingCommand()
        mViewCommands.beforeApply(command)
        val itemCount = views?.size ?: 0
        if (itemCount > 0) {
            for (view in views) {
                view.showNextChatPageLoading()
            }
            mViewCommands.afterApply(command)
        }
    }

    /**
     * Hide follows any queued show on replay and does not remove it.
     */
    inner class HideNextChatPageLoadingCommand :
        ViewCommand<IChatsHistoryView>("hideNextChatPageLoading", AddToEndSingleStrategy::class.java) {
        override fun apply(view: IChatsHistoryView) {
            view.hideNextChatPageLoading()
        }
    }

    override fun hideNextChatPageLoading() {
        val command = HideNextChatPageLoadingCommand()
        mViewCommands.beforeApply(command)
        val itemCount = views?.size ?: 0
        if (itemCount > 0) {
            for (view in views) {
                view.hideNextChatPageLoading()
            }
            mViewCommands.afterApply(command)
        }
    }

    /**
     * Under SkipStrategy a next-page error is never replayed. It reaches only the views attached
     * at that moment.
     */
    inner class ShowNextChatPageErrorLoadingCommand :
        ViewCommand<IChatsHistoryView>("showNextChatPageErrorLoading", SkipStrategy::class.java) {
        override fun apply(view: IChatsHistoryView) {
            view.showNextChatPageErrorLoading()
        }
    }

    override fun showNextChatPageErrorLoading() {
        val command = ShowNextChatPageErrorLoadingCommand()
        mViewCommands.beforeApply(command)
        val itemCount = views?.size ?: 0
        if (itemCount > 0) {
            for (view in views) {
                view.showNextChatPageErrorLoading()
            }
            mViewCommands.afterApply(command)
        }
    }
}

/*
 * Declares the operations a presenter calls on the chats-history screen. The state class
 * implements this same interface, so each method added here needs a matching override there, where
 * it gets a command and a replay strategy.
 */
package net.evvotec.sip.ui.mvp.views.main

import com.arellomobile.mvp.MvpView
import net.evvotec.sip.ui.mvp.model.chat.CompanySmsItemUi
import net.evvotec.sip.ui.mvp.model.presence.UiPresenceStatus

interface IChatsHistoryView : MvpView {

    fun showChatsHistory(chatsHistory: List<*>, hasNextPage: Boolean)

    fun setEmptyViewVisibility(visibility: Boolean)

    fun showHistoryLoadingProgress()

    fun hideHistoryLoadingProgress()

    /**
     * In the state class this call resets the replay queue so that it holds only this command.
     */
    fun showHistoryLoadingError()

    fun showHistoryLoadingWarning()

    fun hideHistoryLoadingError()

    fun showHistorySkeletonLoading()

    fun updatePresence(chatId: String, status: UiPresenceStatus)

    fun updateItemUnreadCount(chatId: String, count: Int)

    fun updateMentions(chatId: String, hasMentions: Boolean)

    fun clearChatInteractions()

    /**
     * An overload of the no-argument version. The state class queues the two under different tags.
     */
    fun clearChatInteractions(chatId: String)

    fun updateChatInteractions(chatId: String, currentInteractions: Collection<*>)

    fun updateEmptyView(isLoadingInProgress: Boolean)

    /**
     * The state class delivers this at most once: it is replayed only if no view was attached when
     * it was sent.
     */
    fun openChat(chatJid: String)

    fun startActionMode()

    fun cancelActionMode()

    fun updateActionModeTitle(selectedItemsCount: Int)

    fun setCompanySmsItem(companySmsItem: CompanySmsItemUi?)

    fun showNextChatPageLoading()

    fun hideNextChatPageLoading()

    fun showNextChatPageErrorLoading()

}

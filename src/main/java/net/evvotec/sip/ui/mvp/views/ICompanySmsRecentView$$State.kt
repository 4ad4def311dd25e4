/*
 * Queues view calls for the recent company SMS chats screen so a presenter can call the view
 * whether or not a view is attached. Each method builds a command and lets its strategy update
 * mViewCommands. It then runs the call on every view in mViews and finally calls afterApply. A
 * view that attaches later gets the stored commands replayed. The chat list and the refresh stop
 * keep only their latest call, while opening a chat is never stored.
 */
package net.evvotec.sip.ui.mvp.views

import com.arellomobile.mvp.MvpView
import com.arellomobile.mvp.viewstate.MvpViewState
import com.arellomobile.mvp.viewstate.ViewCommand
import com.arellomobile.mvp.viewstate.strategy.AddToEndSingleStrategy
import com.arellomobile.mvp.viewstate.strategy.SkipStrategy

// Records each call as a command and forwards it to the currently attached views.
class `ICompanySmsRecentView$$State` : MvpViewState<ICompanySmsRecentView>(), ICompanySmsRecentView {
    override fun setRecentChats(recentChats: List<Any?>?) {
        val command = SetRecentChatsCommand(recentChats)
        // beforeApply runs before the view check so the command is stored even with no view
        // attached; otherwise a view attaching later would never receive the list.
        mViewCommands.beforeApply(command)
        // Returning here skips afterApply, so the command stays as its strategy stored it and is
        // replayed on the next attach.
        if (mViews.isNullOrEmpty()) return
        mViews.forEach { it.setRecentChats(recentChats) }
        mViewCommands.afterApply(command)
    }

    override fun openChat(chatId: String?) {
        val command = OpenChatCommand(chatId)
        mViewCommands.beforeApply(command)
        // SkipStrategy stores nothing, so an openChat made while no view is attached is dropped
        // rather than replayed.
        if (mViews.isNullOrEmpty()) return
        mViews.forEach { it.openChat(chatId) }
        mViewCommands.afterApply(command)
    }

    override fun stopLayoutRefresh() {
        val command = StopLayoutRefreshCommand()
        mViewCommands.beforeApply(command)
        if (mViews.isNullOrEmpty()) return
        mViews.forEach { it.stopLayoutRefresh() }
        mViewCommands.afterApply(command)
    }

    override fun goBack() {
        val command = GoBackCommand()
        mViewCommands.beforeApply(command)
        if (mViews.isNullOrEmpty()) return
        mViews.forEach { it.goBack() }
        mViewCommands.afterApply(command)
    }

    class SetRecentChatsCommand(val recentChats: List<Any?>?) :
        ViewCommand<ICompanySmsRecentView>("setRecentChats", AddToEndSingleStrategy::class.java) {
        override fun apply(view: ICompanySmsRecentView) {
            (view as ICompanySmsRecentView).setRecentChats(recentChats)
        }
    }

    class OpenChatCommand(val chatId: String?) :
        ViewCommand<ICompanySmsRecentView>("openChat", SkipStrategy::class.java) {
        override fun apply(view: ICompanySmsRecentView) {
            (view as ICompanySmsRecentView).openChat(chatId)
        }
    }

    class StopLayoutRefreshCommand :
        ViewCommand<ICompanySmsRecentView>("stopLayoutRefresh", AddToEndSingleStrategy::class.java) {
        override fun apply(view: ICompanySmsRecentView) {
            (view as ICompanySmsRecentView).stopLayoutRefresh()
        }
    }

    /**
     * AddToEndSingleStrategy leaves this command queued after it runs, so each later attach
     * replays goBack again.
     */
    class GoBackCommand : ViewCommand<ICompanySmsRecentView>("goBack", AddToEndSingleStrategy::class.java) {
        override fun apply(view: ICompanySmsRecentView) {
            (view as ICompanySmsRecentView).goBack()
        }
    }
}

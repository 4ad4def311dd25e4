/*
 * Mirrors the contact search screen's view calls into commands and forwards each one to all
 * attached views. Its calls and strategies are the same as those of the shared search interface,
 * with no extra methods. Stored state is therefore only the appended showResult batches, plus any
 * error or presence update still waiting for a view; skipped calls made while no view is attached
 * are lost.
 */
package net.evvotec.sip.ui.mvp.views.channels.search

import android.net.Uri
import com.arellomobile.mvp.viewstate.MvpViewState
import com.arellomobile.mvp.viewstate.ViewCommand
import com.arellomobile.mvp.viewstate.strategy.AddToEndStrategy
import com.arellomobile.mvp.viewstate.strategy.OneExecutionStateStrategy
import com.arellomobile.mvp.viewstate.strategy.SkipStrategy
import net.evvotec.sip.ui.mvp.model.chat.search.UiFoundChannelItem
import net.evvotec.sip.ui.mvp.model.presence.UiPresenceStatus

class `IFoundContactsChannelsView$$State`: MvpViewState<IFoundContactsChannelsView>(), IFoundContactsChannelsView {

    /**
     * The dialog state is not restored, so a view attaching during a long operation shows no
     * progress dialog.
     */
    override fun hideProgressDialog() {
        val command = HideProgressDialogCommand()
        mViewCommands.beforeApply(command)
        mViews?.let {
            if (it.isNotEmpty()) {
                it.forEach { view ->
                    view.hideProgressDialog()
                }
                mViewCommands.afterApply(command)
            }
        }
    }

    /**
     * A pending error is kept until some view runs it once. After that, afterApply removes it so
     * rotation or re-attachment does not repeat it.
     */
    override fun showError(errorCode: Int) {
        val command = ShowErrorCommand(errorCode)
        mViewCommands.beforeApply(command)
        mViews?.let {
            if (it.isNotEmpty()) {
                it.forEach { view ->
                    view.showError(errorCode)
                }
                mViewCommands.afterApply(command)
            }
        }
    }

    override fun showProgressDialog(messageResId: Int) {
        val command = ShowProgressDialogCommand(messageResId)
        mViewCommands.beforeApply(command)
        mViews?.let {
            if (it.isNotEmpty()) {
                it.forEach { view ->
                    view.showProgressDialog(messageResId)
                }
                mViewCommands.afterApply(command)
            }
        }
    }

    /**
     * Each batch is stored for good and replayed in order, so a view attaching after two calls
     * gets both batches, starting with the earlier one.
     */
    override fun showResult(result: List<UiFoundChannelItem>, isPreloaded: Boolean, isSearchComplete: Boolean) {
        val command = ShowResultCommand(result, isPreloaded, isSearchComplete)
        mViewCommands.beforeApply(command)
        mViews?.let {
            if (it.isNotEmpty()) {
                it.forEach { view ->
                    view.showResult(result, isPreloaded, isSearchComplete)
                }
                mViewCommands.afterApply(command)
            }
        }
    }

    /**
     * Runs only on views attached right now; if none is attached, the request to open the chat is
     * discarded.
     */
    override fun startChatScreen(chatId: String) {
        val command = StartChatScreenCommand(chatId)
        mViewCommands.beforeApply(command)
        mViews?.let {
            if (it.isNotEmpty()) {
                it.forEach { view ->
                    view.startChatScreen(chatId)
                }
                mViewCommands.afterApply(command)
            }
        }
    }

    override fun startContactScreen(contactUri: Uri) {
        val command = StartContactScreenCommand(contactUri)
        mViewCommands.beforeApply(command)
        mViews?.let {
            if (it.isNotEmpty()) {
                it.forEach { view ->
                    view.startContactScreen(contactUri)
                }
                mViewCommands.afterApply(command)
            }
        }
    }

    /**
     * The channel and status pair stays queued until a view attaches, then is applied once.
     */
    override fun updatePresence(channel: UiFoundChannelItem.FoundChannel, status: UiPresenceStatus) {
        val command = UpdatePresenceCommand(channel, status)
        mViewCommands.beforeApply(command)
        mViews?.let {
            if (it.isNotEmpty()) {
                it.forEach { view ->
                    view.updatePresence(channel, status)
                }
                mViewCommands.afterApply(command)
            }
        }
    }

    /**
     * apply forwards the stored list and both flags exactly as they were recorded.
     */
    inner class ShowResultCommand(val result: List<UiFoundChannelItem>, val isPreloaded: Boolean, val isSearchComplete: Boolean) : ViewCommand<IFoundContactsChannelsView>(
        "showResult", AddToEndStrategy::class.java) {
        override fun apply(view: IFoundContactsChannelsView) {
            view.showResult(result, isPreloaded, isSearchComplete)
        }
    }

    inner class StartChatScreenCommand(val chatId: String) : ViewCommand<IFoundContactsChannelsView>(
        "startChatScreen", SkipStrategy::class.java) {
        override fun apply(view: IFoundContactsChannelsView) {
            view.startChatScreen(chatId)
        }
    }

    inner class HideProgressDialogCommand : ViewCommand<IFoundContactsChannelsView>("hideProgressDialog", SkipStrategy::class.java) {
        override fun apply(view: IFoundContactsChannelsView) {
            view.hideProgressDialog()
        }
    }

    inner class UpdatePresenceCommand(val channel: UiFoundChannelItem.FoundChannel, val status: UiPresenceStatus) : ViewCommand<IFoundContactsChannelsView>(
        "updatePresence", OneExecutionStateStrategy::class.java) {
        override fun apply(view: IFoundContactsChannelsView) {
            view.updatePresence(channel, status)
        }
    }

    inner class ShowProgressDialogCommand(val messageResId: Int) : ViewCommand<IFoundContactsChannelsView>(
        "showProgressDialog", SkipStrategy::class.java) {
        override fun apply(view: IFoundContactsChannelsView) {
            view.showProgressDialog(messageResId)
        }
    }

    inner class ShowErrorCommand(val errorCode: Int) : ViewCommand<IFoundContactsChannelsView>(
        "showError", OneExecutionStateStrategy::class.java) {
        override fun apply(view: IFoundContactsChannelsView) {
            view.showError(errorCode)
        }
    }

    /**
     * Because of SkipStrategy, apply is reached only by the direct call path above and never
     * through replay.
     */
    inner class StartContactScreenCommand(val contactUri: Uri) : ViewCommand<IFoundContactsChannelsView>(
        "startContactScreen", SkipStrategy::class.java) {
        override fun apply(view: IFoundContactsChannelsView) {
            view.startContactScreen(contactUri)
        }
    }
}

/*
 * Keeps the found-channels view in step with its presenter by turning each call into a command,
 * passing it through the command's strategy, and running it on every attached view. beforeApply
 * lets the strategy decide whether the command is stored: SkipStrategy commands are never stored,
 * AddToEndStrategy results are always appended, and OneExecutionStateStrategy commands wait until
 * a view runs them, after which afterApply drops them. Calls made while mViews is null or empty
 * reach no view and skip afterApply, so only the stored commands survive for later replay.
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

class `IFoundChannelsView$$State`: MvpViewState<IFoundChannelsView>(), IFoundChannelsView {
    /**
     * Under SkipStrategy nothing is queued, so if no view is attached this call simply has no
     * effect.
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
     * The joined state is sent only to views attached at this moment and is never restored to a
     * view that attaches later.
     */
    override fun setChannelJoined(channelName: String, joined: Boolean) {
        val command = SetChannelJoinedCommand(channelName, joined)
        mViewCommands.beforeApply(command)
        mViews?.let {
            if (it.isNotEmpty()) {
                it.forEach { view ->
                    view.setChannelJoined(channelName, joined)
                }
                mViewCommands.afterApply(command)
            }
        }
    }

    /**
     * The error waits in the queue while no view is attached, then runs once and is removed.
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
     * AddToEndStrategy makes the queue grow by one entry per call. For example, three calls leave
     * three ShowResultCommand entries, and a newly attached view receives all three in order.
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
     * SkipStrategy keeps the navigation from being repeated when a view re-attaches. It also means
     * the navigation is dropped if no view is attached when it is called.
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
     * Each call becomes a separate queued entry while no view is attached. Each entry is delivered
     * once when a view attaches and is then removed.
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
     * Holds the list reference and both flags it was given, and passes them back unchanged on
     * replay.
     */
    inner class ShowResultCommand(val result: List<UiFoundChannelItem>, val isPreloaded: Boolean, val isSearchComplete: Boolean) : ViewCommand<IFoundChannelsView>(
        "showResult", AddToEndStrategy::class.java) {
        override fun apply(view: IFoundChannelsView) {
            view.showResult(result, isPreloaded, isSearchComplete)
        }
    }

    inner class StartChatScreenCommand(val chatId: String) : ViewCommand<IFoundChannelsView>(
        "startChatScreen", SkipStrategy::class.java) {
        override fun apply(view: IFoundChannelsView) {
            view.startChatScreen(chatId)
        }
    }

    inner class HideProgressDialogCommand : ViewCommand<IFoundChannelsView>("hideProgressDialog", SkipStrategy::class.java) {
        override fun apply(view: IFoundChannelsView) {
            view.hideProgressDialog()
        }
    }

    /**
     * The command is built and offered to beforeApply even though SkipStrategy never keeps it.
     */
    inner class SetChannelJoinedCommand(val channelName: String, val joined: Boolean) : ViewCommand<IFoundChannelsView>(
        "setChannelJoined", SkipStrategy::class.java) {
        override fun apply(view: IFoundChannelsView) {
            view.setChannelJoined(channelName, joined)
        }
    }

    inner class UpdatePresenceCommand(val channel: UiFoundChannelItem.FoundChannel, val status: UiPresenceStatus) : ViewCommand<IFoundChannelsView>(
        "updatePresence", OneExecutionStateStrategy::class.java) {
        override fun apply(view: IFoundChannelsView) {
            view.updatePresence(channel, status)
        }
    }

    inner class ShowProgressDialogCommand(val messageResId: Int) : ViewCommand<IFoundChannelsView>(
        "showProgressDialog", SkipStrategy::class.java) {
        override fun apply(view: IFoundChannelsView) {
            view.showProgressDialog(messageResId)
        }
    }

    /**
     * The tag "showError" and the strategy are the only data the queue uses to handle this
     * command.
     */
    inner class ShowErrorCommand(val errorCode: Int) : ViewCommand<IFoundChannelsView>(
        "showError", OneExecutionStateStrategy::class.java) {
        override fun apply(view: IFoundChannelsView) {
            view.showError(errorCode)
        }
    }

    inner class StartContactScreenCommand(val contactUri: Uri) : ViewCommand<IFoundChannelsView>(
        "startContactScreen", SkipStrategy::class.java) {
        override fun apply(view: IFoundChannelsView) {
            view.startContactScreen(contactUri)
        }
    }

}

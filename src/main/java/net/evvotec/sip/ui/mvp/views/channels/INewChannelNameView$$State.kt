/*
 * Records each call a presenter makes on the new-channel-name view as a command and forwards it to
 * every attached view, so that a view attaching later can be brought up to date. Each override
 * follows the same path: it builds the matching inner command, hands it to
 * mViewCommands.beforeApply so the command's strategy can update the stored queue, runs the call
 * on every view in mViews, and only then calls afterApply. The inner command classes hold the
 * call's arguments and replay them through apply when the queue is restored to a view.
 */
package net.evvotec.sip.ui.mvp.views.channels

import com.arellomobile.mvp.viewstate.MvpViewState
import com.arellomobile.mvp.viewstate.ViewCommand
import com.arellomobile.mvp.viewstate.strategy.AddToEndSingleStrategy
import com.arellomobile.mvp.viewstate.strategy.OneExecutionStateStrategy

class `INewChannelNameView$$State`: MvpViewState<INewChannelNameView>(), INewChannelNameView {
    /**
     * ShowErrorCommand uses OneExecutionStateStrategy, so beforeApply queues it and afterApply
     * removes it after it runs. With no view attached, afterApply is skipped, so the error stays
     * queued and is shown exactly once when a view attaches.
     */
    override fun showError(errorCode: Int) {
        val command = ShowErrorCommand(errorCode)
        mViewCommands.beforeApply(command)
        mViews?.let {
            if (it.isNotEmpty()) {
                it.forEach { view ->
                    view.showError(errorCode)
                }
                // afterApply is reached only inside the non-empty branch. When mViews is null or
                // empty, the command stays in the queue exactly as beforeApply left it.
                mViewCommands.afterApply(command)
            }
        }
    }

    /**
     * formatArgs is stored in the command as the same array. It is spread again with the *
     * operator so that each view receives the separate arguments rather than one array argument.
     */
    override fun showError(errorCode: Int, vararg formatArgs: Any?) {
        val command = ShowError1Command(errorCode, formatArgs)
        mViewCommands.beforeApply(command)
        mViews?.let {
            if (it.isNotEmpty()) {
                it.forEach { view ->
                    view.showError(errorCode, *formatArgs)
                }
                mViewCommands.afterApply(command)
            }
        }
    }

    /**
     * Hiding and showing the dialog are separate command classes, and AddToEndSingleStrategy keeps
     * only the latest one of each. Queue order therefore follows the last calls: show then hide
     * gives [Show, Hide], and a further show gives [Hide, Show], so a re-attached view ends with
     * the dialog visible.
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

    override fun setChannelDescription(channelDescription: String) {
        val command = SetChannelDescriptionCommand(channelDescription)
        mViewCommands.beforeApply(command)
        mViews?.let {
            if (it.isNotEmpty()) {
                it.forEach { view ->
                    view.setChannelDescription(channelDescription)
                }
                mViewCommands.afterApply(command)
            }
        }
    }

    override fun setChannelIsPublic(channelIsPublic: Boolean) {
        val command = SetChannelIsPublicCommand(channelIsPublic)
        mViewCommands.beforeApply(command)
        mViews?.let {
            if (it.isNotEmpty()) {
                it.forEach { view ->
                    view.setChannelIsPublic(channelIsPublic)
                }
                mViewCommands.afterApply(command)
            }
        }
    }

    override fun setChannelName(channelName: String) {
        val command = SetChannelNameCommand(channelName)
        mViewCommands.beforeApply(command)
        mViews?.let {
            if (it.isNotEmpty()) {
                it.forEach { view ->
                    view.setChannelName(channelName)
                }
                mViewCommands.afterApply(command)
            }
        }
    }

    /**
     * Only the latest value is kept for replay. For example, calling with true and then false
     * leaves a single SetNextBtnEnabledCommand(false) in the queue.
     */
    override fun setNextBtnEnabled(nextBtnEnabled: Boolean) {
        val command = SetNextBtnEnabledCommand(nextBtnEnabled)
        mViewCommands.beforeApply(command)
        mViews?.let {
            if (it.isNotEmpty()) {
                it.forEach { view ->
                    view.setNextBtnEnabled(nextBtnEnabled)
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
     * The tag string and the strategy class passed to ViewCommand decide how the queue treats this
     * command. apply replays the stored name on a view that is being restored.
     */
    inner class SetChannelNameCommand(val channelName: String) : ViewCommand<INewChannelNameView>(
        "setChannelName", AddToEndSingleStrategy::class.java) {
        override fun apply(view: INewChannelNameView) {
            view.setChannelName(channelName)
        }
    }

    inner class SetChannelDescriptionCommand(val channelDescription: String) : ViewCommand<INewChannelNameView>(
        "setChannelDescription", AddToEndSingleStrategy::class.java) {
        override fun apply(view: INewChannelNameView) {
            view.setChannelDescription(channelDescription)
        }
    }

    inner class SetChannelIsPublicCommand(val channelIsPublic: Boolean) : ViewCommand<INewChannelNameView>(
        "setChannelIsPublic", AddToEndSingleStrategy::class.java) {
        override fun apply(view: INewChannelNameView) {
            view.setChannelIsPublic(channelIsPublic)
        }
    }

    inner class SetNextBtnEnabledCommand(val nextBtnEnabled: Boolean) : ViewCommand<INewChannelNameView>(
        "setNextBtnEnabled", AddToEndSingleStrategy::class.java) {
        override fun apply(view: INewChannelNameView) {
            view.setNextBtnEnabled(nextBtnEnabled)
        }
    }

    inner class ShowProgressDialogCommand(val messageResId: Int) : ViewCommand<INewChannelNameView>(
        "showProgressDialog", AddToEndSingleStrategy::class.java) {
        override fun apply(view: INewChannelNameView) {
            view.showProgressDialog(messageResId)
        }
    }

    /**
     * This command carries no arguments, so any two instances have the same effect when replayed.
     */
    inner class HideProgressDialogCommand : ViewCommand<INewChannelNameView>("hideProgressDialog", AddToEndSingleStrategy::class.java) {
        override fun apply(view: INewChannelNameView) {
            view.hideProgressDialog()
        }
    }

    inner class ShowErrorCommand(val errorCode: Int) : ViewCommand<INewChannelNameView>(
        "showError", OneExecutionStateStrategy::class.java) {
        override fun apply(view: INewChannelNameView) {
            view.showError(errorCode)
        }
    }

    /**
     * This command shares the tag "showError" with ShowErrorCommand but is a separate class. Both
     * use OneExecutionStateStrategy, so neither removes the other from the queue; each is dropped
     * only after it has run.
     */
    inner class ShowError1Command(val errorCode: Int, val formatArgs: Array<out Any?>) : ViewCommand<INewChannelNameView>(
        "showError", OneExecutionStateStrategy::class.java) {
        override fun apply(view: INewChannelNameView) {
            view.showError(errorCode, *formatArgs)
        }
    }

}

/*
 * Mirrors IChatsChooserView calls into Moxy's command queue and onto the attached views, so a view
 * that attaches later is restored from the queue. Each override builds a ViewCommand tagged with
 * the method name, runs mViewCommands.beforeApply, and calls the method on every view in mViews
 * when at least one is present. It then calls afterApply. Most commands use
 * AddToEndSingleStrategy, which keeps only the latest call per tag. ExpandViewCommand and
 * StartChatIntentCommand use OneExecutionStateStrategy and leave the queue once they have
 * executed.
 */
package net.evvotec.sip.ui.mvp.views

import android.content.Intent
import com.arellomobile.mvp.viewstate.MvpViewState
import com.arellomobile.mvp.viewstate.ViewCommand
import com.arellomobile.mvp.viewstate.strategy.AddToEndSingleStrategy
import com.arellomobile.mvp.viewstate.strategy.OneExecutionStateStrategy

class IChatsChooserViewState : MvpViewState<IChatsChooserView>(), IChatsChooserView {

    /**
     * Only the latest list is kept, so a view that attaches after several setData calls is
     * restored with the last items passed.
     */
    override fun setData(items: List<Any>) {
        val command = SetDataCommand(items)
        // Called before the attached check so the queue changes even when no view is present;
        // afterApply below runs only once a view has received the call.
        mViewCommands.beforeApply(command)
        if (mViews != null && mViews.isNotEmpty()) {
            mViews.forEach {
                it.setData(items)
            }
            mViewCommands.afterApply(command)
        }
    }

    override fun setKeyboardShown(shown: Boolean) {
        val command = SetKeyboardShownCommand(shown)
        mViewCommands.beforeApply(command)
        if (mViews != null && mViews.isNotEmpty()) {
            mViews.forEach {
                it.setKeyboardShown(shown)
            }
            mViewCommands.afterApply(command)
        }
    }

    /**
     * With no view attached, the intent stays queued and is started on the next attach rather than
     * dropped.
     */
    override fun startChatIntent(intent: Intent) {
        val command = StartChatIntentCommand(intent)
        mViewCommands.beforeApply(command)
        if (mViews != null && mViews.isNotEmpty()) {
            mViews.forEach {
                it.startChatIntent(intent)
            }
            mViewCommands.afterApply(command)
        }
    }

    /**
     * closeFragment is stored under AddToEndSingleStrategy, so a view that attaches after this
     * call receives closeFragment again during restore.
     */
    override fun closeFragment() {
        val command = CloseFragmentCommand()
        mViewCommands.beforeApply(command)
        if (mViews != null && mViews.isNotEmpty()) {
            mViews.forEach {
                it.closeFragment()
            }
            mViewCommands.afterApply(command)
        }
    }

    /**
     * Kept under its own tag, separately from setClearSearchVisible, so replay calls both
     * clearSearch and the latest visibility value.
     */
    override fun clearSearch() {
        val command = ClearSearchCommand()
        mViewCommands.beforeApply(command)
        if (mViews != null && mViews.isNotEmpty()) {
            mViews.forEach {
                it.clearSearch()
            }
            mViewCommands.afterApply(command)
        }
    }

    override fun setClearSearchVisible(visible: Boolean) {
        val command = SetClearSearchVisibleCommand(visible)
        mViewCommands.beforeApply(command)
        if (mViews != null && mViews.isNotEmpty()) {
            mViews.forEach {
                it.setClearSearchVisible(visible)
            }
            mViewCommands.afterApply(command)
        }
    }

    /**
     * Runs once: if no view is attached, it executes on the next attach and is then removed.
     */
    override fun expandView() {
        val command = ExpandViewCommand()
        mViewCommands.beforeApply(command)
        if (mViews != null && mViews.isNotEmpty()) {
            mViews.forEach {
                it.expandView()
            }
            mViewCommands.afterApply(command)
        }
    }

    /**
     * setListVisible and setEmptyViewVisible use separate tags, so setListVisible(false) followed
     * by setEmptyViewVisible(true) are both replayed to a new view.
     */
    override fun setListVisible(visible: Boolean) {
        val command = SetListVisibleCommand(visible)
        mViewCommands.beforeApply(command)
        if (mViews != null && mViews.isNotEmpty()) {
            mViews.forEach {
                it.setListVisible(visible)
            }
            mViewCommands.afterApply(command)
        }
    }

    override fun setEmptyViewVisible(visible: Boolean) {
        val command = SetEmptyViewVisibleCommand(visible)
        mViewCommands.beforeApply(command)
        if (mViews != null && mViews.isNotEmpty()) {
            mViews.forEach {
                it.setEmptyViewVisible(visible)
            }
            mViewCommands.afterApply(command)
        }
    }

    /**
     * Replay hands the view the list stored here; a newer setData replaces this command in the
     * queue.
     */
    inner class SetDataCommand(val data: List<Any>)
        : ViewCommand<IChatsChooserView>("setData", AddToEndSingleStrategy::class.java) {

        override fun apply(view: IChatsChooserView) {
            view.setData(data)
        }
    }

    /**
     * Only the most recent keyboard state survives, so a view that attaches later gets a single
     * setKeyboardShown call with the final value.
     */
    inner class SetKeyboardShownCommand(val keyboardShown: Boolean)
        : ViewCommand<IChatsChooserView>("setKeyboardShown", AddToEndSingleStrategy::class.java) {

        override fun apply(view: IChatsChooserView) {
            view.setKeyboardShown(keyboardShown)
        }
    }

    /**
     * Replaces the previous list-visibility entry, so toggling several times before attach replays
     * just the final value.
     */
    inner class SetListVisibleCommand(val listVisible: Boolean)
        : ViewCommand<IChatsChooserView>("setListVisible", AddToEndSingleStrategy::class.java) {

        override fun apply(view: IChatsChooserView) {
            view.setListVisible(listVisible)
        }
    }

    /**
     * Independent of the list-visibility tag; both values are restored on attach.
     */
    inner class SetEmptyViewVisibleCommand(val emptyViewVisible: Boolean)
        : ViewCommand<IChatsChooserView>("setEmptyViewVisible", AddToEndSingleStrategy::class.java) {

        override fun apply(view: IChatsChooserView) {
            view.setEmptyViewVisible(emptyViewVisible)
        }
    }

    /**
     * Replays only the latest clear-button visibility value.
     */
    inner class SetClearSearchVisibleCommand(val clearSearchVisible: Boolean)
        : ViewCommand<IChatsChooserView>("setClearSearchVisible", AddToEndSingleStrategy::class.java) {

        override fun apply(view: IChatsChooserView) {
            view.setClearSearchVisible(clearSearchVisible)
        }
    }

    /**
     * Stays in the queue after execution, so each attaching view clears its search once during
     * restore.
     */
    inner class ClearSearchCommand
        : ViewCommand<IChatsChooserView>("clearSearch", AddToEndSingleStrategy::class.java) {

        override fun apply(view: IChatsChooserView) {
            view.clearSearch()
        }
    }

    /**
     * OneExecutionStateStrategy: the expansion is applied once and is not repeated when another
     * view attaches after it ran.
     */
    inner class ExpandViewCommand
        : ViewCommand<IChatsChooserView>("expandView", OneExecutionStateStrategy::class.java) {

        override fun apply(view: IChatsChooserView) {
            view.expandView()
        }
    }

    /**
     * OneExecutionStateStrategy: the intent is started once and is not replayed to a view that
     * attaches after it ran.
     */
    inner class StartChatIntentCommand(val chatIntent: Intent)
        : ViewCommand<IChatsChooserView>("startChatIntent", OneExecutionStateStrategy::class.java) {

        override fun apply(view: IChatsChooserView) {
            view.startChatIntent(chatIntent)
        }
    }

    /**
     * Unlike the chat intent, this command stays queued after it runs, so later attaches call
     * closeFragment again.
     */
    inner class CloseFragmentCommand
        : ViewCommand<IChatsChooserView>("closeFragment", AddToEndSingleStrategy::class.java) {

        override fun apply(view: IChatsChooserView) {
            view.closeFragment()
        }
    }

}

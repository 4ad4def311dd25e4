package net.evvotec.sip.ui.mvp.views

import android.content.Intent
import com.arellomobile.mvp.viewstate.MvpViewState
import com.arellomobile.mvp.viewstate.ViewCommand
import com.arellomobile.mvp.viewstate.strategy.AddToEndSingleStrategy
import com.arellomobile.mvp.viewstate.strategy.OneExecutionStateStrategy

/**
 * Each method builds a command, passes it to f.b, calls every view in s, and calls f.a only if s
 * was non-empty.
 */
class IChatsChooserViewState : MvpViewState<IChatsChooserView>(), IChatsChooserView {

    /**
     * With AddToEndSingleStrategy, the last list replaces any earlier SetDataCommand.
     */
    override fun setData(items: List<Any>) {
        val command = SetDataCommand(items)
        f.b(command)
        if (s != null && s.isNotEmpty()) {
            s.forEach {
                it.setData(items)
            }
            f.a(command)
        }
    }

    override fun setKeyboardShown(shown: Boolean) {
        val command = SetKeyboardShownCommand(shown)
        f.b(command)
        if (s != null && s.isNotEmpty()) {
            s.forEach {
                it.setKeyboardShown(shown)
            }
            f.a(command)
        }
    }

    override fun startChatIntent(intent: Intent) {
        val command = StartChatIntentCommand(intent)
        f.b(command)
        if (s != null && s.isNotEmpty()) {
            s.forEach {
                it.startChatIntent(intent)
            }
            f.a(command)
        }
    }

    override fun closeFragment() {
        val command = CloseFragmentCommand()
        f.b(command)
        if (s != null && s.isNotEmpty()) {
            s.forEach {
                it.closeFragment()
            }
            f.a(command)
        }
    }

    override fun clearSearch() {
        val command = ClearSearchCommand()
        f.b(command)
        if (s != null && s.isNotEmpty()) {
            s.forEach {
                it.clearSearch()
            }
            f.a(command)
        }
    }

    override fun setClearSearchVisible(visible: Boolean) {
        val command = SetClearSearchVisibleCommand(visible)
        f.b(command)
        if (s != null && s.isNotEmpty()) {
            s.forEach {
                it.setClearSearchVisible(visible)
            }
            f.a(command)
        }
    }

    override fun expandView() {
        val command = ExpandViewCommand()
        f.b(command)
        if (s != null && s.isNotEmpty()) {
            s.forEach {
                it.expandView()
            }
            f.a(command)
        }
    }

    override fun setListVisible(visible: Boolean) {
        val command = SetListVisibleCommand(visible)
        f.b(command)
        if (s != null && s.isNotEmpty()) {
            s.forEach {
                it.setListVisible(visible)
            }
            f.a(command)
        }
    }

    override fun setEmptyViewVisible(visible: Boolean) {
        val command = SetEmptyViewVisibleCommand(visible)
        f.b(command)
        if (s != null && s.isNotEmpty()) {
            s.forEach {
                it.setEmptyViewVisible(visible)
            }
            f.a(command)
        }
    }

    /**
     * data is the list passed to setData, not a copy.
     */
    inner class SetDataCommand(val data: List<Any>)
        : ViewCommand<IChatsChooserView>(AddToEndSingleStrategy::class.java) {

        override fun a(view: IChatsChooserView) {
            view.setData(data)
        }
    }

    /**
     * The keyboard, list, empty-view and clear-search flags each keep only their latest value.
     */
    inner class SetKeyboardShownCommand(val keyboardShown: Boolean)
        : ViewCommand<IChatsChooserView>(AddToEndSingleStrategy::class.java) {

        override fun a(view: IChatsChooserView) {
            view.setKeyboardShown(keyboardShown)
        }
    }

    inner class SetListVisibleCommand(val listVisible: Boolean)
        : ViewCommand<IChatsChooserView>(AddToEndSingleStrategy::class.java) {

        override fun a(view: IChatsChooserView) {
            view.setListVisible(listVisible)
        }
    }

    inner class SetEmptyViewVisibleCommand(val emptyViewVisible: Boolean)
        : ViewCommand<IChatsChooserView>(AddToEndSingleStrategy::class.java) {

        override fun a(view: IChatsChooserView) {
            view.setEmptyViewVisible(emptyViewVisible)
        }
    }

    inner class SetClearSearchVisibleCommand(val clearSearchVisible: Boolean)
        : ViewCommand<IChatsChooserView>(AddToEndSingleStrategy::class.java) {

        override fun a(view: IChatsChooserView) {
            view.setClearSearchVisible(clearSearchVisible)
        }
    }

    /**
     * Kept for replay too, so a view that attaches later clears its search again.
     */
    inner class ClearSearchCommand
        : ViewCommand<IChatsChooserView>(AddToEndSingleStrategy::class.java) {

        override fun a(view: IChatsChooserView) {
            view.clearSearch()
        }
    }

    /**
     * OneExecutionStateStrategy: the expand runs once and is not replayed to a view that attaches
     * after it ran.
     */
    inner class ExpandViewCommand
        : ViewCommand<IChatsChooserView>(OneExecutionStateStrategy::class.java) {

        override fun a(view: IChatsChooserView) {
            view.expandView()
        }
    }

    /**
     * AddToEndSingleStrategy keeps the last intent, so each view attaching later receives
     * startChatIntent with it again.
     */
    inner class StartChatIntentCommand(val chatIntent: Intent)
        : ViewCommand<IChatsChooserView>(AddToEndSingleStrategy::class.java) {

        override fun a(view: IChatsChooserView) {
            view.startChatIntent(chatIntent)
        }
    }

    /**
     * Kept like the others, so a view attaching later is also asked to close.
     */
    inner class CloseFragmentCommand
        : ViewCommand<IChatsChooserView>(AddToEndSingleStrategy::class.java) {

        override fun a(view: IChatsChooserView) {
            view.closeFragment()
        }
    }

}

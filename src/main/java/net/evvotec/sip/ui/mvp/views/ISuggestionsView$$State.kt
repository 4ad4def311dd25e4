package net.evvotec.sip.ui.mvp.views

import com.arellomobile.mvp.viewstate.MvpViewState
import com.arellomobile.mvp.viewstate.ViewCommand
import com.arellomobile.mvp.viewstate.strategy.AddToEndSingleStrategy
import com.arellomobile.mvp.viewstate.strategy.OneExecutionStateStrategy

/**
 * Records every call as a command in viewCommands so that views attaching later receive the calls
 * they missed.
 */
open class `ISuggestionsView$$State` : MvpViewState<ISuggestionsView>(), ISuggestionsView {
    final override fun setSuggestions(suggestions: List<*>) {
        val cmd = SetSuggestionsCommand(suggestions)
        // Queued before delivery, so with no view attached the command waits and is applied when
        // one attaches.
        viewCommands.beforeApply(cmd)

        // views is null or empty while nothing is attached; then nothing runs now and afterApply
        // is skipped.
        views?.let { views ->
            if (views.isEmpty()) return@let
            for (view in views) view.setSuggestions(suggestions)
            // Reached only after at least one view got the call; for one-shot commands this is
            // where they leave the queue.
            viewCommands.afterApply(cmd)
        }
    }

    final override fun setViewVisibility(isVisible: Boolean) {
        val cmd = SetViewVisibilityCommand(isVisible)
        viewCommands.beforeApply(cmd)

        views?.let { views ->
            if (views.isEmpty()) return@let
            for (view in views) view.setViewVisibility(isVisible)
            viewCommands.afterApply(cmd)
        }
    }

    final override fun showNotification(message: CharSequence) {
        val cmd = ShowNotificationCommand(message)
        viewCommands.beforeApply(cmd)

        views?.let { views ->
            if (views.isEmpty()) return@let
            for (view in views) view.showNotification(message)
            viewCommands.afterApply(cmd)
        }
    }

    final override fun showSettingsScreen() {
        val cmd = ShowSettingsScreenCommand()
        viewCommands.beforeApply(cmd)

        views?.let { views ->
            if (views.isEmpty()) return@let
            for (view in views) view.showSettingsScreen()
            viewCommands.afterApply(cmd)
        }
    }

    final override fun showSyncSettingsScreen() {
        val cmd = ShowSyncSettingsScreenCommand()
        viewCommands.beforeApply(cmd)

        views?.let { views ->
            if (views.isEmpty()) return@let
            for (view in views) view.showSyncSettingsScreen()
            viewCommands.afterApply(cmd)
        }
    }

    final override fun showChatsScreen() {
        val cmd = ShowChatsScreenCommand()
        viewCommands.beforeApply(cmd)

        views?.let { views ->
            if (views.isEmpty()) return@let
            for (view in views) view.showChatsScreen()
            viewCommands.afterApply(cmd)
        }
    }

    final override fun dismissSuggestion(position: Int, callback: () -> Unit) {
        // The callback is stored in the queued command and handed to whichever view receives the
        // dismissal, even if that view attaches later.
        val cmd = DismissSuggestionCommand(position, callback)
        viewCommands.beforeApply(cmd)

        views?.let { views ->
            if (views.isEmpty()) return@let
            for (view in views) view.dismissSuggestion(position, callback)
            viewCommands.afterApply(cmd)
        }
    }

    /**
     * Replaces any earlier queued SetSuggestionsCommand, so a reattached view receives only the
     * latest list.
     */
    inner class SetSuggestionsCommand(val suggestions: List<*>)
        : ViewCommand<ISuggestionsView>(AddToEndSingleStrategy::class.java) {

        override fun apply(mvpView: ISuggestionsView) {
            mvpView.setSuggestions(suggestions)
        }
    }

    inner class SetViewVisibilityCommand(val isVisible: Boolean)
        : ViewCommand<ISuggestionsView>(AddToEndSingleStrategy::class.java) {

        override fun apply(mvpView: ISuggestionsView) {
            mvpView.setViewVisibility(isVisible)
        }
    }

    /**
     * Removed from the queue once applied, so a recreated view does not show the same message
     * again.
     */
    inner class ShowNotificationCommand(val message: CharSequence)
        : ViewCommand<ISuggestionsView>(OneExecutionStateStrategy::class.java) {

        override fun apply(mvpView: ISuggestionsView) {
            mvpView.showNotification(message)
        }
    }

    inner class DismissSuggestionCommand(val position: Int, val callback: () -> Unit)
        : ViewCommand<ISuggestionsView>(OneExecutionStateStrategy::class.java) {

        override fun apply(mvpView: ISuggestionsView) {
            mvpView.dismissSuggestion(position, callback)
        }
    }

    inner class ShowSettingsScreenCommand : ViewCommand<ISuggestionsView>(OneExecutionStateStrategy::class.java) {
        override fun apply(mvpView: ISuggestionsView) {
            mvpView.showSettingsScreen()
        }
    }

    inner class ShowSyncSettingsScreenCommand : ViewCommand<ISuggestionsView>(OneExecutionStateStrategy::class.java) {
        override fun apply(mvpView: ISuggestionsView) {
            mvpView.showSyncSettingsScreen()
        }
    }

    inner class ShowChatsScreenCommand : ViewCommand<ISuggestionsView>(OneExecutionStateStrategy::class.java) {
        override fun apply(mvpView: ISuggestionsView) {
            mvpView.showChatsScreen()
        }
    }
}

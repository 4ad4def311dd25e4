/*
 * Queues each ISuggestionsView call in the Moxy view state and forwards it to every attached view,
 * so a view that attaches later is brought up to date from the queue. Each method builds a command
 * holding its arguments and hands it to beforeApply, so the strategy can update the queue. Then,
 * only if at least one view is attached, it calls that method on each view and finishes with
 * afterApply. The inner command classes replay their stored arguments through apply. The
 * setSuggestions and setViewVisibility commands keep just their latest call; the other commands
 * are meant to run once.
 */
package net.evvotec.sip.ui.mvp.views

import com.arellomobile.mvp.viewstate.MvpViewState
import com.arellomobile.mvp.viewstate.ViewCommand
import com.arellomobile.mvp.viewstate.strategy.AddToEndSingleStrategy
import com.arellomobile.mvp.viewstate.strategy.OneExecutionStateStrategy

open class `ISuggestionsView$$State` : MvpViewState<ISuggestionsView>(), ISuggestionsView {
    final override fun setSuggestions(suggestions: List<*>) {
        val cmd = SetSuggestionsCommand(suggestions)
        // beforeApply runs before the views check, so the command is queued even with no view
        // attached and is replayed when one attaches; under AddToEndSingleStrategy an earlier
        // SetSuggestionsCommand is dropped first, so only the newest list survives.
        mViewCommands.beforeApply(cmd)

        // With a null or empty view set the block returns early, afterApply is skipped and the
        // command simply waits in the queue.
        views?.let { views ->
            if (views.isEmpty()) return@let
            for (view in views) view.setSuggestions(suggestions)
            // afterApply comes after every view has received the call; AddToEndSingleStrategy
            // leaves the command queued, so a view that detaches and reattaches gets the same list
            // again.
            mViewCommands.afterApply(cmd)
        }
    }

    final override fun setViewVisibility(isVisible: Boolean) {
        val cmd = SetViewVisibilityCommand(isVisible)
        mViewCommands.beforeApply(cmd)

        views?.let { views ->
            if (views.isEmpty()) return@let
            for (view in views) view.setViewVisibility(isVisible)
            mViewCommands.afterApply(cmd)
        }
    }

    final override fun showNotification(message: CharSequence) {
        val cmd = ShowNotificationCommand(message)
        mViewCommands.beforeApply(cmd)

        views?.let { views ->
            if (views.isEmpty()) return@let
            for (view in views) view.showNotification(message)
            // Under OneExecutionStateStrategy afterApply removes the command, so a notification
            // already shown is not shown again on reattach; if no view was attached it stays
            // queued until one attaches.
            mViewCommands.afterApply(cmd)
        }
    }

    final override fun showSettingsScreen() {
        val cmd = ShowSettingsScreenCommand()
        mViewCommands.beforeApply(cmd)

        views?.let { views ->
            if (views.isEmpty()) return@let
            for (view in views) view.showSettingsScreen()
            mViewCommands.afterApply(cmd)
        }
    }

    final override fun showSyncSettingsScreen() {
        val cmd = ShowSyncSettingsScreenCommand()
        mViewCommands.beforeApply(cmd)

        views?.let { views ->
            if (views.isEmpty()) return@let
            for (view in views) view.showSyncSettingsScreen()
            mViewCommands.afterApply(cmd)
        }
    }

    final override fun showChatsScreen() {
        val cmd = ShowChatsScreenCommand()
        mViewCommands.beforeApply(cmd)

        views?.let { views ->
            if (views.isEmpty()) return@let
            for (view in views) view.showChatsScreen()
            mViewCommands.afterApply(cmd)
        }
    }

    final override fun dismissSuggestion(position: Int, callback: () -> Unit) {
        // The command keeps the callback, so with no view attached the lambda and whatever it
        // captures are retained until a view attaches and the command is applied.
        val cmd = DismissSuggestionCommand(position, callback)
        mViewCommands.beforeApply(cmd)

        views?.let { views ->
            if (views.isEmpty()) return@let
            for (view in views) view.dismissSuggestion(position, callback)
            mViewCommands.afterApply(cmd)
        }
    }

    /**
     * The name and strategy class given to ViewCommand tell the queue how to treat this command;
     * AddToEndSingleStrategy replaces any earlier queued command of the same class.
     */
    inner class SetSuggestionsCommand(val suggestions: List<*>)
        : ViewCommand<ISuggestionsView>("setSuggestions", AddToEndSingleStrategy::class.java) {

        override fun apply(mvpView: ISuggestionsView) {
            mvpView.setSuggestions(suggestions)
        }
    }

    inner class SetViewVisibilityCommand(val isVisible: Boolean)
        : ViewCommand<ISuggestionsView>("setViewVisibility", AddToEndSingleStrategy::class.java) {

        override fun apply(mvpView: ISuggestionsView) {
            mvpView.setViewVisibility(isVisible)
        }
    }

    inner class ShowNotificationCommand(val message: CharSequence)
        : ViewCommand<ISuggestionsView>("showNotification", OneExecutionStateStrategy::class.java) {

        override fun apply(mvpView: ISuggestionsView) {
            mvpView.showNotification(message)
        }
    }

    /**
     * Position and callback are stored unchanged, so a delayed replay passes the same position
     * even if the list has changed since the call.
     */
    inner class DismissSuggestionCommand(val position: Int, val callback: () -> Unit)
        : ViewCommand<ISuggestionsView>("dismissSuggestion", OneExecutionStateStrategy::class.java) {

        override fun apply(mvpView: ISuggestionsView) {
            mvpView.dismissSuggestion(position, callback)
        }
    }

    inner class ShowSettingsScreenCommand : ViewCommand<ISuggestionsView>("showSettingsScreen", OneExecutionStateStrategy::class.java) {
        override fun apply(mvpView: ISuggestionsView) {
            mvpView.showSettingsScreen()
        }
    }

    inner class ShowSyncSettingsScreenCommand : ViewCommand<ISuggestionsView>("showSyncSettingsScreen", OneExecutionStateStrategy::class.java) {
        override fun apply(mvpView: ISuggestionsView) {
            mvpView.showSyncSettingsScreen()
        }
    }

    inner class ShowChatsScreenCommand : ViewCommand<ISuggestionsView>("showChatsScreen", OneExecutionStateStrategy::class.java) {
        override fun apply(mvpView: ISuggestionsView) {
            mvpView.showChatsScreen()
        }
    }
}

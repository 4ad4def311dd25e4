/*
 * Holds the own-presence screen's commands between the presenter and its views. Each override
 * follows one pattern: build the command, let the queue's strategy take it with beforeApply, stop
 * if no view is attached, make the same call on each view, then call afterApply. Stopping before
 * afterApply matters for the one-execution tele-agent error, which then stays queued and is shown
 * once when a view attaches.
 */
package net.evvotec.sip.ui.mvp.views

import com.arellomobile.mvp.viewstate.MvpViewState
import com.arellomobile.mvp.viewstate.ViewCommand
import com.arellomobile.mvp.viewstate.strategy.AddToEndSingleStrategy
import com.arellomobile.mvp.viewstate.strategy.OneExecutionStateStrategy
import net.evvotec.sip.ui.mvp.model.presence.UiPresenceStatus

/**
 * Moxy's generated view state (written by hand): each call is kept as a command for views that
 * attach later, as its strategy says, and passed to the views attached now.
 */
class `IPresenceView$$State` : MvpViewState<IPresenceView>(), IPresenceView {
    /**
     * The new status replaces any queued UpdatePresenceCommand, so a view attaching later gets
     * only the last status.
     */
    override fun updatePresence(uiPresenceStatus: UiPresenceStatus) {
        val command = UpdatePresenceCommand(uiPresenceStatus)
        mViewCommands.beforeApply(command)
        // This early return also skips afterApply. For AddToEndSingle commands that changes
        // nothing, but for ShowTeleAgentErrorCommand it keeps the error queued.
        if (mViews == null || mViews.isEmpty()) return
        for (view in mViews) {
            view.updatePresence(uiPresenceStatus)
        }
        mViewCommands.afterApply(command)
    }

    /**
     * Each command's apply must make the same call as the loop above it, because it is what
     * restores a view that attaches later.
     */
    inner class UpdatePresenceCommand(val uiPresenceStatus: UiPresenceStatus) : ViewCommand<IPresenceView>("updatePresence", AddToEndSingleStrategy::class.java) {
        override fun apply(view: IPresenceView) {
            view.updatePresence(uiPresenceStatus)
        }
    }

    override fun setPresenceVisibility(isVisible: Boolean) {
        val command = SetPresenceVisibilityCommand(isVisible)
        mViewCommands.beforeApply(command)
        if (mViews == null || mViews.isEmpty()) return
        for (view in mViews) {
            view.setPresenceVisibility(isVisible)
        }
        mViewCommands.afterApply(command)
    }

    inner class SetPresenceVisibilityCommand(val isVisible: Boolean) : ViewCommand<IPresenceView>("setPresenceVisibility", AddToEndSingleStrategy::class.java) {
        override fun apply(view: IPresenceView) {
            view.setPresenceVisibility(isVisible)
        }
    }

    /**
     * A null moodMessage is allowed, and it is kept and replayed as null.
     */
    override fun updateMoodMessage(moodMessage: String?) {
        val command = UpdateMoodMessageCommand(moodMessage)
        mViewCommands.beforeApply(command)
        if (mViews == null || mViews.isEmpty()) return
        for (view in mViews) {
            view.updateMoodMessage(moodMessage)
        }
        mViewCommands.afterApply(command)
    }

    inner class UpdateMoodMessageCommand(val moodMessage: String?) : ViewCommand<IPresenceView>("updateMoodMessage", AddToEndSingleStrategy::class.java) {
        override fun apply(view: IPresenceView) {
            view.updateMoodMessage(moodMessage)
        }
    }

    override fun setMoodVisibility(isVisible: Boolean) {
        val command = SetMoodVisibilityCommand(isVisible)
        mViewCommands.beforeApply(command)
        if (mViews == null || mViews.isEmpty()) return
        for (view in mViews) {
            view.setMoodVisibility(isVisible)
        }
        mViewCommands.afterApply(command)
    }

    inner class SetMoodVisibilityCommand(val isVisible: Boolean) : ViewCommand<IPresenceView>("setMoodVisibility", AddToEndSingleStrategy::class.java) {
        override fun apply(view: IPresenceView) {
            view.setMoodVisibility(isVisible)
        }
    }

    /**
     * signIn is only carried through to the view; nothing here reads it.
     */
    override fun showTeleAgentError(signIn: Boolean) {
        val command = ShowTeleAgentErrorCommand(signIn)
        mViewCommands.beforeApply(command)
        if (mViews == null || mViews.isEmpty()) return
        for (view in mViews) {
            view.showTeleAgentError(signIn)
        }
        mViewCommands.afterApply(command)
    }

    /**
     * afterApply removes this command once a view has received it, so a re-attached view does not
     * show the error again.
     */
    inner class ShowTeleAgentErrorCommand(val signIn: Boolean) : ViewCommand<IPresenceView>("showTeleAgentError", OneExecutionStateStrategy::class.java) {
        override fun apply(view: IPresenceView) {
            view.showTeleAgentError(signIn)
        }
    }
}

/*
 * Implements the meetings section's view state. Each navigation call becomes a ViewCommand that
 * stores its Bundle, is queued through beforeApply, is forwarded to every attached view and is
 * then passed to afterApply. Every command here uses OneExecutionStateStrategy, so a call made
 * with no attached view stays queued, reaches the next view once and is then removed.
 */
package net.evvotec.sip.ui.mvp.views.main

import android.os.Bundle
import com.arellomobile.mvp.viewstate.MvpViewState
import com.arellomobile.mvp.viewstate.ViewCommand
import com.arellomobile.mvp.viewstate.strategy.OneExecutionStateStrategy

class `IMeetingsView$$State` : MvpViewState<IMeetingsView>(), IMeetingsView {

    /**
     * Keeps the nullable bundle so that a replay opens the join screen with the same arguments, or
     * with none.
     */
    inner class OpenJoinScreenCommand(val bundle: Bundle?) :
        ViewCommand<IMeetingsView>("openJoinScreen", OneExecutionStateStrategy::class.java) {
        override fun apply(mvpView: IMeetingsView) {
            mvpView.openJoinScreen(bundle)
        }
    }

    override fun openJoinScreen(bundle: Bundle?) {
        val command = OpenJoinScreenCommand(bundle)
        // Queues the command before any view sees it, so the request survives if no view is
        // attached yet.
        mViewCommands.beforeApply(command)
        if (mViews != null && !mViews.isEmpty()) {
            for (view in mViews) {
                view.openJoinScreen(bundle)
            }
            // Skipped when no view is attached, which keeps the command queued for replay.
            mViewCommands.afterApply(command)
        }
    }

    /**
     * Holds nothing, because closing needs no arguments.
     */
    inner class CloseJoinScreenCommand :
        ViewCommand<IMeetingsView>("closeJoinScreen", OneExecutionStateStrategy::class.java) {
        override fun apply(mvpView: IMeetingsView) {
            mvpView.closeJoinScreen()
        }
    }

    /**
     * A close requested with no attached view is queued like the open calls, so an open and a
     * close issued before attach replay in the order they were queued.
     */
    override fun closeJoinScreen() {
        val command = CloseJoinScreenCommand()
        mViewCommands.beforeApply(command)
        if (mViews != null && !mViews.isEmpty()) {
            for (view in mViews) {
                view.closeJoinScreen()
            }
            mViewCommands.afterApply(command)
        }
    }

    inner class OpenMeetingScreenCommand(val bundle: Bundle?) :
        ViewCommand<IMeetingsView>("openMeetingScreen", OneExecutionStateStrategy::class.java) {
        override fun apply(mvpView: IMeetingsView) {
            mvpView.openMeetingScreen(bundle)
        }
    }

    override fun openMeetingScreen(bundle: Bundle?) {
        val command = OpenMeetingScreenCommand(bundle)
        mViewCommands.beforeApply(command)
        if (mViews != null && !mViews.isEmpty()) {
            for (view in mViews) {
                view.openMeetingScreen(bundle)
            }
            mViewCommands.afterApply(command)
        }
    }

    inner class OpenCalendarScreenCommand(val bundle: Bundle?) :
        ViewCommand<IMeetingsView>("openCalendarScreen", OneExecutionStateStrategy::class.java) {
        override fun apply(mvpView: IMeetingsView) {
            mvpView.openCalendarScreen(bundle)
        }
    }

    override fun openCalendarScreen(bundle: Bundle?) {
        val command = OpenCalendarScreenCommand(bundle)
        mViewCommands.beforeApply(command)
        if (mViews != null && !mViews.isEmpty()) {
            for (view in mViews) {
                view.openCalendarScreen(bundle)
            }
            mViewCommands.afterApply(command)
        }
    }

    inner class OpenMeetingDetailsScreenCommand(val bundle: Bundle?) :
        ViewCommand<IMeetingsView>("openMeetingDetailsScreen", OneExecutionStateStrategy::class.java) {
        override fun apply(mvpView: IMeetingsView) {
            mvpView.openMeetingDetailsScreen(bundle)
        }
    }

    /**
     * Follows the same order as the other navigation calls: queue, forward, then afterApply.
     */
    override fun openMeetingDetailsScreen(bundle: Bundle?) {
        val command = OpenMeetingDetailsScreenCommand(bundle)
        mViewCommands.beforeApply(command)
        if (mViews != null && !mViews.isEmpty()) {
            for (view in mViews) {
                view.openMeetingDetailsScreen(bundle)
            }
            mViewCommands.afterApply(command)
        }
    }
}

/*
 * Records each meeting view call as a command and passes it to the attached views. Every command
 * uses the one-execution strategy, so it is kept only until some view has run it. If no view is
 * attached, the command stays queued and is applied once to the next view that attaches, then
 * removed.
 */
package net.evvotec.sip.ui.mvp.views.meeting

import android.os.Bundle
import com.arellomobile.mvp.viewstate.MvpViewState
import com.arellomobile.mvp.viewstate.ViewCommand
import com.arellomobile.mvp.viewstate.strategy.OneExecutionStateStrategy

/**
 * Moxy's generated view state (written by hand): every command is one-execution.
 */
class `IMeetingView$$State` : MvpViewState<IMeetingView>(), IMeetingView {

    /**
     * The command's apply is used only to replay the call to a view that attaches later. Views
     * attached now are called directly in openMeetingScreen.
     */
    inner class OpenMeetingScreenCommand(val args: Bundle?) :
        ViewCommand<IMeetingView>("openMeetingScreen", OneExecutionStateStrategy::class.java) {
        override fun apply(mvpView: IMeetingView) {
            mvpView.openMeetingScreen(args)
        }
    }

    override fun openMeetingScreen(args: Bundle?) {
        val command = OpenMeetingScreenCommand(args)
        mViewCommands.beforeApply(command)
        if (mViews != null && !mViews.isEmpty()) {
            for (view in mViews) {
                view.openMeetingScreen(args)
            }
            // afterApply runs only when at least one view ran the call, and that step removes a
            // one-execution command. With no views it is skipped, so the command stays queued.
            mViewCommands.afterApply(command)
        }
    }

    inner class CloseMeetingScreenCommand :
        ViewCommand<IMeetingView>("closeMeetingScreen", OneExecutionStateStrategy::class.java) {
        override fun apply(mvpView: IMeetingView) {
            mvpView.closeMeetingScreen()
        }
    }

    override fun closeMeetingScreen() {
        val command = CloseMeetingScreenCommand()
        mViewCommands.beforeApply(command)
        if (mViews != null && !mViews.isEmpty()) {
            for (view in mViews) {
                view.closeMeetingScreen()
            }
            mViewCommands.afterApply(command)
        }
    }

    inner class SetPictureInPictureEnabledCommand :
        ViewCommand<IMeetingView>("setPictureInPictureEnabled", OneExecutionStateStrategy::class.java) {
        override fun apply(mvpView: IMeetingView) {
            mvpView.setPictureInPictureEnabled()
        }
    }

    override fun setPictureInPictureEnabled() {
        val command = SetPictureInPictureEnabledCommand()
        mViewCommands.beforeApply(command)
        if (mViews != null && !mViews.isEmpty()) {
            for (view in mViews) {
                view.setPictureInPictureEnabled()
            }
            mViewCommands.afterApply(command)
        }
    }
}

/*
 * Records each call the presenter makes on the voicemail greeting screen as a command object and
 * forwards it to whatever views are attached, so that a view attaching later can be brought up to
 * date from the stored command queue. Every interface method runs the same three steps: build the
 * matching inner command, hand it to the queue via beforeApply, then call the method on each
 * attached view and report back via afterApply, but only when at least one view exists. The
 * strategy class passed to each command sets what the queue keeps. AddToEndSingleStrategy keeps
 * only the newest command with a given tag. OneExecutionStateStrategy keeps a command only until
 * it has run once.
 */
package net.evvotec.sip.ui.mvp.views.profile.voicemail

import com.arellomobile.mvp.viewstate.MvpViewState
import com.arellomobile.mvp.viewstate.ViewCommand
import com.arellomobile.mvp.viewstate.strategy.AddToEndSingleStrategy
import com.arellomobile.mvp.viewstate.strategy.OneExecutionStateStrategy

// Each call is recorded as a command in f and then applied to every attached view in s.
class `IVoicemailGreetingView$$State` : MvpViewState<IVoicemailGreetingView>(), IVoicemailGreetingView {
    /**
     * Uses AddToEndSingleStrategy, so each call replaces the previously queued one. Calls with
     * true and then false leave a single command holding false, and that is all a reattaching view
     * receives.
     */
    override fun updateViews(visible: Boolean) {
        val command = UpdateViewsCommand(visible)
        // beforeApply comes before the loop so the command is queued even when no view is
        // attached; without it, the call would be lost for views that attach later.
        mViewCommands.beforeApply(command)
        // With no attached views, afterApply is skipped, so a one-shot command stays queued and
        // runs when a view next attaches instead of being dropped.
        if (mViews != null && !mViews!!.isEmpty()) {
            for (view in mViews!!) {
                view.updateViews(visible)
            }
            mViewCommands.afterApply(command)
        }
    }

    /**
     * One-shot: once delivered to the attached views, afterApply removes it, so a reattaching view
     * does not replay the player toggle.
     */
    override fun switchPlayer(playing: Boolean) {
        val command = SwitchPlayerCommand(playing)
        mViewCommands.beforeApply(command)
        if (mViews != null && !mViews!!.isEmpty()) {
            for (view in mViews!!) {
                view.switchPlayer(playing)
            }
            mViewCommands.afterApply(command)
        }
    }

    /**
     * Also one-shot, so the permission check and recorder are not triggered again for a view that
     * attaches after delivery.
     */
    override fun checkPermissionAndShowRecorder() {
        val command = CheckPermissionAndShowRecorderCommand()
        mViewCommands.beforeApply(command)
        if (mViews != null && !mViews!!.isEmpty()) {
            for (view in mViews!!) {
                view.checkPermissionAndShowRecorder()
            }
            mViewCommands.afterApply(command)
        }
    }

    /**
     * Kept in the queue, with only the latest stopPlayer entry retained, so a newly attached view
     * still receives the stop.
     */
    override fun stopPlayer() {
        val command = StopPlayerCommand()
        mViewCommands.beforeApply(command)
        if (mViews != null && !mViews!!.isEmpty()) {
            for (view in mViews!!) {
                view.stopPlayer()
            }
            mViewCommands.afterApply(command)
        }
    }

    override fun showResetGreetingConfirmationDialog() {
        val command = ShowResetGreetingConfirmationDialogCommand()
        mViewCommands.beforeApply(command)
        if (mViews != null && !mViews!!.isEmpty()) {
            for (view in mViews!!) {
                view.showResetGreetingConfirmationDialog()
            }
            mViewCommands.afterApply(command)
        }
    }

    /**
     * Show and hide use separate one-shot tags, so neither replaces the other. If both are issued
     * while no view is attached, both stay queued and run in call order on the next attach.
     */
    override fun showSavingProgressDialog() {
        val command = ShowSavingProgressDialogCommand()
        mViewCommands.beforeApply(command)
        if (mViews != null && !mViews!!.isEmpty()) {
            for (view in mViews!!) {
                view.showSavingProgressDialog()
            }
            mViewCommands.afterApply(command)
        }
    }

    override fun hideSavingProgressDialog() {
        val command = HideSavingProgressDialogCommand()
        mViewCommands.beforeApply(command)
        if (mViews != null && !mViews!!.isEmpty()) {
            for (view in mViews!!) {
                view.hideSavingProgressDialog()
            }
            mViewCommands.afterApply(command)
        }
    }

    /**
     * One-shot, so the failure notice reaches a view once and is not repeated on reattach.
     */
    override fun notifyGreetingSaveFailed() {
        val command = NotifyGreetingSaveFailedCommand()
        mViewCommands.beforeApply(command)
        if (mViews != null && !mViews!!.isEmpty()) {
            for (view in mViews!!) {
                view.notifyGreetingSaveFailed()
            }
            mViewCommands.afterApply(command)
        }
    }

    override fun showDismissRecorderConfirmation() {
        val command = ShowDismissRecorderConfirmationCommand()
        mViewCommands.beforeApply(command)
        if (mViews != null && !mViews!!.isEmpty()) {
            for (view in mViews!!) {
                view.showDismissRecorderConfirmation()
            }
            mViewCommands.afterApply(command)
        }
    }

    /**
     * This and dismissRecorder have distinct tags under AddToEndSingleStrategy, so each keeps its
     * own latest entry and neither removes the other from the queue.
     */
    override fun dismissRecorderAndStopPlayer() {
        val command = DismissRecorderAndStopPlayerCommand()
        mViewCommands.beforeApply(command)
        if (mViews != null && !mViews!!.isEmpty()) {
            for (view in mViews!!) {
                view.dismissRecorderAndStopPlayer()
            }
            mViewCommands.afterApply(command)
        }
    }

    override fun dismissRecorder() {
        val command = DismissRecorderCommand()
        mViewCommands.beforeApply(command)
        if (mViews != null && !mViews!!.isEmpty()) {
            for (view in mViews!!) {
                view.dismissRecorder()
            }
            mViewCommands.afterApply(command)
        }
    }

    /**
     * Captures the flag at construction so apply replays the exact value passed when the presenter
     * made the call.
     */
    inner class UpdateViewsCommand(visible: Boolean) :
        ViewCommand<IVoicemailGreetingView>("updateViews", AddToEndSingleStrategy::class.java) {
        val visible: Boolean

        override fun apply(mvpView: IVoicemailGreetingView) {
            mvpView.updateViews(visible)
        }

        init {
            this.visible = visible
        }
    }

    /**
     * The tag string must match the method so the strategy can find earlier commands of the same
     * kind in the queue.
     */
    inner class SwitchPlayerCommand(playing: Boolean) :
        ViewCommand<IVoicemailGreetingView>("switchPlayer", OneExecutionStateStrategy::class.java) {
        val playing: Boolean

        override fun apply(mvpView: IVoicemailGreetingView) {
            mvpView.switchPlayer(playing)
        }

        init {
            this.playing = playing
        }
    }

    /**
     * Carries no data; apply only repeats the call on the view it is given, whether live or during
     * replay.
     */
    inner class CheckPermissionAndShowRecorderCommand :
        ViewCommand<IVoicemailGreetingView>("checkPermissionAndShowRecorder", OneExecutionStateStrategy::class.java) {
        override fun apply(mvpView: IVoicemailGreetingView) {
            mvpView.checkPermissionAndShowRecorder()
        }
    }

    inner class StopPlayerCommand :
        ViewCommand<IVoicemailGreetingView>("stopPlayer", AddToEndSingleStrategy::class.java) {
        override fun apply(mvpView: IVoicemailGreetingView) {
            mvpView.stopPlayer()
        }
    }

    inner class ShowResetGreetingConfirmationDialogCommand :
        ViewCommand<IVoicemailGreetingView>("showResetGreetingConfirmationDialog", OneExecutionStateStrategy::class.java) {
        override fun apply(mvpView: IVoicemailGreetingView) {
            mvpView.showResetGreetingConfirmationDialog()
        }
    }

    inner class ShowSavingProgressDialogCommand :
        ViewCommand<IVoicemailGreetingView>("showSavingProgressDialog", OneExecutionStateStrategy::class.java) {
        override fun apply(mvpView: IVoicemailGreetingView) {
            mvpView.showSavingProgressDialog()
        }
    }

    inner class HideSavingProgressDialogCommand :
        ViewCommand<IVoicemailGreetingView>("hideSavingProgressDialog", OneExecutionStateStrategy::class.java) {
        override fun apply(mvpView: IVoicemailGreetingView) {
            mvpView.hideSavingProgressDialog()
        }
    }

    inner class NotifyGreetingSaveFailedCommand :
        ViewCommand<IVoicemailGreetingView>("notifyGreetingSaveFailed", OneExecutionStateStrategy::class.java) {
        override fun apply(mvpView: IVoicemailGreetingView) {
            mvpView.notifyGreetingSaveFailed()
        }
    }

    inner class ShowDismissRecorderConfirmationCommand :
        ViewCommand<IVoicemailGreetingView>("showDismissRecorderConfirmation", OneExecutionStateStrategy::class.java) {
        override fun apply(mvpView: IVoicemailGreetingView) {
            mvpView.showDismissRecorderConfirmation()
        }
    }

    /**
     * Persistent like stopPlayer, so a recreated view also ends up with the recorder dismissed.
     */
    inner class DismissRecorderAndStopPlayerCommand :
        ViewCommand<IVoicemailGreetingView>("dismissRecorderAndStopPlayer", AddToEndSingleStrategy::class.java) {
        override fun apply(mvpView: IVoicemailGreetingView) {
            mvpView.dismissRecorderAndStopPlayer()
        }
    }

    inner class DismissRecorderCommand :
        ViewCommand<IVoicemailGreetingView>("dismissRecorder", AddToEndSingleStrategy::class.java) {
        override fun apply(mvpView: IVoicemailGreetingView) {
            mvpView.dismissRecorder()
        }
    }
}

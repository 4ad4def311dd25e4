package net.evvotec.sip.ui.mvp.views.profile.voicemail

import com.arellomobile.mvp.viewstate.MvpViewState
import com.arellomobile.mvp.viewstate.ViewCommand
import com.arellomobile.mvp.viewstate.strategy.AddToEndSingleStrategy
import com.arellomobile.mvp.viewstate.strategy.OneExecutionStateStrategy

// Each call is recorded as a command in f and then applied to every attached view in s.
class `IVoicemailGreetingView$$State` : MvpViewState<IVoicemailGreetingView>(), IVoicemailGreetingView {
    override fun updateViews(visible: Boolean) {
        val command = UpdateViewsCommand(visible)
        // f.b receives the command before any view is touched, even when no view is attached. The
        // views, and then f.a, are called only when s is non-null and not empty. So with no view
        // attached, f.b is the only effect.
        f.b(command)
        if (s != null && !s!!.isEmpty()) {
            for (view in s!!) {
                view.updateViews(visible)
            }
            f.a(command)
        }
    }

    override fun switchPlayer(playing: Boolean) {
        val command = SwitchPlayerCommand(playing)
        f.b(command)
        if (s != null && !s!!.isEmpty()) {
            for (view in s!!) {
                view.switchPlayer(playing)
            }
            f.a(command)
        }
    }

    override fun checkPermissionAndShowRecorder() {
        val command = CheckPermissionAndShowRecorderCommand()
        f.b(command)
        if (s != null && !s!!.isEmpty()) {
            for (view in s!!) {
                view.checkPermissionAndShowRecorder()
            }
            f.a(command)
        }
    }

    override fun stopPlayer() {
        val command = StopPlayerCommand()
        f.b(command)
        if (s != null && !s!!.isEmpty()) {
            for (view in s!!) {
                view.stopPlayer()
            }
            f.a(command)
        }
    }

    override fun showResetGreetingConfirmationDialog() {
        val command = ShowResetGreetingConfirmationDialogCommand()
        f.b(command)
        if (s != null && !s!!.isEmpty()) {
            for (view in s!!) {
                view.showResetGreetingConfirmationDialog()
            }
            f.a(command)
        }
    }

    override fun showSavingProgressDialog() {
        val command = ShowSavingProgressDialogCommand()
        f.b(command)
        if (s != null && !s!!.isEmpty()) {
            for (view in s!!) {
                view.showSavingProgressDialog()
            }
            f.a(command)
        }
    }

    override fun hideSavingProgressDialog() {
        val command = HideSavingProgressDialogCommand()
        f.b(command)
        if (s != null && !s!!.isEmpty()) {
            for (view in s!!) {
                view.hideSavingProgressDialog()
            }
            f.a(command)
        }
    }

    override fun notifyGreetingSaveFailed() {
        val command = NotifyGreetingSaveFailedCommand()
        f.b(command)
        if (s != null && !s!!.isEmpty()) {
            for (view in s!!) {
                view.notifyGreetingSaveFailed()
            }
            f.a(command)
        }
    }

    override fun showDismissRecorderConfirmation() {
        val command = ShowDismissRecorderConfirmationCommand()
        f.b(command)
        if (s != null && !s!!.isEmpty()) {
            for (view in s!!) {
                view.showDismissRecorderConfirmation()
            }
            f.a(command)
        }
    }

    override fun dismissRecorderAndStopPlayer() {
        val command = DismissRecorderAndStopPlayerCommand()
        f.b(command)
        if (s != null && !s!!.isEmpty()) {
            for (view in s!!) {
                view.dismissRecorderAndStopPlayer()
            }
            f.a(command)
        }
    }

    override fun dismissRecorder() {
        val command = DismissRecorderCommand()
        f.b(command)
        if (s != null && !s!!.isEmpty()) {
            for (view in s!!) {
                view.dismissRecorder()
            }
            f.a(command)
        }
    }

    /**
     * AddToEndSingleStrategy keeps only the latest command of this class. A view attached later
     * gets the last visibility value, not every change.
     */
    inner class UpdateViewsCommand(visible: Boolean) :
        ViewCommand<IVoicemailGreetingView>(AddToEndSingleStrategy::class.java) {
        val visible: Boolean

        override fun a(mvpView: IVoicemailGreetingView) {
            mvpView.updateViews(visible)
        }

        /**
         * The flag is captured when the call is made, so a replay passes the same value the
         * original call did.
         */
        init {
            this.visible = visible
        }
    }

    /**
     * This carries a flag but uses OneExecutionStateStrategy, so a view attached after the call
     * does not receive the player state. StopPlayerCommand, by contrast, is kept.
     */
    inner class SwitchPlayerCommand(playing: Boolean) :
        ViewCommand<IVoicemailGreetingView>(OneExecutionStateStrategy::class.java) {
        val playing: Boolean

        override fun a(mvpView: IVoicemailGreetingView) {
            mvpView.switchPlayer(playing)
        }

        init {
            this.playing = playing
        }
    }

    /**
     * The permission check, dialogs and notices are one-shot, so a reattached view does not show
     * them again.
     */
    inner class CheckPermissionAndShowRecorderCommand :
        ViewCommand<IVoicemailGreetingView>(OneExecutionStateStrategy::class.java) {
        override fun a(mvpView: IVoicemailGreetingView) {
            mvpView.checkPermissionAndShowRecorder()
        }
    }

    inner class StopPlayerCommand :
        ViewCommand<IVoicemailGreetingView>(AddToEndSingleStrategy::class.java) {
        override fun a(mvpView: IVoicemailGreetingView) {
            mvpView.stopPlayer()
        }
    }

    inner class ShowResetGreetingConfirmationDialogCommand :
        ViewCommand<IVoicemailGreetingView>(OneExecutionStateStrategy::class.java) {
        override fun a(mvpView: IVoicemailGreetingView) {
            mvpView.showResetGreetingConfirmationDialog()
        }
    }

    inner class ShowSavingProgressDialogCommand :
        ViewCommand<IVoicemailGreetingView>(OneExecutionStateStrategy::class.java) {
        override fun a(mvpView: IVoicemailGreetingView) {
            mvpView.showSavingProgressDialog()
        }
    }

    /**
     * Hiding is one-shot like showing. A view attached after both have run receives neither.
     */
    inner class HideSavingProgressDialogCommand :
        ViewCommand<IVoicemailGreetingView>(OneExecutionStateStrategy::class.java) {
        override fun a(mvpView: IVoicemailGreetingView) {
            mvpView.hideSavingProgressDialog()
        }
    }

    inner class NotifyGreetingSaveFailedCommand :
        ViewCommand<IVoicemailGreetingView>(OneExecutionStateStrategy::class.java) {
        override fun a(mvpView: IVoicemailGreetingView) {
            mvpView.notifyGreetingSaveFailed()
        }
    }

    inner class ShowDismissRecorderConfirmationCommand :
        ViewCommand<IVoicemailGreetingView>(OneExecutionStateStrategy::class.java) {
        override fun a(mvpView: IVoicemailGreetingView) {
            mvpView.showDismissRecorderConfirmation()
        }
    }

    /**
     * This and DismissRecorderCommand are separate classes under AddToEndSingleStrategy, so the
     * latest of each is kept independently.
     */
    inner class DismissRecorderAndStopPlayerCommand :
        ViewCommand<IVoicemailGreetingView>(AddToEndSingleStrategy::class.java) {
        override fun a(mvpView: IVoicemailGreetingView) {
            mvpView.dismissRecorderAndStopPlayer()
        }
    }

    inner class DismissRecorderCommand :
        ViewCommand<IVoicemailGreetingView>(AddToEndSingleStrategy::class.java) {
        override fun a(mvpView: IVoicemailGreetingView) {
            mvpView.dismissRecorder()
        }
    }
}

/*
 * Carries the profile screen's three one-execution commands from presenter to views: editing the
 * profile, sending feedback and confirming logout. Each override queues its command with
 * beforeApply before checking the views, so a call made while detached waits and runs once on the
 * next attach. When views are present it calls them, and afterApply then drops the command.
 */
package net.evvotec.sip.ui.mvp.views

import com.arellomobile.mvp.viewstate.MvpViewState
import com.arellomobile.mvp.viewstate.ViewCommand
import com.arellomobile.mvp.viewstate.strategy.OneExecutionStateStrategy
import java.io.File

/**
 * Moxy's generated view state (written by hand): each call is kept as a command for views that
 * attach later, as its strategy says, and passed to the views attached now.
 */
class `IProfileView$$State` : MvpViewState<IProfileView>(), IProfileView {
    override fun showEditProfile(userId: String) {
        val command = ShowEditProfileCommand(userId)
        mViewCommands.beforeApply(command)
        if (mViews == null || mViews.isEmpty()) return
        for (view in mViews) {
            view.showEditProfile(userId)
        }
        mViewCommands.afterApply(command)
    }

    inner class ShowEditProfileCommand(val userId: String) : ViewCommand<IProfileView>("showEditProfile", OneExecutionStateStrategy::class.java) {
        override fun apply(view: IProfileView) {
            view.showEditProfile(userId)
        }
    }

    /**
     * file is optional and passed on as given, possibly null. The command keeps the same File
     * reference until it runs.
     */
    override fun sendFeedback(email: String, subject: String, text: String, file: File?) {
        val command = SendFeedbackCommand(email, subject, text, file)
        mViewCommands.beforeApply(command)
        // With no view attached, the command stays queued with its arguments, so sendFeedback
        // reaches the first view to attach instead of being lost.
        if (mViews == null || mViews.isEmpty()) return
        for (view in mViews) {
            view.sendFeedback(email, subject, text, file)
        }
        mViewCommands.afterApply(command)
    }

    override fun showLogoutConfirmation() {
        val command = ShowLogoutConfirmationCommand()
        mViewCommands.beforeApply(command)
        if (mViews == null || mViews.isEmpty()) return
        for (view in mViews) {
            view.showLogoutConfirmation()
        }
        mViewCommands.afterApply(command)
    }

    /**
     * One-execution, so after a view shows the logout dialog, re-attaching does not show it again.
     */
    inner class ShowLogoutConfirmationCommand : ViewCommand<IProfileView>("showLogoutConfirmation", OneExecutionStateStrategy::class.java) {
        override fun apply(view: IProfileView) {
            view.showLogoutConfirmation()
        }
    }

    inner class SendFeedbackCommand(val email: String, val subject: String, val text: String, val file: File?) : ViewCommand<IProfileView>("sendFeedback", OneExecutionStateStrategy::class.java) {
        override fun apply(view: IProfileView) {
            view.sendFeedback(email, subject, text, file)
        }
    }
}

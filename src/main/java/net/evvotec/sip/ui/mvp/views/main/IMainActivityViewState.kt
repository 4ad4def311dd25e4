/*
 * Implements the main screen's view state. Each interface call is wrapped in a ViewCommand, passed
 * to the command queue, forwarded to every attached view and then reported back to the queue.
 * Between beforeApply and afterApply the queue applies the command's strategy: a
 * OneExecutionStateStrategy command stays queued while no view is attached and is replayed to the
 * next one, while a SkipStrategy command is discarded. Each method follows the same order of
 * create, beforeApply, forward and afterApply. Each inner command class stores the call's
 * arguments so that apply can repeat the call later.
 */
package net.evvotec.sip.ui.mvp.views.main

import com.arellomobile.mvp.viewstate.MvpViewState
import com.arellomobile.mvp.viewstate.ViewCommand
import com.arellomobile.mvp.viewstate.strategy.OneExecutionStateStrategy
import com.arellomobile.mvp.viewstate.strategy.SkipStrategy
import net.evvotec.anymeeting.common.ui.MeetingIntentParser

class `IMainActivityView$$State` : MvpViewState<IMainActivityView>(), IMainActivityView {

    /**
     * Carries no arguments; apply repeats the call on whichever view the queue replays it to.
     */
    inner class ShowInvalidPhoneMessageCommand :
        ViewCommand<IMainActivityView>("showInvalidPhoneMessage", OneExecutionStateStrategy::class.java) {
        override fun apply(mvpView: IMainActivityView) {
            mvpView.showInvalidPhoneMessage()
        }
    }

    override fun showInvalidPhoneMessage() {
        val command = ShowInvalidPhoneMessageCommand()
        // This must come before forwarding: for OneExecutionStateStrategy it queues the command,
        // so the command survives if no view is attached.
        mViewCommands.beforeApply(command)
        // With no attached view nothing is forwarded and afterApply is skipped, which leaves the
        // queued command for the next attach.
        if (mViews != null && !mViews.isEmpty()) {
            for (view in mViews) {
                view.showInvalidPhoneMessage()
            }
            // Reached only after at least one view ran the call; for OneExecutionStateStrategy
            // this removes the command, so it is not replayed again.
            mViewCommands.afterApply(command)
        }
    }

    inner class ShowUpgradeRequiredDialogCommand :
        ViewCommand<IMainActivityView>("showUpgradeRequiredDialog", OneExecutionStateStrategy::class.java) {
        override fun apply(mvpView: IMainActivityView) {
            mvpView.showUpgradeRequiredDialog()
        }
    }

    override fun showUpgradeRequiredDialog() {
        val command = ShowUpgradeRequiredDialogCommand()
        mViewCommands.beforeApply(command)
        if (mViews != null && !mViews.isEmpty()) {
            for (view in mViews) {
                view.showUpgradeRequiredDialog()
            }
            mViewCommands.afterApply(command)
        }
    }

    /**
     * Uses SkipStrategy, so beforeApply and afterApply leave the queue untouched and the notice is
     * lost if no view is attached.
     */
    inner class NotifyChatOpeningFailedCommand :
        ViewCommand<IMainActivityView>("notifyChatOpeningFailed", SkipStrategy::class.java) {
        override fun apply(mvpView: IMainActivityView) {
            mvpView.notifyChatOpeningFailed()
        }
    }

    override fun notifyChatOpeningFailed() {
        val command = NotifyChatOpeningFailedCommand()
        mViewCommands.beforeApply(command)
        if (mViews != null && !mViews.isEmpty()) {
            for (view in mViews) {
                view.notifyChatOpeningFailed()
            }
            mViewCommands.afterApply(command)
        }
    }

    inner class ShowChatCommand(val chatAddress: String) :
        ViewCommand<IMainActivityView>("showChat", OneExecutionStateStrategy::class.java) {
        override fun apply(mvpView: IMainActivityView) {
            mvpView.showChat(chatAddress)
        }
    }

    override fun showChat(chatAddress: String) {
        // The command captures chatAddress, so a replay opens the same chat that was requested
        // here.
        val command = ShowChatCommand(chatAddress)
        mViewCommands.beforeApply(command)
        if (mViews != null && !mViews.isEmpty()) {
            for (view in mViews) {
                view.showChat(chatAddress)
            }
            mViewCommands.afterApply(command)
        }
    }

    /**
     * The constructor takes disconnectCall first and code second, the reverse of the view method;
     * apply passes them back in the method's order.
     */
    inner class ShowEmergencyServiceDialogCommand(
        val disconnectCall: Boolean,
        val code: Int
    ) : ViewCommand<IMainActivityView>("showEmergencyServiceDialog", SkipStrategy::class.java) {
        override fun apply(mvpView: IMainActivityView) {
            mvpView.showEmergencyServiceDialog(code, disconnectCall)
        }
    }

    override fun showEmergencyServiceDialog(code: Int, disconnectCall: Boolean) {
        // The arguments are swapped here to match the constructor, so
        // showEmergencyServiceDialog(3, true) stores disconnectCall = true and code = 3.
        val command = ShowEmergencyServiceDialogCommand(disconnectCall, code)
        mViewCommands.beforeApply(command)
        if (mViews != null && !mViews.isEmpty()) {
            for (view in mViews) {
                view.showEmergencyServiceDialog(code, disconnectCall)
            }
            mViewCommands.afterApply(command)
        }
    }

    /**
     * Tagged "makeCall", but apply replays notifyIncomingCall with the stored phone number, which
     * may be null.
     */
    inner class MakeCallCommand(val phoneNumber: String?) :
        ViewCommand<IMainActivityView>("makeCall", OneExecutionStateStrategy::class.java) {
        override fun apply(mvpView: IMainActivityView) {
            mvpView.notifyIncomingCall(phoneNumber)
        }
    }

    override fun notifyIncomingCall(phoneNumber: String?) {
        val command = MakeCallCommand(phoneNumber)
        mViewCommands.beforeApply(command)
        if (mViews != null && !mViews.isEmpty()) {
            for (view in mViews) {
                view.notifyIncomingCall(phoneNumber)
            }
            mViewCommands.afterApply(command)
        }
    }

    inner class OpenSmsChatCommand(val phoneNumber: String?) :
        ViewCommand<IMainActivityView>("openSmsChat", OneExecutionStateStrategy::class.java) {
        override fun apply(mvpView: IMainActivityView) {
            mvpView.openSmsChat(phoneNumber)
        }
    }

    override fun openSmsChat(phoneNumber: String?) {
        val command = OpenSmsChatCommand(phoneNumber)
        mViewCommands.beforeApply(command)
        if (mViews != null && !mViews.isEmpty()) {
            for (view in mViews) {
                view.openSmsChat(phoneNumber)
            }
            mViewCommands.afterApply(command)
        }
    }

    inner class OnMeetingModuleEventCommand(val data: MeetingIntentParser.NavigationData) :
        ViewCommand<IMainActivityView>("onMeetingModuleEvent", OneExecutionStateStrategy::class.java) {
        override fun apply(mvpView: IMainActivityView) {
            mvpView.onMeetingModuleEvent(data)
        }
    }

    override fun onMeetingModuleEvent(data: MeetingIntentParser.NavigationData) {
        // The command keeps this NavigationData reference, so every attached view and any later
        // replay receive the same object.
        val command = OnMeetingModuleEventCommand(data)
        mViewCommands.beforeApply(command)
        if (mViews != null && !mViews.isEmpty()) {
            for (view in mViews) {
                view.onMeetingModuleEvent(data)
            }
            mViewCommands.afterApply(command)
        }
    }

    inner class ShowScreenCommand(val name: String) :
        ViewCommand<IMainActivityView>("showScreen", OneExecutionStateStrategy::class.java) {
        override fun apply(mvpView: IMainActivityView) {
            mvpView.showScreen(name)
        }
    }

    override fun showScreen(name: String) {
        val command = ShowScreenCommand(name)
        // showScreen uses OneExecutionStateStrategy, so a section requested while no view is
        // attached is shown once on the next attach.
        mViewCommands.beforeApply(command)
        if (mViews != null && !mViews.isEmpty()) {
            for (view in mViews) {
                view.showScreen(name)
            }
            mViewCommands.afterApply(command)
        }
    }

}

/*
 * Declares the commands a presenter can send to the main screen. Each command has a Moxy state
 * strategy that decides what happens when no view is attached: OneExecutionStateStrategy commands
 * wait in the queue and run once on the next attached view, while SkipStrategy commands are
 * dropped.
 */
package net.evvotec.sip.ui.mvp.views.main

import com.arellomobile.mvp.MvpView
import com.arellomobile.mvp.viewstate.strategy.OneExecutionStateStrategy
import com.arellomobile.mvp.viewstate.strategy.SkipStrategy
import com.arellomobile.mvp.viewstate.strategy.StateStrategyType
import net.evvotec.anymeeting.common.ui.MeetingIntentParser

interface IMainActivityView : MvpView {
    @StateStrategyType(value = OneExecutionStateStrategy::class)
    fun showInvalidPhoneMessage()

    @StateStrategyType(value = OneExecutionStateStrategy::class)
    fun showUpgradeRequiredDialog()

    @StateStrategyType(value = SkipStrategy::class)
    fun notifyChatOpeningFailed()

    @StateStrategyType(value = OneExecutionStateStrategy::class)
    fun showChat(chatAddress: String)

    /**
     * With SkipStrategy this dialog is lost, not deferred, if it is requested while no view is
     * attached.
     */
    @StateStrategyType(value = SkipStrategy::class)
    fun showEmergencyServiceDialog(code: Int, disconnectCall: Boolean)

    @StateStrategyType(value = OneExecutionStateStrategy::class)
    fun notifyIncomingCall(phoneNumber: String?)

    @StateStrategyType(value = OneExecutionStateStrategy::class)
    fun openSmsChat(phoneNumber: String?)

    @StateStrategyType(value = OneExecutionStateStrategy::class)
    fun onMeetingModuleEvent(data: MeetingIntentParser.NavigationData)

    /** Shows the main screen's section with the fragment tag [name]. */
    @StateStrategyType(value = OneExecutionStateStrategy::class)
    fun showScreen(name: String)
}

/*
 * Declares the presenter-facing calls of the own-presence screen. The interface-level
 * AddToEndSingle applies to every method except showTeleAgentError, which overrides it.
 */
package net.evvotec.sip.ui.mvp.views

import com.arellomobile.mvp.MvpView
import com.arellomobile.mvp.viewstate.strategy.AddToEndSingleStrategy
import com.arellomobile.mvp.viewstate.strategy.OneExecutionStateStrategy
import com.arellomobile.mvp.viewstate.strategy.StateStrategyType
import net.evvotec.sip.ui.mvp.model.presence.UiPresenceStatus

/**
 * A screen that shows the user's own presence and status message.
 */
@StateStrategyType(AddToEndSingleStrategy::class)
interface IPresenceView : MvpView {
    fun updatePresence(uiPresenceStatus: UiPresenceStatus)

    fun setPresenceVisibility(isVisible: Boolean)

    fun updateMoodMessage(moodMessage: String?)

    fun setMoodVisibility(isVisible: Boolean)

    /**
     * The error is one-off: it is shown once and not replayed when the view comes back.
     */
    @StateStrategyType(OneExecutionStateStrategy::class)
    fun showTeleAgentError(signIn: Boolean)
}

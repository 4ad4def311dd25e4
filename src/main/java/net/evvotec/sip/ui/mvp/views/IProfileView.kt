package net.evvotec.sip.ui.mvp.views

import com.arellomobile.mvp.MvpView
import com.arellomobile.mvp.viewstate.strategy.OneExecutionStateStrategy
import com.arellomobile.mvp.viewstate.strategy.StateStrategyType
import java.io.File

/**
 * The profile screen as its presenter sees it; its state is the presenter's Compose state.
 */
@StateStrategyType(OneExecutionStateStrategy::class)
interface IProfileView : MvpView {
    fun showEditProfile(userId: String)

    fun sendFeedback(email: String, subject: String, text: String, file: File?)

    /** Asks the user to confirm signing out (the activity's logout dialog). */
    fun showLogoutConfirmation()
}

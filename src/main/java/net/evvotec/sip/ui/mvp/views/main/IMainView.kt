/*
 * Declares the commands a presenter can send to the main screen, each tagged with a Moxy state
 * strategy that decides whether the view state replays it to a view attaching later.
 * AddToEndSingle methods keep only their latest call queued for replay. OneExecution methods are
 * queued on each call, reach a view once, and are then dropped. Skip methods reach only the views
 * attached at the moment of the call. The view state class implements this interface and forwards
 * each call to every attached view.
 */
package net.evvotec.sip.ui.mvp.views.main

import android.view.View
import com.arellomobile.mvp.MvpView
import com.arellomobile.mvp.viewstate.strategy.AddToEndSingleStrategy
import com.arellomobile.mvp.viewstate.strategy.OneExecutionStateStrategy
import com.arellomobile.mvp.viewstate.strategy.SkipStrategy
import com.arellomobile.mvp.viewstate.strategy.StateStrategyType
import net.evvotec.sip.domain.model.contact.ProfileData
import net.evvotec.sip.ui.component.widgets.floatingbutton.FloatingActionButtonMode
import net.evvotec.sip.ui.mvp.model.presence.TopBarContent
import net.evvotec.sip.ui.mvp.presenters.main.MainFragmentPresenter

/**
 * The type-level strategy is only a default for methods without their own annotation; every method
 * below declares one, so changing this line alone changes no behavior.
 */
@StateStrategyType(value = AddToEndSingleStrategy::class)
interface IMainView : MvpView {

    @StateStrategyType(value = AddToEndSingleStrategy::class)
    fun showContentFragment(fragmentId: Int)

    /**
     * OneExecution: a rating dialog requested while no view is attached waits in the queue and is
     * shown once when a view attaches, not again on later reattachments.
     */
    @StateStrategyType(value = OneExecutionStateStrategy::class)
    fun showAppRatingDialog()

    @StateStrategyType(value = AddToEndSingleStrategy::class)
    fun updateFragmentTitle(title: CharSequence)

    @StateStrategyType(value = OneExecutionStateStrategy::class)
    fun refreshContentFragment(fragmentId: Int)

    @StateStrategyType(value = AddToEndSingleStrategy::class)
    fun setNavigationItemSelected(itemId: Int)

    @StateStrategyType(value = AddToEndSingleStrategy::class)
    fun invalidateMenu()

    @StateStrategyType(value = AddToEndSingleStrategy::class)
    fun showFloatingActionButton()

    @StateStrategyType(value = AddToEndSingleStrategy::class)
    fun hideFloatingActionButton()

    @StateStrategyType(value = AddToEndSingleStrategy::class)
    fun hideNavigationAndTopBars()

    @StateStrategyType(value = AddToEndSingleStrategy::class)
    fun hideNavigationBar()

    @StateStrategyType(value = AddToEndSingleStrategy::class)
    fun showNavigationAndTopBars()

    @StateStrategyType(value = AddToEndSingleStrategy::class)
    fun setFloatingButtonMode(mode: FloatingActionButtonMode)

    @StateStrategyType(value = AddToEndSingleStrategy::class)
    fun showCounterBadge(chatCounter: Int, missedCallsCounter: Int)

    @StateStrategyType(value = AddToEndSingleStrategy::class)
    fun showWarningCounterBadge(chatCounter: Int, missedCallsCounter: Int)

    @StateStrategyType(value = AddToEndSingleStrategy::class)
    fun hideCounterBadge(chatCounter: Int)

    /**
     * Skip: the dial pad opens only on views attached at call time; nothing is queued, so the
     * anchor View is not held for replay.
     */
    @StateStrategyType(value = SkipStrategy::class)
    fun openDialPad(anchorView: View)

    @StateStrategyType(value = SkipStrategy::class)
    fun hideChatCreationOptions()

    @StateStrategyType(value = SkipStrategy::class)
    fun startChatCreation()

    @StateStrategyType(value = SkipStrategy::class)
    fun openProfile()

    @StateStrategyType(value = AddToEndSingleStrategy::class)
    fun showProfile(profileData: ProfileData)

    /**
     * Both arguments may be null and are stored and replayed exactly as passed, so a call with
     * null content still replaces the previously queued top bar.
     */
    @StateStrategyType(value = AddToEndSingleStrategy::class)
    fun showTopBar(topBarContent: TopBarContent?, clickAction: MainFragmentPresenter.TopBarClickAction?)

    @StateStrategyType(value = AddToEndSingleStrategy::class)
    fun hideModeBar()

    @StateStrategyType(value = AddToEndSingleStrategy::class)
    fun hideBatteryOptimizationsBar()

    @StateStrategyType(value = AddToEndSingleStrategy::class)
    fun hideNotificationsDisabledBar()

    @StateStrategyType(value = AddToEndSingleStrategy::class)
    fun hideCallPermissionsDisabledBar()

    @StateStrategyType(value = OneExecutionStateStrategy::class)
    fun openBatteryOptimizationsDialog(message: String)

    @StateStrategyType(value = OneExecutionStateStrategy::class)
    fun openNotificationsDisabledDialog(message: String)

    @StateStrategyType(value = OneExecutionStateStrategy::class)
    fun openCallPermissionsDisabledDialog(message: String)

    @StateStrategyType(value = OneExecutionStateStrategy::class)
    fun openSilentModeSettings()

    /**
     * A null jid is queued like any other value and replaces the jid queued before it.
     */
    @StateStrategyType(value = AddToEndSingleStrategy::class)
    fun setCurrentUserJid(userJid: String?)

    @StateStrategyType(value = AddToEndSingleStrategy::class)
    fun overrideTitle(title: String)

    @StateStrategyType(value = AddToEndSingleStrategy::class)
    fun clearOverriddenTitle()

    @StateStrategyType(value = AddToEndSingleStrategy::class)
    fun requestPresence()

    @StateStrategyType(value = AddToEndSingleStrategy::class)
    fun setToolbarVisible(visible: Boolean)

    @StateStrategyType(value = AddToEndSingleStrategy::class)
    fun setHasUnreadCompanySmsChats(hasUnreadCompanySmsChats: Boolean)

    @StateStrategyType(value = AddToEndSingleStrategy::class)
    fun setMeetingsTabVisibility(showMeetings: Boolean)
}

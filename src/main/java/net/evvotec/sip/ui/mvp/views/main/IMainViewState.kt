package net.evvotec.sip.ui.mvp.views.main

import android.view.View
import com.arellomobile.mvp.viewstate.MvpViewState
import com.arellomobile.mvp.viewstate.ViewCommand
import com.arellomobile.mvp.viewstate.strategy.AddToEndSingleStrategy
import com.arellomobile.mvp.viewstate.strategy.OneExecutionStateStrategy
import com.arellomobile.mvp.viewstate.strategy.SkipStrategy
import net.evvotec.sip.domain.model.contact.ProfileData
import net.evvotec.sip.ui.component.widgets.floatingbutton.FloatingActionButtonMode
import net.evvotec.sip.ui.mvp.model.presence.TopBarContent
import net.evvotec.sip.ui.mvp.presenters.main.MainFragmentPresenter

/**
 * Sits between presenter and views. Each interface call is wrapped in a command object, and the
 * same call is forwarded to every view attached at that moment. Whether a command is kept for
 * views that attach later depends on the strategy class given to its ViewCommand constructor,
 * which must match the annotation on the same method in IMainView.
 */
class `IMainView$$State` : MvpViewState<IMainView>(), IMainView {

    /**
     * Captures the argument so the same call can be issued again on another view later.
     */
    inner class ShowContentFragmentCommand(val fragmentId: Int) :
        ViewCommand<IMainView>(AddToEndSingleStrategy::class.java) {
        /**
         * Issues the captured call on the given view. This is the path used for views that were
         * not attached when the call was first made.
         */
        override fun a(view: IMainView) {
            view.showContentFragment(fragmentId)
        }
    }

    /**
     * Every override below follows the same steps: build the command, pass it to f.b, call each
     * attached view directly, then pass it to f.a. The order and the guard matter in each copy.
     */
    override fun showContentFragment(fragmentId: Int) {
        val cmd = ShowContentFragmentCommand(fragmentId)
        // f.b receives the command before any view is called, and it does so even when no view is
        // attached.
        this.f.b(cmd)
        val s = this.s
        // With s null or empty, no view is called and f.a is skipped for this command. Only f.b
        // has seen it.
        if (s != null && s.isNotEmpty()) {
            // Every attached view gets the call, in the iteration order of s.
            for (view in s) {
                view.showContentFragment(fragmentId)
            }
            // Reached only after all attached views have handled the call.
            this.f.a(cmd)
        }
    }

    /**
     * Takes no arguments, so all instances are interchangeable.
     */
    inner class ShowAppRatingDialogCommand : ViewCommand<IMainView>(OneExecutionStateStrategy::class.java) {
        override fun a(view: IMainView) {
            view.showAppRatingDialog()
        }
    }

    override fun showAppRatingDialog() {
        val cmd = ShowAppRatingDialogCommand()
        this.f.b(cmd)
        val s = this.s
        if (s != null && s.isNotEmpty()) {
            for (view in s) {
                view.showAppRatingDialog()
            }
            this.f.a(cmd)
        }
    }

    inner class UpdateFragmentTitleCommand(val title: CharSequence) :
        ViewCommand<IMainView>(AddToEndSingleStrategy::class.java) {
        override fun a(view: IMainView) {
            view.updateFragmentTitle(title)
        }
    }

    override fun updateFragmentTitle(title: CharSequence) {
        val cmd = UpdateFragmentTitleCommand(title)
        this.f.b(cmd)
        val s = this.s
        if (s != null && s.isNotEmpty()) {
            for (view in s) {
                view.updateFragmentTitle(title)
            }
            this.f.a(cmd)
        }
    }

    inner class RefreshContentFragmentCommand(val fragmentId: Int) :
        ViewCommand<IMainView>(OneExecutionStateStrategy::class.java) {
        override fun a(view: IMainView) {
            view.refreshContentFragment(fragmentId)
        }
    }

    override fun refreshContentFragment(fragmentId: Int) {
        val cmd = RefreshContentFragmentCommand(fragmentId)
        this.f.b(cmd)
        val s = this.s
        if (s != null && s.isNotEmpty()) {
            for (view in s) {
                view.refreshContentFragment(fragmentId)
            }
            this.f.a(cmd)
        }
    }

    inner class SetNavigationItemSelectedCommand(val itemId: Int) :
        ViewCommand<IMainView>(AddToEndSingleStrategy::class.java) {
        override fun a(view: IMainView) {
            view.setNavigationItemSelected(itemId)
        }
    }

    override fun setNavigationItemSelected(itemId: Int) {
        val cmd = SetNavigationItemSelectedCommand(itemId)
        this.f.b(cmd)
        val s = this.s
        if (s != null && s.isNotEmpty()) {
            for (view in s) {
                view.setNavigationItemSelected(itemId)
            }
            this.f.a(cmd)
        }
    }

    inner class InvalidateMenuCommand : ViewCommand<IMainView>(AddToEndSingleStrategy::class.java) {
        override fun a(view: IMainView) {
            view.invalidateMenu()
        }
    }

    override fun invalidateMenu() {
        val cmd = InvalidateMenuCommand()
        this.f.b(cmd)
        val s = this.s
        if (s != null && s.isNotEmpty()) {
            for (view in s) {
                view.invalidateMenu()
            }
            this.f.a(cmd)
        }
    }

    inner class ShowFloatingActionButtonCommand : ViewCommand<IMainView>(AddToEndSingleStrategy::class.java) {
        override fun a(view: IMainView) {
            view.showFloatingActionButton()
        }
    }

    override fun showFloatingActionButton() {
        val cmd = ShowFloatingActionButtonCommand()
        this.f.b(cmd)
        val s = this.s
        if (s != null && s.isNotEmpty()) {
            for (view in s) {
                view.showFloatingActionButton()
            }
            this.f.a(cmd)
        }
    }

    /**
     * Show and hide are separate command classes, so each keeps its own latest entry. With the
     * calls hide, show, hide, the queue holds show then hide, so replay ends with the button
     * hidden. The same ordering decides overrideTitle against clearOverriddenTitle, and
     * showNavigationAndTopBars against the two hide calls.
     */
    inner class HideFloatingActionButtonCommand : ViewCommand<IMainView>(AddToEndSingleStrategy::class.java) {
        override fun a(view: IMainView) {
            view.hideFloatingActionButton()
        }
    }

    override fun hideFloatingActionButton() {
        val cmd = HideFloatingActionButtonCommand()
        this.f.b(cmd)
        val s = this.s
        if (s != null && s.isNotEmpty()) {
            for (view in s) {
                view.hideFloatingActionButton()
            }
            this.f.a(cmd)
        }
    }

    inner class HideNavigationAndTopBarsCommand : ViewCommand<IMainView>(AddToEndSingleStrategy::class.java) {
        override fun a(view: IMainView) {
            view.hideNavigationAndTopBars()
        }
    }

    override fun hideNavigationAndTopBars() {
        val cmd = HideNavigationAndTopBarsCommand()
        this.f.b(cmd)
        val s = this.s
        if (s != null && s.isNotEmpty()) {
            for (view in s) {
                view.hideNavigationAndTopBars()
            }
            this.f.a(cmd)
        }
    }

    inner class HideNavigationBarCommand : ViewCommand<IMainView>(AddToEndSingleStrategy::class.java) {
        override fun a(view: IMainView) {
            view.hideNavigationBar()
        }
    }

    override fun hideNavigationBar() {
        val cmd = HideNavigationBarCommand()
        this.f.b(cmd)
        val s = this.s
        if (s != null && s.isNotEmpty()) {
            for (view in s) {
                view.hideNavigationBar()
            }
            this.f.a(cmd)
        }
    }

    inner class ShowNavigationAndTopBarsCommand : ViewCommand<IMainView>(AddToEndSingleStrategy::class.java) {
        override fun a(view: IMainView) {
            view.showNavigationAndTopBars()
        }
    }

    override fun showNavigationAndTopBars() {
        val cmd = ShowNavigationAndTopBarsCommand()
        this.f.b(cmd)
        val s = this.s
        if (s != null && s.isNotEmpty()) {
            for (view in s) {
                view.showNavigationAndTopBars()
            }
            this.f.a(cmd)
        }
    }

    inner class SetFloatingButtonModeCommand(val mode: FloatingActionButtonMode) : ViewCommand<IMainView>(
        AddToEndSingleStrategy::class.java
    ) {
        override fun a(view: IMainView) {
            view.setFloatingButtonMode(mode)
        }
    }

    override fun setFloatingButtonMode(mode: FloatingActionButtonMode) {
        val cmd: SetFloatingButtonModeCommand = SetFloatingButtonModeCommand(mode)
        this.f.b(cmd)
        val s = this.s
        if (s != null && s.isNotEmpty()) {
            for (view in s) {
                view.setFloatingButtonMode(mode)
            }
            this.f.a(cmd)
        }
    }

    /**
     * Both values are forwarded in the order received. The interface names them chatCounter and
     * missedCallsCounter.
     */
    inner class ShowCounterBadgeCommand(val counter: Int, val maxCount: Int) :
        ViewCommand<IMainView>(AddToEndSingleStrategy::class.java) {
        override fun a(view: IMainView) {
            view.showCounterBadge(counter, maxCount)
        }
    }

    override fun showCounterBadge(counter: Int, maxCount: Int) {
        val cmd = ShowCounterBadgeCommand(counter, maxCount)
        this.f.b(cmd)
        val s = this.s
        if (s != null && s.isNotEmpty()) {
            for (view in s) {
                view.showCounterBadge(counter, maxCount)
            }
            this.f.a(cmd)
        }
    }

    inner class ShowWarningCounterBadgeCommand(val counter: Int, val maxCount: Int) :
        ViewCommand<IMainView>(AddToEndSingleStrategy::class.java) {
        override fun a(view: IMainView) {
            view.showWarningCounterBadge(counter, maxCount)
        }
    }

    override fun showWarningCounterBadge(counter: Int, maxCount: Int) {
        val cmd = ShowWarningCounterBadgeCommand(counter, maxCount)
        this.f.b(cmd)
        val s = this.s
        if (s != null && s.isNotEmpty()) {
            for (view in s) {
                view.showWarningCounterBadge(counter, maxCount)
            }
            this.f.a(cmd)
        }
    }

    /**
     * Only the latest hide survives, whatever its argument. After hideCounterBadge(1) and then
     * hideCounterBadge(2), only the call with 2 is replayed to a view that attaches later.
     */
    inner class HideCounterBadgeCommand(val counterId: Int) :
        ViewCommand<IMainView>(AddToEndSingleStrategy::class.java) {
        override fun a(view: IMainView) {
            view.hideCounterBadge(counterId)
        }
    }

    override fun hideCounterBadge(counterId: Int) {
        val cmd = HideCounterBadgeCommand(counterId)
        this.f.b(cmd)
        val s = this.s
        if (s != null && s.isNotEmpty()) {
            for (view in s) {
                view.hideCounterBadge(counterId)
            }
            this.f.a(cmd)
        }
    }


    /**
     * The anchor View is passed straight through to each attached view. Under SkipStrategy this
     * command is not replayed.
     */
    inner class OpenDialPadCommand(val anchorView: View) : ViewCommand<IMainView>(SkipStrategy::class.java) {
        override fun a(view: IMainView) {
            view.openDialPad(anchorView)
        }
    }

    override fun openDialPad(anchorView: View) {
        val cmd = OpenDialPadCommand(anchorView)
        this.f.b(cmd)
        val s = this.s
        if (s != null && s.isNotEmpty()) {
            for (view in s) {
                view.openDialPad(anchorView)
            }
            this.f.a(cmd)
        }
    }

    inner class HideChatCreationOptionsCommand : ViewCommand<IMainView>(SkipStrategy::class.java) {
        override fun a(view: IMainView) {
            view.hideChatCreationOptions()
        }
    }

    override fun hideChatCreationOptions() {
        val cmd = HideChatCreationOptionsCommand()
        this.f.b(cmd)
        val s = this.s
        if (s != null && s.isNotEmpty()) {
            for (view in s) {
                view.hideChatCreationOptions()
            }
            this.f.a(cmd)
        }
    }

    inner class StartChatCreationCommand : ViewCommand<IMainView>(SkipStrategy::class.java) {
        override fun a(view: IMainView) {
            view.startChatCreation()
        }
    }

    override fun startChatCreation() {
        val cmd = StartChatCreationCommand()
        this.f.b(cmd)
        val s = this.s
        if (s != null && s.isNotEmpty()) {
            for (view in s) {
                view.startChatCreation()
            }
            this.f.a(cmd)
        }
    }

    inner class OpenProfileCommand : ViewCommand<IMainView>(SkipStrategy::class.java) {
        override fun a(view: IMainView) {
            view.openProfile()
        }
    }

    override fun openProfile() {
        val cmd = OpenProfileCommand()
        this.f.b(cmd)
        val s = this.s
        if (s != null && s.isNotEmpty()) {
            for (view in s) {
                view.openProfile()
            }
            this.f.a(cmd)
        }
    }

    inner class ShowProfileCommand(val profileData: ProfileData) :
        ViewCommand<IMainView>(AddToEndSingleStrategy::class.java) {
        override fun a(view: IMainView) {
            view.showProfile(profileData)
        }
    }

    override fun showProfile(profileData: ProfileData) {
        val cmd = ShowProfileCommand(profileData)
        this.f.b(cmd)
        val s = this.s
        if (s != null && s.isNotEmpty()) {
            for (view in s) {
                view.showProfile(profileData)
            }
            this.f.a(cmd)
        }
    }

    /**
     * Null content and a null click action are kept as they are and replayed as nulls.
     */
    inner class ShowTopBarCommand(val topBarContent: TopBarContent?, val clickAction: MainFragmentPresenter.TopBarClickAction?) :
        ViewCommand<IMainView>(AddToEndSingleStrategy::class.java) {
        override fun a(view: IMainView) {
            view.showTopBar(topBarContent, clickAction)
        }

    }

    override fun showTopBar(
        topBarContent: TopBarContent?,
        clickAction: MainFragmentPresenter.TopBarClickAction?
    ) {
        val cmd = ShowTopBarCommand(topBarContent, clickAction)
        this.f.b(cmd)
        val s = this.s
        if (s != null && s.isNotEmpty()) {
            for (view in s) {
                view.showTopBar(topBarContent, clickAction)
            }
            this.f.a(cmd)
        }
    }

    inner class HideModeBarCommand : ViewCommand<IMainView>(AddToEndSingleStrategy::class.java) {
        override fun a(view: IMainView) {
            view.hideModeBar()
        }

    }

    override fun hideModeBar() {
        val cmd = HideModeBarCommand()
        this.f.b(cmd)
        val s = this.s
        if (s != null && s.isNotEmpty()) {
            for (view in s) {
                view.hideModeBar()
            }
            this.f.a(cmd)
        }
    }

    inner class HideBatteryOptimizationsBarCommand : ViewCommand<IMainView>(AddToEndSingleStrategy::class.java) {
        override fun a(view: IMainView) {
            view.hideBatteryOptimizationsBar()
        }
    }

    override fun hideBatteryOptimizationsBar() {
        val cmd = HideBatteryOptimizationsBarCommand()
        this.f.b(cmd)
        val s = this.s
        if (s != null && s.isNotEmpty()) {
            for (view in s) {
                view.hideBatteryOptimizationsBar()
            }
            this.f.a(cmd)
        }
    }

    inner class HideNotificationsDisabledBarCommand : ViewCommand<IMainView>(AddToEndSingleStrategy::class.java) {
        override fun a(view: IMainView) {
            view.hideNotificationsDisabledBar()
        }
    }

    override fun hideNotificationsDisabledBar() {
        val cmd = HideNotificationsDisabledBarCommand()
        this.f.b(cmd)
        val s = this.s
        if (s != null && s.isNotEmpty()) {
            for (view in s) {
                view.hideNotificationsDisabledBar()
            }
            this.f.a(cmd)
        }
    }

    inner class HideCallPermissionsDisabledBarCommand : ViewCommand<IMainView>(AddToEndSingleStrategy::class.java) {
        override fun a(view: IMainView) {
            view.hideCallPermissionsDisabledBar()
        }
    }

    override fun hideCallPermissionsDisabledBar() {
        val cmd = HideCallPermissionsDisabledBarCommand()
        this.f.b(cmd)
        val s = this.s
        if (s != null && s.isNotEmpty()) {
            for (view in s) {
                view.hideCallPermissionsDisabledBar()
            }
            this.f.a(cmd)
        }
    }

    /**
     * The message travels with the command, so a view that attaches later receives the text given
     * at call time.
     */
    inner class OpenBatteryOptimizationsDialogCommand(val message: String) : ViewCommand<IMainView>(OneExecutionStateStrategy::class.java) {
        override fun a(view: IMainView) {
            view.openBatteryOptimizationsDialog(message)
        }
    }

    override fun openBatteryOptimizationsDialog(message: String) {
        val cmd = OpenBatteryOptimizationsDialogCommand(message)
        this.f.b(cmd)
        val s = this.s
        if (s != null && s.isNotEmpty()) {
            for (view in s) {
                view.openBatteryOptimizationsDialog(message)
            }
            this.f.a(cmd)
        }
    }

    inner class OpenNotificationsDisabledDialogCommand(val message: String) : ViewCommand<IMainView>(OneExecutionStateStrategy::class.java) {
        override fun a(view: IMainView) {
            view.openNotificationsDisabledDialog(message)
        }
    }

    override fun openNotificationsDisabledDialog(message: String) {
        val cmd = OpenNotificationsDisabledDialogCommand(message)
        this.f.b(cmd)
        val s = this.s
        if (s != null && s.isNotEmpty()) {
            for (view in s) {
                view.openNotificationsDisabledDialog(message)
            }
            this.f.a(cmd)
        }
    }

    inner class OpenCallPermissionsDisabledDialogCommand(val message: String) : ViewCommand<IMainView>(OneExecutionStateStrategy::class.java) {
        override fun a(view: IMainView) {
            view.openCallPermissionsDisabledDialog(message)
        }
    }

    override fun openCallPermissionsDisabledDialog(message: String) {
        val cmd = OpenCallPermissionsDisabledDialogCommand(message)
        this.f.b(cmd)
        val s = this.s
        if (s != null && s.isNotEmpty()) {
            for (view in s) {
                view.openCallPermissionsDisabledDialog(message)
            }
            this.f.a(cmd)
        }
    }

    inner class OpenSilentModeSettingsCommand : ViewCommand<IMainView>(OneExecutionStateStrategy::class.java) {
        override fun a(view: IMainView) {
            view.openSilentModeSettings()
        }
    }

    override fun openSilentModeSettings() {
        val command = OpenSilentModeSettingsCommand()
        this.f.b(command)
        val s = this.s
        if (s != null && s.isNotEmpty()) {
            for (view in s) {
                view.openSilentModeSettings()
            }
            this.f.a(command)
        }
    }

    inner class SetCurrentUserJidCommand(val userJid: String) :
        ViewCommand<IMainView>(AddToEndSingleStrategy::class.java) {
        override fun a(view: IMainView) {
            view.setCurrentUserJid(userJid)
        }
    }


    override fun setCurrentUserJid(userJid: String) {
        val cmd = SetCurrentUserJidCommand(userJid)
        this.f.b(cmd)
        val s = this.s
        if (s != null && s.isNotEmpty()) {
            for (view in s) {
                view.setCurrentUserJid(userJid)
            }
            this.f.a(cmd)
        }
    }

    /**
     * Replays the title given in the most recent overrideTitle call. Whether a
     * clearOverriddenTitle call comes after it depends on the order of the latest call of each.
     */
    inner class OverrideTitleCommand(val title: String) : ViewCommand<IMainView>(AddToEndSingleStrategy::class.java) {
        override fun a(view: IMainView) {
            view.overrideTitle(title)
        }
    }

    override fun overrideTitle(title: String) {
        val cmd = OverrideTitleCommand(title)
        this.f.b(cmd)
        val s = this.s
        if (s != null && s.isNotEmpty()) {
            for (view in s) {
                view.overrideTitle(title)
            }
            this.f.a(cmd)
        }
    }

    inner class ClearOverriddenTitleCommand : ViewCommand<IMainView>(AddToEndSingleStrategy::class.java) {
        override fun a(view: IMainView) {
            view.clearOverriddenTitle()
        }
    }

    override fun clearOverriddenTitle() {
        val cmd = ClearOverriddenTitleCommand()
        this.f.b(cmd)
        val s = this.s
        if (s != null && s.isNotEmpty()) {
            for (view in s) {
                view.clearOverriddenTitle()
            }
            this.f.a(cmd)
        }
    }

    /**
     * Kept and replayed like state, so each view that attaches later issues requestPresence again.
     */
    inner class RequestPresenceCommand : ViewCommand<IMainView>(AddToEndSingleStrategy::class.java) {
        override fun a(view: IMainView) {
            view.requestPresence()
        }
    }

    override fun requestPresence() {
        val cmd = RequestPresenceCommand()
        this.f.b(cmd)
        val s = this.s
        if (s != null && s.isNotEmpty()) {
            for (view in s) {
                view.requestPresence()
            }
            this.f.a(cmd)
        }
    }

    inner class SetToolbarVisibleCommand(val visible: Boolean) :
        ViewCommand<IMainView>(AddToEndSingleStrategy::class.java) {
        override fun a(view: IMainView) {
            view.setToolbarVisible(visible)
        }
    }

    override fun setToolbarVisible(visible: Boolean) {
        val cmd = SetToolbarVisibleCommand(visible)
        this.f.b(cmd)
        val s = this.s
        if (s != null && s.isNotEmpty()) {
            for (view in s) {
                view.setToolbarVisible(visible)
            }
            this.f.a(cmd)
        }
    }

    inner class SetHasUnreadCompanySmsChatsCommand(val hasUnreadCompanySmsChats: Boolean) :
        ViewCommand<IMainView>(AddToEndSingleStrategy::class.java) {
        override fun a(view: IMainView) {
            view.setHasUnreadCompanySmsChats(hasUnreadCompanySmsChats)
        }
    }

    override fun setHasUnreadCompanySmsChats(hasUnreadCompanySmsChats: Boolean) {
        val cmd = SetHasUnreadCompanySmsChatsCommand(hasUnreadCompanySmsChats)
        this.f.b(cmd)
        val s = this.s
        if (s != null && s.isNotEmpty()) {
            for (view in s) {
                view.setHasUnreadCompanySmsChats(hasUnreadCompanySmsChats)
            }
            this.f.a(cmd)
        }
    }

    inner class SetMeetingsTabVisibilityCommand(val showMeetings: Boolean) :
        ViewCommand<IMainView>(AddToEndSingleStrategy::class.java) {
        override fun a(view: IMainView) {
            view.setMeetingsTabVisibility(showMeetings)
        }
    }

    override fun setMeetingsTabVisibility(showMeetings: Boolean) {
        val cmd = SetMeetingsTabVisibilityCommand(showMeetings)
        this.f.b(cmd)
        val s = this.s
        if (s != null && s.isNotEmpty()) {
            for (view in s) {
                view.setMeetingsTabVisibility(showMeetings)
            }
            this.f.a(cmd)
        }
    }
}

/*
 * Acts as the Moxy view state for IMainView. Each interface call is wrapped in a ViewCommand
 * holding its arguments and strategy, passed to the queue's beforeApply, and then run directly on
 * every attached view. afterApply runs only when at least one view received the call, so a
 * OneExecution command issued with no view attached stays queued until a view attaches and the
 * library replays it. All methods share the inherited mViews set and mViewCommands queue, and they
 * follow the same order: beforeApply, then delivery, then afterApply.
 */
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
 * Each call has its own command class, and AddToEndSingle removes queued commands only of the same
 * class. Opposing calls such as show and hide therefore stay queued side by side, and their replay
 * order decides the final state.
 */
class `IMainView$$State` : MvpViewState<IMainView>(), IMainView {

    /**
     * Holds fragmentId so that a view attaching later gets the same call on replay. Under
     * AddToEndSingle, showContentFragment(1) followed by showContentFragment(2) leaves only the
     * command for 2 in the queue.
     */
    inner class ShowContentFragmentCommand(val fragmentId: Int) :
        ViewCommand<IMainView>("showContentFragment", AddToEndSingleStrategy::class.java) {
        override fun apply(view: IMainView) {
            view.showContentFragment(fragmentId)
        }
    }

    override fun showContentFragment(fragmentId: Int) {
        val cmd = ShowContentFragmentCommand(fragmentId)
        // beforeApply applies the strategy to the queue first, here removing any earlier
        // ShowContentFragmentCommand and appending this one, whether or not a view is attached.
        this.mViewCommands.beforeApply(cmd)
        // mViews is read once into a local so that the null check and the loop use the same
        // reference.
        val mViews = this.mViews
        // With no attached view nothing is delivered now; the queued command reaches the next view
        // that attaches.
        if (mViews != null && mViews.isNotEmpty()) {
            for (view in mViews) {
                view.showContentFragment(fragmentId)
            }
            // Reached only after delivery; for AddToEndSingle, afterApply leaves the command in
            // the queue for future attachments.
            this.mViewCommands.afterApply(cmd)
        }
    }

    /**
     * OneExecution: added on every call and removed by afterApply once delivered, so the rating
     * dialog is not shown again when a view reattaches.
     */
    inner class ShowAppRatingDialogCommand : ViewCommand<IMainView>("showAppRatingDialog", OneExecutionStateStrategy::class.java) {
        override fun apply(view: IMainView) {
            view.showAppRatingDialog()
        }
    }

    override fun showAppRatingDialog() {
        val cmd = ShowAppRatingDialogCommand()
        this.mViewCommands.beforeApply(cmd)
        val mViews = this.mViews
        if (mViews != null && mViews.isNotEmpty()) {
            for (view in mViews) {
                view.showAppRatingDialog()
            }
            // Skipped when no view is attached, so the dialog command stays queued, is shown once
            // on the next attachment, and is then removed.
            this.mViewCommands.afterApply(cmd)
        }
    }

    /**
     * Only the latest title is kept for replay. This class is separate from OverrideTitleCommand,
     * so an ordinary title and an override can both be queued at once.
     */
    inner class UpdateFragmentTitleCommand(val title: CharSequence) :
        ViewCommand<IMainView>("updateFragmentTitle", AddToEndSingleStrategy::class.java) {
        override fun apply(view: IMainView) {
            view.updateFragmentTitle(title)
        }
    }

    override fun updateFragmentTitle(title: CharSequence) {
        val cmd = UpdateFragmentTitleCommand(title)
        this.mViewCommands.beforeApply(cmd)
        val mViews = this.mViews
        if (mViews != null && mViews.isNotEmpty()) {
            for (view in mViews) {
                view.updateFragmentTitle(title)
            }
            this.mViewCommands.afterApply(cmd)
        }
    }

    /**
     * Each call made while detached adds another entry. Three refreshContentFragment calls with no
     * view attached lead to three refreshes, in order, when a view attaches.
     */
    inner class RefreshContentFragmentCommand(val fragmentId: Int) :
        ViewCommand<IMainView>("refreshContentFragment", OneExecutionStateStrategy::class.java) {
        override fun apply(view: IMainView) {
            view.refreshContentFragment(fragmentId)
        }
    }

    override fun refreshContentFragment(fragmentId: Int) {
        val cmd = RefreshContentFragmentCommand(fragmentId)
        this.mViewCommands.beforeApply(cmd)
        val mViews = this.mViews
        if (mViews != null && mViews.isNotEmpty()) {
            for (view in mViews) {
                view.refreshContentFragment(fragmentId)
            }
            this.mViewCommands.afterApply(cmd)
        }
    }

    /**
     * Only the latest selected item is queued, so replay restores that selection when a view
     * attaches again.
     */
    inner class SetNavigationItemSelectedCommand(val itemId: Int) :
        ViewCommand<IMainView>("setNavigationItemSelected", AddToEndSingleStrategy::class.java) {
        override fun apply(view: IMainView) {
            view.setNavigationItemSelected(itemId)
        }
    }

    override fun setNavigationItemSelected(itemId: Int) {
        val cmd = SetNavigationItemSelectedCommand(itemId)
        this.mViewCommands.beforeApply(cmd)
        val mViews = this.mViews
        if (mViews != null && mViews.isNotEmpty()) {
            for (view in mViews) {
                view.setNavigationItemSelected(itemId)
            }
            this.mViewCommands.afterApply(cmd)
        }
    }

    /**
     * Stays queued after running, so every view attaching later gets exactly one invalidateMenu
     * during replay, however many times it was called before.
     */
    inner class InvalidateMenuCommand : ViewCommand<IMainView>("invalidateMenu", AddToEndSingleStrategy::class.java) {
        override fun apply(view: IMainView) {
            view.invalidateMenu()
        }
    }

    override fun invalidateMenu() {
        val cmd = InvalidateMenuCommand()
        this.mViewCommands.beforeApply(cmd)
        val mViews = this.mViews
        if (mViews != null && mViews.isNotEmpty()) {
            for (view in mViews) {
                view.invalidateMenu()
            }
            this.mViewCommands.afterApply(cmd)
        }
    }

    /**
     * Show and hide are separate classes, so neither removes the other. The sequence show, hide,
     * show leaves [hide, show] queued, and replay ends with show.
     */
    inner class ShowFloatingActionButtonCommand : ViewCommand<IMainView>("showFloatingActionButton", AddToEndSingleStrategy::class.java) {
        override fun apply(view: IMainView) {
            view.showFloatingActionButton()
        }
    }

    override fun showFloatingActionButton() {
        val cmd = ShowFloatingActionButtonCommand()
        this.mViewCommands.beforeApply(cmd)
        val mViews = this.mViews
        if (mViews != null && mViews.isNotEmpty()) {
            for (view in mViews) {
                view.showFloatingActionButton()
            }
            this.mViewCommands.afterApply(cmd)
        }
    }

    /**
     * Calling hide after show leaves [show, hide] in the queue, so a reattached view applies show
     * and then hide.
     */
    inner class HideFloatingActionButtonCommand : ViewCommand<IMainView>("hideFloatingActionButton", AddToEndSingleStrategy::class.java) {
        override fun apply(view: IMainView) {
            view.hideFloatingActionButton()
        }
    }

    override fun hideFloatingActionButton() {
        val cmd = HideFloatingActionButtonCommand()
        this.mViewCommands.beforeApply(cmd)
        val mViews = this.mViews
        if (mViews != null && mViews.isNotEmpty()) {
            for (view in mViews) {
                view.hideFloatingActionButton()
            }
            this.mViewCommands.afterApply(cmd)
        }
    }

    /**
     * The three bar commands are distinct classes. Each keeps only its own last call, and the
     * relative order of the survivors in the queue decides what a reattached view ends with.
     */
    inner class HideNavigationAndTopBarsCommand : ViewCommand<IMainView>("hideNavigationAndTopBars", AddToEndSingleStrategy::class.java) {
        override fun apply(view: IMainView) {
            view.hideNavigationAndTopBars()
        }
    }

    override fun hideNavigationAndTopBars() {
        val cmd = HideNavigationAndTopBarsCommand()
        this.mViewCommands.beforeApply(cmd)
        val mViews = this.mViews
        if (mViews != null && mViews.isNotEmpty()) {
            for (view in mViews) {
                view.hideNavigationAndTopBars()
            }
            this.mViewCommands.afterApply(cmd)
        }
    }

    /**
     * Example: hideNavigationAndTopBars, showNavigationAndTopBars, then hideNavigationBar replays
     * all three in that order.
     */
    inner class HideNavigationBarCommand : ViewCommand<IMainView>("hideNavigationBar", AddToEndSingleStrategy::class.java) {
        override fun apply(view: IMainView) {
            view.hideNavigationBar()
        }
    }

    override fun hideNavigationBar() {
        val cmd = HideNavigationBarCommand()
        this.mViewCommands.beforeApply(cmd)
        val mViews = this.mViews
        if (mViews != null && mViews.isNotEmpty()) {
            for (view in mViews) {
                view.hideNavigationBar()
            }
            this.mViewCommands.afterApply(cmd)
        }
    }

    /**
     * A repeated showNavigationAndTopBars removes its older entry and moves to the end of the
     * queue, so it replays after any hide command issued earlier.
     */
    inner class ShowNavigationAndTopBarsCommand : ViewCommand<IMainView>("showNavigationAndTopBars", AddToEndSingleStrategy::class.java) {
        override fun apply(view: IMainView) {
            view.showNavigationAndTopBars()
        }
    }

    override fun showNavigationAndTopBars() {
        val cmd = ShowNavigationAndTopBarsCommand()
        this.mViewCommands.beforeApply(cmd)
        val mViews = this.mViews
        if (mViews != null && mViews.isNotEmpty()) {
            for (view in mViews) {
                view.showNavigationAndTopBars()
            }
            this.mViewCommands.afterApply(cmd)
        }
    }

    /**
     * Only the latest mode is replayed. The mode is queued independently of the show and hide
     * button commands.
     */
    inner class SetFloatingButtonModeCommand(val mode: FloatingActionButtonMode) : ViewCommand<IMainView>("setFloatingButtonMode", AddToEndSingleStrategy::class.java) {
        override fun apply(view: IMainView) {
            view.setFloatingButtonMode(mode)
        }
    }

    override fun setFloatingButtonMode(mode: FloatingActionButtonMode) {
        val cmd: SetFloatingButtonModeCommand = SetFloatingButtonModeCommand(mode)
        this.mViewCommands.beforeApply(cmd)
        val mViews = this.mViews
        if (mViews != null && mViews.isNotEmpty()) {
            for (view in mViews) {
                view.setFloatingButtonMode(mode)
            }
            this.mViewCommands.afterApply(cmd)
        }
    }

    /**
     * Carries the two Ints in call order, and replay passes them to showCounterBadge in that same
     * order.
     */
    inner class ShowCounterBadgeCommand(val counter: Int, val maxCount: Int) :
        ViewCommand<IMainView>("showCounterBadge", AddToEndSingleStrategy::class.java) {
        override fun apply(view: IMainView) {
            view.showCounterBadge(counter, maxCount)
        }
    }

    override fun showCounterBadge(counter: Int, maxCount: Int) {
        val cmd = ShowCounterBadgeCommand(counter, maxCount)
        this.mViewCommands.beforeApply(cmd)
        val mViews = this.mViews
        if (mViews != null && mViews.isNotEmpty()) {
            for (view in mViews) {
                view.showCounterBadge(counter, maxCount)
            }
            this.mViewCommands.afterApply(cmd)
        }
    }

    /**
     * A separate class from ShowCounterBadgeCommand. The calls showCounterBadge(3, 1),
     * showWarningCounterBadge(2, 0), showCounterBadge(5, 1) leave [warning(2, 0), counter(5, 1)]
     * queued, replayed in that order.
     */
    inner class ShowWarningCounterBadgeCommand(val counter: Int, val maxCount: Int) :
        ViewCommand<IMainView>("showWarningCounterBadge", AddToEndSingleStrategy::class.java) {
        override fun apply(view: IMainView) {
            view.showWarningCounterBadge(counter, maxCount)
        }
    }

    override fun showWarningCounterBadge(counter: Int, maxCount: Int) {
        val cmd = ShowWarningCounterBadgeCommand(counter, maxCount)
        this.mViewCommands.beforeApply(cmd)
        val mViews = this.mViews
        if (mViews != null && mViews.isNotEmpty()) {
            for (view in mViews) {
                view.showWarningCounterBadge(counter, maxCount)
            }
            this.mViewCommands.afterApply(cmd)
        }
    }

    /**
     * Also its own class, so a hide does not remove queued plain or warning badge commands; replay
     * applies all of them in queue order.
     */
    inner class HideCounterBadgeCommand(val counterId: Int) :
        ViewCommand<IMainView>("hideCounterBadge", AddToEndSingleStrategy::class.java) {
        override fun apply(view: IMainView) {
            view.hideCounterBadge(counterId)
        }
    }

    override fun hideCounterBadge(counterId: Int) {
        val cmd = HideCounterBadgeCommand(counterId)
        this.mViewCommands.beforeApply(cmd)
        val mViews = this.mViews
        if (mViews != null && mViews.isNotEmpty()) {
            for (view in mViews) {
                view.hideCounterBadge(counterId)
            }
            this.mViewCommands.afterApply(cmd)
        }
    }


    /**
     * SkipStrategy: beforeApply leaves the queue untouched, so the anchor View is kept only in
     * this short-lived command and is never replayed.
     */
    inner class OpenDialPadCommand(val anchorView: View) : ViewCommand<IMainView>("openDialPad", SkipStrategy::class.java) {
        override fun apply(view: IMainView) {
            view.openDialPad(anchorView)
        }
    }

    override fun openDialPad(anchorView: View) {
        val cmd = OpenDialPadCommand(anchorView)
        this.mViewCommands.beforeApply(cmd)
        val mViews = this.mViews
        if (mViews != null && mViews.isNotEmpty()) {
            for (view in mViews) {
                view.openDialPad(anchorView)
            }
            // afterApply does nothing for Skip either; with no view attached, the dial pad request
            // is simply lost.
            this.mViewCommands.afterApply(cmd)
        }
    }

    /**
     * Skip, like the three Skip commands after it: it acts only on views attached at call time and
     * leaves no trace in the queue.
     */
    inner class HideChatCreationOptionsCommand : ViewCommand<IMainView>("hideChatCreationOptions", SkipStrategy::class.java) {
        override fun apply(view: IMainView) {
            view.hideChatCreationOptions()
        }
    }

    override fun hideChatCreationOptions() {
        val cmd = HideChatCreationOptionsCommand()
        this.mViewCommands.beforeApply(cmd)
        val mViews = this.mViews
        if (mViews != null && mViews.isNotEmpty()) {
            for (view in mViews) {
                view.hideChatCreationOptions()
            }
            this.mViewCommands.afterApply(cmd)
        }
    }

    /**
     * A chat creation started while no view is attached is dropped, not deferred.
     */
    inner class StartChatCreationCommand : ViewCommand<IMainView>("startChatCreation", SkipStrategy::class.java) {
        override fun apply(view: IMainView) {
            view.startChatCreation()
        }
    }

    override fun startChatCreation() {
        val cmd = StartChatCreationCommand()
        this.mViewCommands.beforeApply(cmd)
        val mViews = this.mViews
        if (mViews != null && mViews.isNotEmpty()) {
            for (view in mViews) {
                view.startChatCreation()
            }
            this.mViewCommands.afterApply(cmd)
        }
    }

    /**
     * Skip: opening the profile is not repeated when a view reattaches.
     */
    inner class OpenProfileCommand : ViewCommand<IMainView>("openProfile", SkipStrategy::class.java) {
        override fun apply(view: IMainView) {
            view.openProfile()
        }
    }

    override fun openProfile() {
        val cmd = OpenProfileCommand()
        this.mViewCommands.beforeApply(cmd)
        val mViews = this.mViews
        if (mViews != null && mViews.isNotEmpty()) {
            for (view in mViews) {
                view.openProfile()
            }
            this.mViewCommands.afterApply(cmd)
        }
    }

    /**
     * Keeps the latest ProfileData reference for replay. It is not copied here, and it is held
     * until the next showProfile call replaces it.
     */
    inner class ShowProfileCommand(val profileData: ProfileData) :
        ViewCommand<IMainView>("showProfile", AddToEndSingleStrategy::class.java) {
        override fun apply(view: IMainView) {
            view.showProfile(profileData)
        }
    }

    override fun showProfile(profileData: ProfileData) {
        val cmd = ShowProfileCommand(profileData)
        this.mViewCommands.beforeApply(cmd)
        val mViews = this.mViews
        if (mViews != null && mViews.isNotEmpty()) {
            for (view in mViews) {
                view.showProfile(profileData)
            }
            this.mViewCommands.afterApply(cmd)
        }
    }

    /**
     * Both fields may be null and are stored unchanged. A call with null content still replaces
     * the previously queued ShowTopBarCommand and replays with nulls.
     */
    inner class ShowTopBarCommand(val topBarContent: TopBarContent?, val clickAction: MainFragmentPresenter.TopBarClickAction?) :
        ViewCommand<IMainView>("showTopBar", AddToEndSingleStrategy::class.java) {
        override fun apply(view: IMainView) {
            view.showTopBar(topBarContent, clickAction)
        }

    }

    override fun showTopBar(
        topBarContent: TopBarContent?,
        clickAction: MainFragmentPresenter.TopBarClickAction?
    ) {
        val cmd = ShowTopBarCommand(topBarContent, clickAction)
        this.mViewCommands.beforeApply(cmd)
        val mViews = this.mViews
        if (mViews != null && mViews.isNotEmpty()) {
            for (view in mViews) {
                view.showTopBar(topBarContent, clickAction)
            }
            this.mViewCommands.afterApply(cmd)
        }
    }

    /**
     * Distinct from ShowTopBarCommand, so after showTopBar then hideModeBar both replay, with the
     * top bar call first.
     */
    inner class HideModeBarCommand : ViewCommand<IMainView>("hideModeBar", AddToEndSingleStrategy::class.java) {
        override fun apply(view: IMainView) {
            view.hideModeBar()
        }

    }

    override fun hideModeBar() {
        val cmd = HideModeBarCommand()
        this.mViewCommands.beforeApply(cmd)
        val mViews = this.mViews
        if (mViews != null && mViews.isNotEmpty()) {
            for (view in mViews) {
                view.hideModeBar()
            }
            this.mViewCommands.afterApply(cmd)
        }
    }

    /**
     * This command and the two hide-bar commands after it each keep one queued entry that stays
     * after delivery. Each reattached view therefore receives every hide issued so far.
     */
    inner class HideBatteryOptimizationsBarCommand : ViewCommand<IMainView>("hideBatteryOptimizationsBar", AddToEndSingleStrategy::class.java) {
        override fun apply(view: IMainView) {
            view.hideBatteryOptimizationsBar()
        }
    }

    override fun hideBatteryOptimizationsBar() {
        val cmd = HideBatteryOptimizationsBarCommand()
        this.mViewCommands.beforeApply(cmd)
        val mViews = this.mViews
        if (mViews != null && mViews.isNotEmpty()) {
            for (view in mViews) {
                view.hideBatteryOptimizationsBar()
            }
            this.mViewCommands.afterApply(cmd)
        }
    }

    inner class HideNotificationsDisabledBarCommand : ViewCommand<IMainView>("hideNotificationsDisabledBar", AddToEndSingleStrategy::class.java) {
        override fun apply(view: IMainView) {
            view.hideNotificationsDisabledBar()
        }
    }

    override fun hideNotificationsDisabledBar() {
        val cmd = HideNotificationsDisabledBarCommand()
        this.mViewCommands.beforeApply(cmd)
        val mViews = this.mViews
        if (mViews != null && mViews.isNotEmpty()) {
            for (view in mViews) {
                view.hideNotificationsDisabledBar()
            }
            this.mViewCommands.afterApply(cmd)
        }
    }

    inner class HideCallPermissionsDisabledBarCommand : ViewCommand<IMainView>("hideCallPermissionsDisabledBar", AddToEndSingleStrategy::class.java) {
        override fun apply(view: IMainView) {
            view.hideCallPermissionsDisabledBar()
        }
    }

    override fun hideCallPermissionsDisabledBar() {
        val cmd = HideCallPermissionsDisabledBarCommand()
        this.mViewCommands.beforeApply(cmd)
        val mViews = this.mViews
        if (mViews != null && mViews.isNotEmpty()) {
            for (view in mViews) {
                view.hideCallPermissionsDisabledBar()
            }
            this.mViewCommands.afterApply(cmd)
        }
    }

    /**
     * OneExecution with a message: two calls made while detached queue two separate commands, and
     * each message reaches a view once after it attaches.
     */
    inner class OpenBatteryOptimizationsDialogCommand(val message: String) : ViewCommand<IMainView>("openBatteryOptimizationsDialog", OneExecutionStateStrategy::class.java) {
        override fun apply(view: IMainView) {
            view.openBatteryOptimizationsDialog(message)
        }
    }

    override fun openBatteryOptimizationsDialog(message: String) {
        val cmd = OpenBatteryOptimizationsDialogCommand(message)
        this.mViewCommands.beforeApply(cmd)
        val mViews = this.mViews
        if (mViews != null && mViews.isNotEmpty()) {
            for (view in mViews) {
                view.openBatteryOptimizationsDialog(message)
            }
            this.mViewCommands.afterApply(cmd)
        }
    }

    /**
     * Removed from the queue by afterApply as soon as it reaches at least one attached view.
     */
    inner class OpenNotificationsDisabledDialogCommand(val message: String) : ViewCommand<IMainView>("openNotificationsDisabledDialog", OneExecutionStateStrategy::class.java) {
        override fun apply(view: IMainView) {
            view.openNotificationsDisabledDialog(message)
        }
    }

    override fun openNotificationsDisabledDialog(message: String) {
        val cmd = OpenNotificationsDisabledDialogCommand(message)
        this.mViewCommands.beforeApply(cmd)
        val mViews = this.mViews
        if (mViews != null && mViews.isNotEmpty()) {
            for (view in mViews) {
                view.openNotificationsDisabledDialog(message)
            }
            this.mViewCommands.afterApply(cmd)
        }
    }

    inner class OpenCallPermissionsDisabledDialogCommand(val message: String) : ViewCommand<IMainView>("openCallPermissionsDisabledDialog", OneExecutionStateStrategy::class.java) {
        override fun apply(view: IMainView) {
            view.openCallPermissionsDisabledDialog(message)
        }
    }

    override fun openCallPermissionsDisabledDialog(message: String) {
        val cmd = OpenCallPermissionsDisabledDialogCommand(message)
        this.mViewCommands.beforeApply(cmd)
        val mViews = this.mViews
        if (mViews != null && mViews.isNotEmpty()) {
            for (view in mViews) {
                view.openCallPermissionsDisabledDialog(message)
            }
            this.mViewCommands.afterApply(cmd)
        }
    }

    /**
     * Opening the silent mode settings is one-shot: it is queued while detached, delivered once,
     * and then dropped.
     */
    inner class OpenSilentModeSettingsCommand : ViewCommand<IMainView>("openSilentModeSettings", OneExecutionStateStrategy::class.java) {
        override fun apply(view: IMainView) {
            view.openSilentModeSettings()
        }
    }

    override fun openSilentModeSettings() {
        val command = OpenSilentModeSettingsCommand()
        this.mViewCommands.beforeApply(command)
        val mViews = this.mViews
        if (mViews != null && mViews.isNotEmpty()) {
            for (view in mViews) {
                view.openSilentModeSettings()
            }
            this.mViewCommands.afterApply(command)
        }
    }

    /**
     * userJid may be null; a null call is queued like any other value and replaces an earlier jid
     * in the queue.
     */
    inner class SetCurrentUserJidCommand(val userJid: String?) :
        ViewCommand<IMainView>("setCurrentUserJid", AddToEndSingleStrategy::class.java) {
        override fun apply(view: IMainView) {
            view.setCurrentUserJid(userJid)
        }
    }


    override fun setCurrentUserJid(userJid: String?) {
        val cmd = SetCurrentUserJidCommand(userJid)
        this.mViewCommands.beforeApply(cmd)
        val mViews = this.mViews
        if (mViews != null && mViews.isNotEmpty()) {
            for (view in mViews) {
                view.setCurrentUserJid(userJid)
            }
            this.mViewCommands.afterApply(cmd)
        }
    }

    /**
     * Override and clear are separate classes. The calls overrideTitle("A"),
     * clearOverriddenTitle(), overrideTitle("B") leave [clear, override "B"] queued, so replay
     * ends with overrideTitle("B").
     */
    inner class OverrideTitleCommand(val title: String) : ViewCommand<IMainView>("overrideTitle", AddToEndSingleStrategy::class.java) {
        override fun apply(view: IMainView) {
            view.overrideTitle(title)
        }
    }

    override fun overrideTitle(title: String) {
        val cmd = OverrideTitleCommand(title)
        this.mViewCommands.beforeApply(cmd)
        val mViews = this.mViews
        if (mViews != null && mViews.isNotEmpty()) {
            for (view in mViews) {
                view.overrideTitle(title)
            }
            this.mViewCommands.afterApply(cmd)
        }
    }

    /**
     * A clear issued after an override stays behind it in the queue and replays after it.
     */
    inner class ClearOverriddenTitleCommand : ViewCommand<IMainView>("clearOverriddenTitle", AddToEndSingleStrategy::class.java) {
        override fun apply(view: IMainView) {
            view.clearOverriddenTitle()
        }
    }

    override fun clearOverriddenTitle() {
        val cmd = ClearOverriddenTitleCommand()
        this.mViewCommands.beforeApply(cmd)
        val mViews = this.mViews
        if (mViews != null && mViews.isNotEmpty()) {
            for (view in mViews) {
                view.clearOverriddenTitle()
            }
            this.mViewCommands.afterApply(cmd)
        }
    }

    /**
     * Stays queued after running, so each view that attaches later calls requestPresence again
     * during replay.
     */
    inner class RequestPresenceCommand : ViewCommand<IMainView>("requestPresence", AddToEndSingleStrategy::class.java) {
        override fun apply(view: IMainView) {
            view.requestPresence()
        }
    }

    override fun requestPresence() {
        val cmd = RequestPresenceCommand()
        this.mViewCommands.beforeApply(cmd)
        val mViews = this.mViews
        if (mViews != null && mViews.isNotEmpty()) {
            for (view in mViews) {
                view.requestPresence()
            }
            this.mViewCommands.afterApply(cmd)
        }
    }

    /**
     * Only the latest visibility is replayed. It is queued independently of the navigation and top
     * bar commands.
     */
    inner class SetToolbarVisibleCommand(val visible: Boolean) :
        ViewCommand<IMainView>("setToolbarVisible", AddToEndSingleStrategy::class.java) {
        override fun apply(view: IMainView) {
            view.setToolbarVisible(visible)
        }
    }

    override fun setToolbarVisible(visible: Boolean) {
        val cmd = SetToolbarVisibleCommand(visible)
        this.mViewCommands.beforeApply(cmd)
        val mViews = this.mViews
        if (mViews != null && mViews.isNotEmpty()) {
            for (view in mViews) {
                view.setToolbarVisible(visible)
            }
            this.mViewCommands.afterApply(cmd)
        }
    }

    /**
     * Keeps the latest flag only: true followed by false leaves just the false command queued.
     */
    inner class SetHasUnreadCompanySmsChatsCommand(val hasUnreadCompanySmsChats: Boolean) :
        ViewCommand<IMainView>("setHasUnreadCompanySmsChats", AddToEndSingleStrategy::class.java) {
        override fun apply(view: IMainView) {
            view.setHasUnreadCompanySmsChats(hasUnreadCompanySmsChats)
        }
    }

    override fun setHasUnreadCompanySmsChats(hasUnreadCompanySmsChats: Boolean) {
        val cmd = SetHasUnreadCompanySmsChatsCommand(hasUnreadCompanySmsChats)
        this.mViewCommands.beforeApply(cmd)
        val mViews = this.mViews
        if (mViews != null && mViews.isNotEmpty()) {
            for (view in mViews) {
                view.setHasUnreadCompanySmsChats(hasUnreadCompanySmsChats)
            }
            this.mViewCommands.afterApply(cmd)
        }
    }

    /**
     * Keeps the latest value only, which is replayed to each view that attaches.
     */
    inner class SetMeetingsTabVisibilityCommand(val showMeetings: Boolean) :
        ViewCommand<IMainView>("setMeetingsTabVisibility", AddToEndSingleStrategy::class.java) {
        override fun apply(view: IMainView) {
            view.setMeetingsTabVisibility(showMeetings)
        }
    }

    override fun setMeetingsTabVisibility(showMeetings: Boolean) {
        val cmd = SetMeetingsTabVisibilityCommand(showMeetings)
        this.mViewCommands.beforeApply(cmd)
        val mViews = this.mViews
        if (mViews != null && mViews.isNotEmpty()) {
            for (view in mViews) {
                view.setMeetingsTabVisibility(showMeetings)
            }
            // As in every method here, afterApply is skipped when no view is attached. For
            // AddToEndSingle this makes no difference to the queue, because that strategy's
            // afterApply leaves the queue unchanged.
            this.mViewCommands.afterApply(cmd)
        }
    }
}

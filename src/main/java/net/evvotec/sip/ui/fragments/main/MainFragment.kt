/*
 * Runs the main screen. It holds a toolbar with avatar, title, presence icon and connection
 * progress, a pager of section pages that cannot be swiped, a bottom navigation bar, a floating
 * action button and four notice bars. A section's position in mainSections is both its navigation
 * item id and its pager page index, and selections go from the bar to the presenter and back as
 * showContentFragment. Presenters drive the screen through the view interfaces, and many methods
 * here call back through mainFragmentPresenter.viewState instead of touching views directly.
 * initUi builds the pager adapter, menu, listeners and the three ConstraintSets that the bar show
 * and hide methods later animate between. Back presses, dialog button callbacks and activity
 * results are offered to the current page or child fragments first.
 */
package net.evvotec.sip.ui.fragments.main

import android.annotation.SuppressLint
import android.content.Intent
import android.os.Bundle
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.view.animation.AccelerateDecelerateInterpolator
import androidx.annotation.IdRes
import androidx.constraintlayout.widget.ConstraintSet
import androidx.core.view.isVisible
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.transition.ChangeBounds
import androidx.transition.TransitionManager
import by.kirich1409.viewbindingdelegate.viewBindingFragment
import com.arellomobile.mvp.presenter.InjectPresenter
import com.arellomobile.mvp.presenter.PresenterType
import com.arellomobile.mvp.presenter.ProvidePresenter
import com.arellomobile.mvp.presenter.ProvidePresenterTag
import com.bumptech.glide.RequestManager
import com.google.android.material.navigation.NavigationBarView
import com.necam.mobileuc.R
import javax.inject.Inject
import net.evvotec.anymeeting.common.ui.MeetingIntentParser
import net.evvotec.sip.databinding.FragmentMainBinding
import net.evvotec.sip.databinding.TopBarBinding
import net.evvotec.sip.di.application.user.HasUserComponent
import net.evvotec.sip.di.application.user.UserComponent
import net.evvotec.sip.di.application.user.main.MainComponent
import net.evvotec.sip.domain.model.contact.ProfileData
import net.evvotec.sip.domain.model.releasenotes.ReleaseNotes
import net.evvotec.sip.domain.model.voicemail.VoicemailsServiceInfo
import net.evvotec.sip.service.CallState
import net.evvotec.sip.ui.CreateChatActivity
import net.evvotec.sip.ui.ProfileActivity
import net.evvotec.sip.ui.component.adapters.main.SectionsPagerAdapter
import net.evvotec.sip.ui.component.util.applyGlideDefaults
import net.evvotec.sip.ui.component.widgets.BottomNavigationView
import net.evvotec.sip.ui.component.widgets.SnackBarHelper
import net.evvotec.sip.ui.component.widgets.floatingbutton.FloatingActionButtonMode
import net.evvotec.sip.ui.dialogs.AppRatingDialog
import net.evvotec.sip.ui.dialogs.BatteryOptimizationsDialog
import net.evvotec.sip.ui.dialogs.CallPermissionsDisabledDialog
import net.evvotec.sip.ui.dialogs.NotificationsDisabledDialog
import net.evvotec.sip.ui.dialogs.ReleaseNotesDialog
import net.evvotec.sip.ui.fragments.BaseFragment
import net.evvotec.sip.ui.fragments.ContactsFragment
import net.evvotec.sip.ui.fragments.IListRefreshFragment
import net.evvotec.sip.ui.fragments.SuggestionsPagerFragment
import net.evvotec.sip.ui.mvp.model.main.MainSections
import net.evvotec.sip.ui.mvp.model.presence.BatteryOptimizationsBarContent
import net.evvotec.sip.ui.mvp.model.presence.CallPermissionsDisabledBarContent
import net.evvotec.sip.ui.mvp.model.presence.DndBarContent
import net.evvotec.sip.ui.mvp.model.presence.DndExBarContent
import net.evvotec.sip.ui.mvp.model.presence.NotificationDisabledBarContent
import net.evvotec.sip.ui.mvp.model.presence.ScheduledSilentBarContent
import net.evvotec.sip.ui.mvp.model.presence.SimpleSilentBarContent
import net.evvotec.sip.ui.mvp.model.presence.TopBarContent
import net.evvotec.sip.ui.mvp.model.presence.UiPresenceStatus
import net.evvotec.sip.ui.mvp.presenters.IpsConnectionPresenter
import net.evvotec.sip.ui.mvp.presenters.PresencePresenter
import net.evvotec.sip.ui.mvp.presenters.main.MainFragmentPresenter
import net.evvotec.sip.ui.mvp.presenters.main.ReleaseNotesPresenter
import net.evvotec.sip.ui.mvp.views.IIpsConnectionView
import net.evvotec.sip.ui.mvp.views.IPresenceView
import net.evvotec.sip.ui.mvp.views.main.IMainView
import net.evvotec.sip.ui.mvp.views.main.IReleaseNotesView
import net.evvotec.sip.ui.navigation.messaging.MessagingSmartRouter
import net.evvotec.sipdata.utils.TextUtil
import net.evvotec.sipdata.utils.time.TimeUtils

/**
 * Serves as the view for four presenters and listens for the release notes dialog closing.
 */
class MainFragment :
    BaseFragment(R.layout.fragment_main),
    IMainView,
    IIpsConnectionView,
    IPresenceView,
    IReleaseNotesView,
    ReleaseNotesDialog.Listener {

    /**
     * Loads the profile avatar into the toolbar in showProfile.
     */
    @Inject
    lateinit var glideRequestManager: RequestManager

    /**
     * Maps section tags to positions; each position is used both as a navigation menu item id and
     * as a pager index.
     */
    @Inject
    lateinit var mainSections: MainSections

    /**
     * Its onChatOpened callback is set in initUi and cleared in onDestroy, so the router stops
     * reporting to this fragment once it is destroyed.
     */
    @Inject
    lateinit var messagingSmartRouter: MessagingSmartRouter

    /**
     * Created by provideMainPresenter with the MainComponent; most view calls in this class go
     * through its viewState.
     */
    @InjectPresenter(type = PresenterType.WEAK)
    lateinit var mainFragmentPresenter: MainFragmentPresenter

    /**
     * Built from the user component; setupToolbar calls setShowProgress(true) on it.
     */
    @InjectPresenter(type = PresenterType.WEAK)
    lateinit var ipsConnectionPresenter: IpsConnectionPresenter

    /**
     * Kept under the tag from providePresencePresenterTag; showProfile and setCurrentUserJid
     * update its currentUserJid.
     */
    @InjectPresenter(type = PresenterType.WEAK)
    lateinit var presencePresenter: PresencePresenter

    /**
     * Told through onReleaseNotesClosed when the release notes dialog has been closed.
     */
    @InjectPresenter
    lateinit var releaseNotesPresenter: ReleaseNotesPresenter

    private val binding: FragmentMainBinding by viewBindingFragment()

    /**
     * Null until setupViewPager runs; every page lookup goes through it with a null check, and
     * without it the lookup is skipped.
     */
    private var sectionsPagerAdapter: SectionsPagerAdapter? = null
    /**
     * Last presence visibility the presenter asked for, kept so updatePresenceVisibility can show
     * the icon again once the connection progress hides.
     */
    private var isPresenceVisible: Boolean = false

    /**
     * These three layouts are built by setupNavigationBar; any show or hide bar call before that
     * throws, as they are lateinit.
     */
    private lateinit var defaultBarsConstraintSet: ConstraintSet
    private lateinit var navigationAndTopBarsHiddenConstraintSet: ConstraintSet
    private lateinit var navigationBarHiddenConstraintSet: ConstraintSet
    /**
     * One transition shared by all three bar layouts: bounds change over
     * NAVIGATION_ANIMATION_DURATION_MS (120 ms), easing in and out.
     */
    private val hideBarsAnimationTransition = ChangeBounds().apply {
        setDuration(NAVIGATION_ANIMATION_DURATION_MS)
        setInterpolator(AccelerateDecelerateInterpolator())
    }

    /**
     * Title of the selected section; shown only while overriddenTitle is empty.
     */
    private var originTitle: CharSequence = ""

    /** The user session's component from the hosting activity, for the presenters made here. */
    private val userComponent: UserComponent?
        get() = (activity as? HasUserComponent)?.userComponent

    /**
     * When not empty it is shown in place of originTitle; an empty value means no override.
     */
    private var overriddenTitle: CharSequence = ""

    /**
     * Returns false; the title is written into toolbarScreenTitle by updateTitle instead.
     */
    override fun isActionBarTitleEnabled(): Boolean = false

    override fun updateFragmentTitle(title: CharSequence) {
        originTitle = title
        updateTitle()
    }

    /**
     * Looks up the menu item whose id is the section position and sends its title through
     * viewState, then selects that id. If no item has the id, or it has no title, only
     * selectedItemId is set.
     */
    override fun setNavigationItemSelected(@IdRes itemId: Int) {
        binding.navigation.apply {
            val menuItem = menu.findItem(itemId)
            if (menuItem != null) {
                menuItem.title?.let { title ->
                    mainFragmentPresenter.viewState.updateFragmentTitle(title)
                }
            }
            selectedItemId = itemId
        }
    }

    /**
     * Refreshes only once the presence presenter is ready; calls made earlier are dropped, not
     * queued.
     */
    override fun requestPresence() {
        if (presencePresenter.isReady) {
            presencePresenter.refreshPresence()
        }
    }

    override fun setAppTitleShown(shown: Boolean) {
    }

    override fun setTitleShown(shown: Boolean, title: CharSequence) {
    }

    /**
     * Starts or stops the progress only when its running state differs, so repeating the same flag
     * changes just the visibility. The presence icon is then worked out again because it must stay
     * hidden while progress shows.
     */
    override fun setConnectingTitleShown(show: Boolean) {
        binding.toolbarLayout.toolbarConnectionProgress.apply {
            visibility = if (show) View.VISIBLE else View.GONE
            when {
                show && !isRunning -> start()
                !show && isRunning -> stop()
            }
        }
        updatePresenceVisibility()
    }

    override fun setPresenceVisibility(isVisible: Boolean) {
        isPresenceVisible = isVisible
        updatePresenceVisibility()
    }

    override fun setMoodVisibility(isVisible: Boolean) {
    }

    /**
     * Sets the icon and its spoken description from the status, then picks the mode bar. OFF_WORK,
     * VACATIONING and OUT_SICK give DndExBarContent, DND gives DndBarContent, all with
     * CLEAR_STATUS as click action. Any other status shows the presenter's current silent mode
     * event instead.
     */
    override fun updatePresence(uiPresenceStatus: UiPresenceStatus) {
        binding.toolbarLayout.toolbarPresenceIcon.apply {
            setImageResource(uiPresenceStatus.iconRes)
            contentDescription = resources.getString(uiPresenceStatus.textRes)
        }
        if (uiPresenceStatus == UiPresenceStatus.OFF_WORK ||
            uiPresenceStatus == UiPresenceStatus.VACATIONING ||
            uiPresenceStatus == UiPresenceStatus.OUT_SICK ||
            uiPresenceStatus == UiPresenceStatus.DND
        ) {
            mainFragmentPresenter.viewState.showTopBar(
                if (uiPresenceStatus == UiPresenceStatus.DND) {
                    DndBarContent(uiPresenceStatus.textRes)
                } else {
                    DndExBarContent(uiPresenceStatus.textRes)
                },
                MainFragmentPresenter.TopBarClickAction.CLEAR_STATUS
            )
        } else {
            val simpleSilentEvent = mainFragmentPresenter.silentModeRepository.currentSilentModeEvent
            mainFragmentPresenter.showSilentModeEvent(simpleSilentEvent)
        }
    }

    override fun setCurrentUserJid(currentUserJid: String?) {
        val presencePresenter = presencePresenter
        // Sets the jid and refreshes only when the presenter is ready and TextUtil.isEqual finds
        // the jid changed, so repeating the same jid costs no refresh.
        if (presencePresenter.isReady && !TextUtil.isEqual(presencePresenter.currentUserJid, currentUserJid)) {
            presencePresenter.currentUserJid = currentUserJid
            presencePresenter.refreshPresence()
        }
    }

    override fun updateMoodMessage(text: String?) {
    }

    /**
     * Uses the same ready and changed jid check as setCurrentUserJid before refreshing presence.
     */
    override fun showProfile(profileData: ProfileData) {
        presencePresenter.apply {
            val jid = currentUserJid
            val newJid = profileData.jid
            if (isReady && !TextUtil.isEqual(jid, newJid)) {
                currentUserJid = newJid
                refreshPresence()
            }
        }
        // Loads the avatar URL cropped to a circle, with ic_main_avatar as placeholder while it
        // loads.
        glideRequestManager
            .load(profileData.avatarUrl)
            .applyGlideDefaults(requireContext())
            .placeholder(R.drawable.ic_main_avatar)
            .circleCrop()
            .into(binding.toolbarLayout.toolbarAvatar)
    }

    /**
     * The badge belongs to the messaging section's position. Unread company SMS chats give a
     * hexagon badge, otherwise a circle.
     */
    override fun setHasUnreadCompanySmsChats(hasUnread: Boolean) {
        val menuId = mainSections.getPositionForTag("MessagingFragment")
        binding.navigation.setBadgeShape(
            menuId,
            if (hasUnread) BottomNavigationView.BadgeShape.HEXAGON else BottomNavigationView.BadgeShape.CIRCLE
        )
        // A counter above zero is drawn again so the new shape shows, always as a non-warning
        // badge; a zero counter is left alone.
        val counter = binding.navigation.getValueForBadge(menuId)
        if (counter > 0) {
            binding.navigation.updateCounterBadge(menuId, counter, false)
        }
    }

    /**
     * Call states reach the contacts page only if the adapter exists and that page is a created
     * ContactsFragment; otherwise they are dropped.
     */
    fun updateStatesOfCalls(statesOfCalls: List<CallState>) {
        val contactsFragment = sectionsPagerAdapter?.let { adapter ->
            adapter.getFragment(adapter.mainSections.getPositionForTag("ContactsFragment")) as? ContactsFragment
        }
        contactsFragment?.updateStatesOfCalls(statesOfCalls)
    }

    override fun setMeetingsTabVisibility(isVisible: Boolean) {
        val itemId = mainSections.getPositionForTag("MeetingsFragment")
        // Relies on setupNavigationBar having added an item at the meetings position.
        binding.navigation.menu.findItem(itemId).isVisible = isVisible
    }

    override fun setToolbarVisible(isVisible: Boolean) {
        binding.toolbarLayout.toolbarLayoutRoot.isVisible = isVisible
        binding.topFragment.isVisible = isVisible
    }

    override fun overrideTitle(title: String) {
        overriddenTitle = title
        updateTitle()
    }

    override fun clearOverriddenTitle() {
        overriddenTitle = ""
        updateTitle()
    }

    /**
     * Anchors the snackbar to the navigation bar and attaches it to the root view; always returns
     * true.
     */
    override fun showSnackBar(snackBarHelper: SnackBarHelper): Boolean = snackBarHelper.apply {
        anchorTo(R.id.navigation)
        attachTo(binding.root)
    }.let { true }

    /**
     * Picks the bar by content type, then fills icon, title, message, optional subtitle and
     * background, makes it visible and sets its click action. A null action counts as NO_ACTION.
     */
    override fun showTopBar(topBarContent: TopBarContent?, topBarAction: MainFragmentPresenter.TopBarClickAction?) {
        // Returns silently when the fragment has no context or there is nothing to show.
        val context = context ?: return
        topBarContent ?: return
        val topBarAction = topBarAction ?: MainFragmentPresenter.TopBarClickAction.NO_ACTION
        val binding = getTopBarBinding(topBarContent)
        binding.apply {
            icon.setImageResource(topBarContent.iconRes)
            title.text = topBarContent.getTitle(context)
            message.run {
                // Scheduled silent content formats its message with the suspend time from its
                // timestamp; every other content uses the plain message resource.
                if (topBarContent is ScheduledSilentBarContent) {
                    text = getString(
                        topBarContent.messageRes,
                        TimeUtils.getFormattedSuspendTime(context, topBarContent.timestamp)
                    )
                } else {
                    setText(topBarContent.messageRes)
                }
            }
            subtitle.apply {
                val subtitleRes = topBarContent.subtitleRes
                // A subtitleRes of -1 marks content with no subtitle, and the subtitle view is
                // then hidden.
                if (subtitleRes == -1) {
                    visibility = View.GONE
                } else {
                    setText(subtitleRes)
                    setTextColor(topBarContent.getSubtitleColor(context))
                    visibility = View.VISIBLE
                }
            }
            root.apply {
                val backgroundColor = topBarContent.getBackgroundColor(context)
                setBackgroundColor(backgroundColor)
                visibility = View.VISIBLE
            }
            // Set on every call, so a bar reused for other content never keeps the previous
            // content's click action.
            handleTopBarClick(binding, topBarAction)
        }
    }

    override fun showTeleAgentError(isShown: Boolean) {
    }

    override fun setFloatingButtonMode(mode: FloatingActionButtonMode) {
        binding.floatingActionBtn.mode = mode
    }

    override fun showFloatingActionButton() {
        binding.floatingActionBtn.show()
    }

    override fun hideFloatingActionButton() {
        binding.floatingActionBtn.hide()
    }

    override fun openBatteryOptimizationsDialog(packageName: String) {
        BatteryOptimizationsDialog.Builder(this, packageName).show()
    }

    /**
     * Each hide clears the bar's click listener before hiding it, through hideTopBar.
     */
    override fun hideBatteryOptimizationsBar() {
        binding.batteryOptimizationsBar.hideTopBar()
    }

    override fun openCallPermissionsDisabledDialog(packageName: String) {
        CallPermissionsDisabledDialog.Builder(this, packageName).show()
    }

    override fun hideCallPermissionsDisabledBar() {
        binding.callPermissionsDisabledBar.hideTopBar()
    }

    override fun openNotificationsDisabledDialog(packageName: String) {
        NotificationsDisabledDialog.Builder(this, packageName).show()
    }

    override fun hideNotificationsDisabledBar() {
        binding.notificationsDisabledBar.hideTopBar()
    }

    override fun hideModeBar() {
        binding.modeBar.hideTopBar()
    }

    override fun openProfile() {
        val context = requireContext()
        context.startActivity(Intent(context, ProfileActivity::class.java))
    }

    override fun openSilentModeSettings() {
        startActivity(
            Intent(context, ProfileActivity::class.java).putExtra("extra_open_fragment", 5)
        )
    }

    fun setMeetingDisconnected(isDisconnected: Boolean) {
        mainFragmentPresenter.isMeetingDisconnected = isDisconnected
    }

    fun onVoicemailsInfoChanged(info: VoicemailsServiceInfo) {
        mainFragmentPresenter.onVoicemailsInfoUpdated(info)
    }

    /**
     * Only reaches the dial pad if the hosting activity implements ICallback; otherwise the tap
     * does nothing.
     */
    override fun openDialPad(v: View) {
        (activity as? ICallback)?.openDialPad(v)
    }

    /**
     * Skipped while the fragment has no context; the warning variant below differs only in the
     * isWarning flag.
     */
    override fun showCounterBadge(menuId: Int, counters: Int) {
        if (context != null) {
            showCounterBadge(menuId, counters, false)
        }
    }

    override fun showWarningCounterBadge(menuId: Int, counters: Int) {
        if (context != null) {
            showCounterBadge(menuId, counters, true)
        }
    }

    private fun showCounterBadge(menuId: Int, counters: Int, isWarning: Boolean) {
        binding.navigation.updateCounterBadge(menuId, counters, isWarning)
    }

    override fun hideCounterBadge(menuId: Int) {
        binding.navigation.hideCounterBadge(menuId)
    }

    override fun showAppRatingDialog() {
        AppRatingDialog.Builder(this).show()
    }

    override fun hideChatCreationOptions() {
    }

    /**
     * menuId is used as the pager index; the page changes without animation.
     */
    override fun showContentFragment(menuId: Int) {
        binding.pager.setCurrentItem(menuId, false)
    }

    /**
     * The presenter turns the tag into a section id, which is selected through viewState. Then the
     * options menu is reassigned to the new page.
     */
    fun showContentFragment(startDestinationTag: String?) {
        with(mainFragmentPresenter) {
            viewState.setNavigationItemSelected(getSectionId(startDestinationTag))
            viewState.invalidateMenu()
        }
    }

    /**
     * Posted to the pager's queue, so the refresh runs after the current message; only pages that
     * implement IListRefreshFragment refresh.
     */
    override fun refreshContentFragment(menuId: Int) {
        binding.pager.post { handleRefreshContentFragment(menuId) }
    }

    /**
     * Does nothing while detached. With CLEAR_TOP plus SINGLE_TOP an existing CreateChatActivity
     * in the task is brought forward with this intent rather than stacked again.
     */
    override fun startChatCreation() {
        context?.also { context ->
            val isGroupMmsCreationEnabled = mainFragmentPresenter.isGroupMmsAvailableForCreation()
            val skipChatCreation = !mainFragmentPresenter.isChatCreationAvailable()
            val intent = Intent(context, CreateChatActivity::class.java)
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_SINGLE_TOP)
            intent.putExtra("skip_chat_creation", skipChatCreation)
            intent.putExtra("group_mms_channel_creation_enabled", isGroupMmsCreationEnabled)
            context.startActivity(intent)
        }
    }

    /**
     * beginDelayedTransition must come before applyTo so the constraint change is animated instead
     * of jumping.
     */
    override fun hideNavigationBar() {
        TransitionManager.beginDelayedTransition(binding.root, hideBarsAnimationTransition)
        navigationBarHiddenConstraintSet.applyTo(binding.root)
    }

    override fun showNavigationAndTopBars() {
        TransitionManager.beginDelayedTransition(binding.root, hideBarsAnimationTransition)
        defaultBarsConstraintSet.applyTo(binding.root)
    }

    override fun hideNavigationAndTopBars() {
        TransitionManager.beginDelayedTransition(binding.root, hideBarsAnimationTransition)
        navigationAndTopBarsHiddenConstraintSet.applyTo(binding.root)
    }

    override fun showReleaseNotes(notes: ReleaseNotes) {
        ReleaseNotesDialog.Builder(this, notes).show()
    }

    override fun onReleaseNotesClosed(notes: ReleaseNotes) {
        releaseNotesPresenter.markReleaseNotesShown(notes)
    }

    /**
     * setupViewPager and setupNavigationBar run before setupContent, since selecting the start
     * section needs the menu item to find its title and the adapter to show the page.
     */
    override fun initUi(view: View, savedInstanceState: Bundle?) {
        setupToolbar()
        setupTopFragment()
        setupViewPager()
        setupNavigationBar()
        setupContent()
        setupFloatingActionButton()

        clearOverriddenTitle()

        // Tells the presenter whether an opened chat is visible; cleared again in onDestroy.
        messagingSmartRouter.onChatOpened = { isVisible -> mainFragmentPresenter.setMessagingVisibility(isVisible) }
    }

    @ProvidePresenter(type = PresenterType.WEAK)
    fun provideMainPresenter(): MainFragmentPresenter = MainFragmentPresenter(getComponent(MainComponent::class.java))

    /**
     * Fixed tags under which the presence and IPS connection presenters are kept for this screen.
     */
    @ProvidePresenterTag(presenterClass = PresencePresenter::class, type = PresenterType.WEAK)
    fun providePresencePresenterTag(): String = "PresencePresenterMainFragment"

    @ProvidePresenterTag(presenterClass = IpsConnectionPresenter::class, type = PresenterType.WEAK)
    fun provideIpsConnectionPresenterTag(): String = "IpsConnectionPresenterMainFragment"

    /**
     * Hands over the main presenter's presence silent mode only when that presenter is ready, else
     * null.
     */
    @ProvidePresenter(type = PresenterType.WEAK)
    fun providePresencePresenter(): PresencePresenter =
        PresencePresenter(
            userComponent,
            if (mainFragmentPresenter.isReady) {
                mainFragmentPresenter.silentModeRepository.presenceSilentMode
            } else {
                null
            },
            false
        )

    @ProvidePresenter(type = PresenterType.WEAK)
    fun provideIpsConnectionPresenter(): IpsConnectionPresenter = IpsConnectionPresenter(userComponent)

    @ProvidePresenter
    fun provideReleaseNotesPresenter(): ReleaseNotesPresenter =
        ReleaseNotesPresenter(getComponent(MainComponent::class.java))

    /**
     * True only when a MainComponent was found and has injected this fragment.
     */
    override fun injectDependencies(): Boolean = getComponent(MainComponent::class.java)
        ?.apply { inject(this@MainFragment) } != null

    override fun onStart() {
        super.onStart()
        mainFragmentPresenter.onViewStarted()
    }

    /**
     * The current page handles back first. If it declines, the presenter's navigationHistory is
     * popped and that section is selected again; with an empty history the base class decides.
     * Every other path returns true.
     */
    override fun onBackPressed(): Boolean {
        var result = false
        sectionsPagerAdapter?.let { adapter ->
            val pagerFragment = adapter.getFragment(binding.pager.currentItem) as? BaseFragment
            result = pagerFragment?.onBackPressed() ?: false
        }
        if (!result) {
            with(mainFragmentPresenter) {
                val sectionTitle = navigationHistory.pop()
                return if (sectionTitle != null) {
                    viewState.setNavigationItemSelected(getSectionId(sectionTitle))
                    true
                } else {
                    super.onBackPressed()
                }
            }
        }
        return true
    }

    /**
     * The current page gets the dialog callback first; its non-null answer is returned, otherwise
     * the base class handles it. Positive and dismiss callbacks below work the same way.
     */
    override fun onNegativeButton(dialog: DialogFragment, id: Int): Boolean {
        sectionsPagerAdapter?.let { adapter ->
            val pagerFragment = adapter.getFragment(binding.pager.currentItem) as? BaseFragment
            val result = pagerFragment?.onNegativeButton(dialog, id)
            if (result != null) {
                return result
            }
        }
        return super.onNegativeButton(dialog, id)
    }

    override fun onPositiveButton(dialog: DialogFragment, id: Int): Boolean {
        sectionsPagerAdapter?.let { adapter ->
            val pagerFragment = adapter.getFragment(binding.pager.currentItem) as? BaseFragment
            val result = pagerFragment?.onPositiveButton(dialog, id)
            if (result != null) {
                return result
            }
        }
        return super.onPositiveButton(dialog, id)
    }

    override fun onDismiss(dialog: DialogFragment, id: Int): Boolean {
        sectionsPagerAdapter?.let { adapter ->
            val pagerFragment = adapter.getFragment(binding.pager.currentItem) as? BaseFragment
            val result = pagerFragment?.onDismiss(dialog, id)
            if (result != null) {
                return result
            }
        }
        return super.onDismiss(dialog, id)
    }

    /**
     * Posted so it runs after the current message, once the pager's current item is settled.
     */
    override fun invalidateMenu() {
        binding.pager.post { invokeInvalidateMenu() }
    }

    /**
     * Adds the suggestions fragment only when none with its tag is present, so a recreated view
     * does not stack a second copy.
     */
    @SuppressLint("CommitTransaction")
    private fun setupTopFragment() {
        childFragmentManager.run {
            if (findFragmentByTag("SuggestionsPagerFragment") as SuggestionsPagerFragment? == null) {
                beginTransaction()
                    .replace(R.id.top_fragment, SuggestionsPagerFragment(), "SuggestionsPagerFragment")
                    .commit()
            }
        }
    }

    private fun setupNavigationBar() {
        binding.navigation.run {
            // One item a section; the item id is the section's position in the pager.
            if (menu.size() == 0) {
                mainSections.sections.forEachIndexed { position, section ->
                    menu.add(Menu.NONE, position, position, section.titleRes).setIcon(section.iconRes)
                }
            }
            labelVisibilityMode = NavigationBarView.LABEL_VISIBILITY_LABELED
            setOnNavigationItemSelectedListener { handleNavigationItemSelected(it) }
        }

        // Copies the layout as it stands. The floating button and the four notice bars ignore
        // visibility, so applying the set leaves their current visibility unchanged.
        val defaultBarsConstraintSet = ConstraintSet().also { constraintSet ->
            constraintSet.clone(binding.root)
            constraintSet.apply {
                setVisibilityMode(R.id.floating_action_btn, ConstraintSet.VISIBILITY_MODE_IGNORE)
                setVisibilityMode(R.id.call_permissions_disabled_bar, ConstraintSet.VISIBILITY_MODE_IGNORE)
                setVisibilityMode(R.id.notifications_disabled_bar, ConstraintSet.VISIBILITY_MODE_IGNORE)
                setVisibilityMode(R.id.battery_optimizations_bar, ConstraintSet.VISIBILITY_MODE_IGNORE)
                setVisibilityMode(R.id.mode_bar, ConstraintSet.VISIBILITY_MODE_IGNORE)
            }
        }
        this.defaultBarsConstraintSet = defaultBarsConstraintSet

        // In ConstraintSet side 3 is TOP and 4 is BOTTOM: connect(navigation, 3, PARENT_ID, 4)
        // places the bar's top at the parent's bottom, and each notice bar's bottom goes to the
        // parent's top. The transition thus slides all of them out of view.
        val navigationAndTopBarsHiddenConstraintSet = ConstraintSet().also { constraintSet ->
            constraintSet.clone(binding.root)
            constraintSet.apply {
                clear(R.id.navigation, 4)
                clear(R.id.call_permissions_disabled_bar, 3)
                clear(R.id.notifications_disabled_bar, 3)
                clear(R.id.battery_optimizations_bar, 3)
                clear(R.id.mode_bar, 3)
                connect(R.id.navigation, 3, ConstraintSet.PARENT_ID, 4)
                connect(R.id.call_permissions_disabled_bar, 4, ConstraintSet.PARENT_ID, 3)
                connect(R.id.notifications_disabled_bar, 4, ConstraintSet.PARENT_ID, 3)
                connect(R.id.battery_optimizations_bar, 4, ConstraintSet.PARENT_ID, 3)
                connect(R.id.mode_bar, 4, ConstraintSet.PARENT_ID, 3)
                setVisibilityMode(R.id.floating_action_btn, ConstraintSet.VISIBILITY_MODE_IGNORE)
                setVisibilityMode(R.id.call_permissions_disabled_bar, ConstraintSet.VISIBILITY_MODE_IGNORE)
                setVisibilityMode(R.id.notifications_disabled_bar, ConstraintSet.VISIBILITY_MODE_IGNORE)
                setVisibilityMode(R.id.battery_optimizations_bar, ConstraintSet.VISIBILITY_MODE_IGNORE)
                setVisibilityMode(R.id.mode_bar, ConstraintSet.VISIBILITY_MODE_IGNORE)
            }
        }
        this.navigationAndTopBarsHiddenConstraintSet = navigationAndTopBarsHiddenConstraintSet

        // Moves only the navigation bar below the parent; the notice bars keep their places.
        val navigationBarHiddenConstraintSet = ConstraintSet().also { constraintSet ->
            constraintSet.clone(binding.root)
            constraintSet.apply {
                clear(R.id.navigation, 4)
                connect(R.id.navigation, 3, ConstraintSet.PARENT_ID, 4)
                setVisibilityMode(R.id.floating_action_btn, ConstraintSet.VISIBILITY_MODE_IGNORE)
                setVisibilityMode(R.id.call_permissions_disabled_bar, ConstraintSet.VISIBILITY_MODE_IGNORE)
                setVisibilityMode(R.id.notifications_disabled_bar, ConstraintSet.VISIBILITY_MODE_IGNORE)
                setVisibilityMode(R.id.battery_optimizations_bar, ConstraintSet.VISIBILITY_MODE_IGNORE)
                setVisibilityMode(R.id.mode_bar, ConstraintSet.VISIBILITY_MODE_IGNORE)
            }
        }
        this.navigationBarHiddenConstraintSet = navigationBarHiddenConstraintSet
    }

    /**
     * Enables the options menu only on the page at the current pager position and turns it off on
     * the others; cleared references are skipped.
     */
    private fun invokeInvalidateMenu() {
        sectionsPagerAdapter?.run {
            val activePosition = binding.pager.currentItem
            for ((position, fragment) in fragmentReferences) {
                fragment.get()?.setHasOptionsMenu(position == activePosition)
            }
        }
    }

    private fun handleToolbarNavigationClick(v: View) = mainFragmentPresenter.onProfileClick()

    /**
     * Titleless items are not passed to the presenter; the selection is always accepted by
     * returning true.
     */
    fun handleNavigationItemSelected(item: MenuItem): Boolean {
        val title = item.title
        if (title != null) {
            mainFragmentPresenter.processNavigation(item.itemId, title)
        }
        return true
    }

    private fun handleRefreshContentFragment(menuId: Int) {
        sectionsPagerAdapter?.getFragment(menuId)
            ?.let { fragment ->
                (fragment as? IListRefreshFragment)?.refreshList()
            }
    }

    fun handleTopBarClickAction(action: MainFragmentPresenter.TopBarClickAction, v: View) {
        mainFragmentPresenter.onTopBarClick(action)
    }

    /**
     * The tap opens the dial pad or chat creation by mode; other modes ignore it.
     */
    private fun handleFloatingActionButtonClick(v: View) {
        when (binding.floatingActionBtn.mode) {
            FloatingActionButtonMode.DIAL_PAD -> mainFragmentPresenter.viewState.openDialPad(v)
            FloatingActionButtonMode.CHAT_CREATION -> mainFragmentPresenter.viewState.startChatCreation()
            else -> {}
        }
    }

    /**
     * A when with no else branch compiles only if these cases cover every content type. The
     * permission, notification and battery contents each have their own bar, while all mode and
     * silent contents share modeBar, so a later one replaces the earlier.
     */
    private fun getTopBarBinding(content: TopBarContent): TopBarBinding {
        return when (content) {
            is BatteryOptimizationsBarContent -> binding.batteryOptimizationsBar
            is NotificationDisabledBarContent -> binding.notificationsDisabledBar
            is CallPermissionsDisabledBarContent -> binding.callPermissionsDisabledBar
            is DndBarContent, is DndExBarContent, is ScheduledSilentBarContent, is SimpleSilentBarContent -> binding.modeBar
        }
    }

    /**
     * NO_ACTION removes any listener, so the bar stops taking clicks.
     */
    private fun handleTopBarClick(binding: TopBarBinding, action: MainFragmentPresenter.TopBarClickAction) {
        if (action == MainFragmentPresenter.TopBarClickAction.NO_ACTION) {
            binding.root.setOnClickListener(null)
        } else {
            binding.root.setOnClickListener { v -> handleTopBarClickAction(action, v) }
        }
    }

    private fun TopBarBinding.hideTopBar() {
        handleTopBarClick(this, MainFragmentPresenter.TopBarClickAction.NO_ACTION)
        root.isVisible = false
    }

    /**
     * The tag is removed after reading, so a later initUi run, such as after the view is
     * recreated, does not jump back to the start section.
     */
    private fun setupContent() {
        val startDestinationTag = arguments?.getString(ARG_START_CONTENT_FRAGMENT_TAG)
        arguments?.remove(ARG_START_CONTENT_FRAGMENT_TAG)
        showContentFragment(startDestinationTag)
    }

    private fun setupFloatingActionButton() = with(binding.floatingActionBtn) {
        setOnClickListener { handleFloatingActionButtonClick(it) }
    }

    private fun setupToolbar() {
        binding.toolbarLayout.toolbarAvatar.setOnClickListener { handleToolbarNavigationClick(it) }
        // The avatar tap goes to the presenter's onProfileClick.
        ipsConnectionPresenter.setShowProgress(true)
    }

    private fun setupViewPager() {
        sectionsPagerAdapter = SectionsPagerAdapter(this, mainSections, childFragmentManager)
        binding.pager.apply {
            // Swiping is off; pages change only through showContentFragment.
            isUserInputEnabled = false
            adapter = sectionsPagerAdapter
        }
    }

    /**
     * Progress takes priority: the presence icon is hidden while progress is visible, and
     * otherwise follows isPresenceVisible.
     */
    private fun updatePresenceVisibility() {
        if (binding.toolbarLayout.toolbarConnectionProgress.isVisible) {
            binding.toolbarLayout.toolbarPresenceIcon.isVisible = false
        } else {
            binding.toolbarLayout.toolbarPresenceIcon.isVisible = isPresenceVisible
        }
    }

    /**
     * For example, origin "Contacts" with override "2 selected" shows "2 selected", and clearing
     * the override shows "Contacts" again. The text is written only when it changed.
     */
    private fun updateTitle() {
        val title = if (overriddenTitle.isNotEmpty()) overriddenTitle else originTitle
        binding.toolbarLayout.toolbarScreenTitle.apply {
            if (text != title) {
                text = title
            }
        }
    }

    /**
     * With no adapter nothing happens. If the meetings page exists it gets the event now.
     * Otherwise a callback on the child manager waits for the next MeetingsFragment to start;
     * passing false watches only direct children.
     */
    fun onMeetingModuleEvent(navigationData: MeetingIntentParser.NavigationData) {
        sectionsPagerAdapter?.let { adapter ->
            (adapter.getFragment(adapter.mainSections.getPositionForTag("MeetingsFragment"))
                as? MeetingsFragment)?.onMeetingModuleEvent(navigationData)
                // On a cold start the page is not made yet: it gets the event once it has started.
                ?: childFragmentManager.registerFragmentLifecycleCallbacks(object : FragmentManager.FragmentLifecycleCallbacks() {
                    override fun onFragmentStarted(fm: FragmentManager, f: Fragment) {
                        if (f !is MeetingsFragment) return
                        // Unregistered before delivery, so the event is delivered at most once.
                        fm.unregisterFragmentLifecycleCallbacks(this)
                        f.onMeetingModuleEvent(navigationData)
                    }
                }, false)
        }
    }

    /**
     * The navigation bar alone slides away, leaving the notice bars in place, and the floating
     * button is hidden; onActionModeInactive restores the default layout and the button.
     */
    fun onActionModeActive() {
        mainFragmentPresenter.viewState.hideNavigationBar()
        mainFragmentPresenter.viewState.hideFloatingActionButton()
    }

    fun onActionModeInactive() {
        mainFragmentPresenter.viewState.showNavigationAndTopBars()
        mainFragmentPresenter.viewState.showFloatingActionButton()
    }

    /**
     * The contacts page is told first if it exists; then the presenter updates permissions and
     * after that the presence state.
     */
    fun onPermissionRequestCompleted() {
        sectionsPagerAdapter?.let { adapter ->
            (adapter.getFragment(adapter.mainSections.getPositionForTag("ContactsFragment")) as? ContactsFragment)
                ?.onPermissionRequestCompleted()
        }
        mainFragmentPresenter.onPermissionsUpdated()
        mainFragmentPresenter.refreshPresenceState()
    }

    fun onNestedMeetingScreenVisible(isVisible: Boolean) {
        mainFragmentPresenter.setMeetingsVisibility(isVisible)
    }

    override fun onDestroy() {
        super.onDestroy()
        messagingSmartRouter.onChatOpened = null
    }

    /**
     * Passes each result on to every direct child fragment, but only while the fragment is
     * attached.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (isFragmentAttached) {
            for (fragment in childFragmentManager.fragments) {
                fragment.onActivityResult(requestCode, resultCode, data)
            }
        }
    }

    /**
     * Hosting activities implement this to open the dial pad for the floating action button.
     */
    interface ICallback {
        fun openDialPad(v: View)
    }

    companion object {

        const val TAG = "MainFragment"

        /**
         * Length of the bar show and hide animation in milliseconds.
         */
        private const val NAVIGATION_ANIMATION_DURATION_MS = 120L

        private const val ARG_START_CONTENT_FRAGMENT_TAG = "arg_start_fragment"

        /**
         * A null tag is stored too; setupContent then passes null on to the presenter's
         * getSectionId.
         */
        @JvmStatic
        fun newInstance(startDestinationTag: String?): MainFragment {
            val fragment = MainFragment()
            val bundle = Bundle()
            bundle.putString(ARG_START_CONTENT_FRAGMENT_TAG, startDestinationTag)
            fragment.arguments = bundle
            return fragment
        }
    }
}

/*
 * Hosts a meetings section whose child container, meetings_root, shows a calendar, join or meeting
 * details screen, while an actual meeting starts as a separate MeetingActivity. Child screens and
 * the host call the callback methods, which log and hand each event to MeetingsPresenter. The open
 * methods change the visible screen by reusing a child fragment found by tag or by creating one
 * and replacing the container. The child back stack is the shared state: tags tell which screen is
 * on top, and a host activity that implements ICallback is told about back stack and join screen
 * changes.
 */
package net.evvotec.sip.ui.fragments.main

import android.os.Bundle
import android.view.View
import androidx.fragment.app.Fragment
import by.kirich1409.viewbindingdelegate.viewBinding
import com.arellomobile.mvp.presenter.InjectPresenter
import com.arellomobile.mvp.presenter.ProvidePresenter
import com.necam.mobileuc.R
import javax.inject.Inject
import net.evvotec.anymeeting.calendar.api.CalendarDependencies
import net.evvotec.anymeeting.calendar.api.ICalendarFragmentCallback
import net.evvotec.anymeeting.calendar.ui.fragment.details.MeetingDetailsFragment
import net.evvotec.anymeeting.calendar.ui.fragment.home.HomeFragment
import net.evvotec.anymeeting.calendar.ui.fragment.home.MeetingListReloadListener
import net.evvotec.anymeeting.common.di.Dependencies
import net.evvotec.anymeeting.common.di.HasDependencies
import net.evvotec.anymeeting.common.ui.MeetingIntentParser
import net.evvotec.anymeeting.join.api.JoinDependencies
import net.evvotec.anymeeting.join.ui.fragment.JoinFragment
import net.evvotec.anymeeting.meeting.api.IJoinCallback
import net.evvotec.anymeeting.meeting.api.IMeetingCallback
import net.evvotec.sip.databinding.FragmentMeetingsBinding
import net.evvotec.sip.di.application.user.main.MainComponent
import net.evvotec.sip.di.application.user.main.MeetingsDependenciesProvider
import net.evvotec.sip.ui.MeetingActivity
import net.evvotec.sip.ui.fragments.BaseFragment
import net.evvotec.sip.ui.fragments.IListRefreshFragment
import net.evvotec.sip.ui.mvp.model.main.MainSections
import net.evvotec.sip.ui.mvp.presenters.main.MeetingsPresenter
import net.evvotec.sip.ui.mvp.views.main.IMeetingsView
import net.evvotec.sipdata.utils.log.AppFeature
import net.evvotec.sipdata.utils.log.AppSoftwareLevel
import net.evvotec.sipdata.utils.log.ILogger
import net.evvotec.sipdata.utils.log.lazyLogger

/**
 * Besides acting as the presenter's view, the fragment supplies calendar and join dependencies to
 * its child screens through HasDependencies.
 */
class MeetingsFragment : BaseFragment(R.layout.fragment_meetings), IMeetingsView, MainSections.SectionTaggable,
    HasDependencies, ICalendarFragmentCallback, IJoinCallback, IListRefreshFragment, IMeetingCallback {

    /**
     * Set only by injectDependencies; reading it before a successful injection throws
     * UninitializedPropertyAccessException.
     */
    @Inject
    lateinit var meetingsDependenciesProvider: MeetingsDependenciesProvider

    /**
     * Created through provideMeetingsPresenter rather than a no-arg constructor.
     */
    @InjectPresenter
    lateinit var meetingsPresenter: MeetingsPresenter

    private val binding: FragmentMeetingsBinding by viewBinding(FragmentMeetingsBinding::bind)
    private val logger: ILogger by lazyLogger(this, AppSoftwareLevel.UI.View, AppFeature.User.Meetings)

    /**
     * False when the container is empty or holds any other screen, even if a calendar fragment
     * still exists on the back stack.
     */
    private val isCalendarScreenOpened: Boolean
        get() = childFragmentManager.findFragmentById(R.id.meetings_root)?.tag == CALENDAR_FRAGMENT_TAG

    private val isJoinScreenOpened: Boolean
        get() = childFragmentManager.findFragmentById(R.id.meetings_root)?.tag == JOIN_FRAGMENT_TAG

    /**
     * Optional for the host activity: every call site uses a safe cast, so a host without it gets
     * no notifications.
     */
    interface ICallback {
        fun onJoinScreenVisibilityChanged(isOpened: Boolean)
        fun onBackStackStateChanged(hasBackStackEntries: Boolean)
    }

    /**
     * Each new screen shown over the calendar is added to the back stack, so backStackEntryCount
     * grows by one per such screen and a back press pops it. The calendar, the section's first
     * screen, is not added, so back on it leaves the section. Null args keep the fragment's own
     * arguments.
     */
    private fun replaceFragment(fragment: Fragment, fragmentTag: String?, args: Bundle?) {
        logger.info("[MeetingsFragment.replaceFragment(), fragmentTag:$fragmentTag, args:$args]", null)
        val transaction = childFragmentManager.beginTransaction()
        args?.let { bundle -> fragment.arguments = bundle }
        transaction.replace(R.id.meetings_root, fragment, fragmentTag)
        if (fragmentTag != CALENDAR_FRAGMENT_TAG) {
            transaction.addToBackStack(null)
        }
        transaction.commit()
    }

    /**
     * Finds any fragment the child manager knows by this tag, not only the visible one, and does
     * not show or reorder it. Returns false only when none exists. Null args leave its current
     * arguments as they are.
     */
    private fun updateFragmentArguments(fragmentTag: String?, args: Bundle?): Boolean {
        val fragment = childFragmentManager.findFragmentByTag(fragmentTag)
        return if (fragment == null) {
            false
        } else {
            args?.let { bundle -> fragment.arguments = bundle }
            true
        }
    }

    /**
     * Example: a first openCalendarScreen(null) finds no calendar fragment, creates HomeFragment
     * and replaces it without a back stack entry. A later openMeetingDetailsScreen(args) creates
     * MeetingDetailsFragment with a back stack entry, so the count becomes 1. Calling
     * openMeetingDetailsScreen again while that fragment exists only swaps its arguments and
     * commits no transaction.
     */
    private fun updateOrCreateAndReplaceFragment(
        fragmentTag: String,
        args: Bundle?,
        createFragment: () -> Fragment
    ) {
        logger.info(
            "[MeetingsFragment.updateOrCreateAndReplaceFragment(), fragmentTag:$fragmentTag, args:$args]",
            null
        )
        if (!updateFragmentArguments(fragmentTag, args)) {
            replaceFragment(createFragment(), fragmentTag, args)
        }
    }

    /**
     * Passes the MainComponent lookup result straight to the presenter.
     */
    @ProvidePresenter
    fun provideMeetingsPresenter(): MeetingsPresenter {
        return MeetingsPresenter(getComponent(MainComponent::class.java))
    }

    /**
     * Built anew on each read from the provider's current values, cast to the expected types; it
     * needs injection to have happened first.
     */
    override val dependencies: Map<Class<out Dependencies>, Dependencies>
        get() = mapOf(
            CalendarDependencies::class.java to
                meetingsDependenciesProvider.calendarDependencies.value as CalendarDependencies,
            JoinDependencies::class.java to
                meetingsDependenciesProvider.joinDependencies.value as JoinDependencies
        )

    /**
     * Returns false when no MainComponent is available, in which case the injected field stays
     * uninitialized.
     */
    override fun injectDependencies(): Boolean {
        val component = getComponent(MainComponent::class.java)
        component?.inject(this)
        return component != null
    }

    /**
     * Does nothing unless the join screen is on top, so a stale close request cannot pop a
     * different screen.
     */
    override fun closeJoinScreen() {
        logger.info("[MeetingsFragment.closeJoinScreen()", null)
        val currentFragment = childFragmentManager.findFragmentById(R.id.meetings_root)
        if (currentFragment?.tag == JOIN_FRAGMENT_TAG) {
            childFragmentManager.popBackStack()
        }
    }

    override fun initUi(view: View, savedInstanceState: Bundle?) {
        // Report back stack and join screen state to the hosting activity on every back stack change.
        childFragmentManager.addOnBackStackChangedListener {
            (activity as? ICallback)?.let { callback ->
                val hasEntries = childFragmentManager.backStackEntryCount > 0
                callback.onBackStackStateChanged(hasEntries)
                callback.onJoinScreenVisibilityChanged(isJoinScreenOpened)
            }
        }
    }

    /**
     * Logged at error level, then left to the presenter to handle.
     */
    override fun onAuthError() {
        logger.e("[MeetingsFragment.onAuthError()]", null)
        meetingsPresenter.onAuthErrorEvent()
    }

    /**
     * These values are logged before the decision below; when no callback is enabled and the child
     * back stack is empty (the calendar is showing), the base class decides.
     */
    override fun onBackPressed(): Boolean {
        val hasEnabledCallbacks = activity?.onBackPressedDispatcher?.hasEnabledCallbacks()
        val backstackCount = childFragmentManager.backStackEntryCount
        logger.info(
            "[MeetingsFragment.onBackPressed(), hasEnabledCallbacks: $hasEnabledCallbacks," +
                    " backstackCount: $backstackCount]",
            null
        )

        return if (activity?.onBackPressedDispatcher?.hasEnabledCallbacks() == true) {
            // Enabled activity callbacks handle the back press first.
            activity?.onBackPressedDispatcher?.onBackPressed()
            true
        } else if (childFragmentManager.backStackEntryCount > 0) {
            // Standard navigation in the fragment container.
            childFragmentManager.popBackStack()
            true
        } else {
            // Its result tells the caller whether the press was consumed.
            super.onBackPressed()
        }
    }

    /**
     * These callbacks only log and forward; the presenter decides the navigation, which returns
     * through the open methods or closeJoinScreen.
     */
    override fun onCloseJoinFlow() {
        logger.info("[MeetingsFragment.onCloseJoinFlow()]", null)
        meetingsPresenter.onCloseJoinFlowEvent()
    }

    override fun onJoinMeeting(args: Bundle) {
        logger.info("[MeetingsFragment.onJoinMeeting(), args:$args]", null)
        meetingsPresenter.onJoinMeetingEvent(args)
    }

    /**
     * Closing and minimising the meeting both become the same presenter event, and the passed
     * fragment is not consulted.
     */
    override fun onCloseMeetingFragment(fragment: Fragment) {
        logger.info("[MeetingsFragment.onCloseMeetingFragment()]", null)
        meetingsPresenter.onCloseMeetingScreenEvent()
    }

    /**
     * Public entry point for navigation data parsed from a meeting intent, forwarded as is.
     */
    fun onMeetingModuleEvent(navigationData: MeetingIntentParser.NavigationData) {
        logger.info("[MeetingsFragment.onMeetingModuleEvent(), navigationData:$navigationData]", null)
        meetingsPresenter.onMeetingModuleEvent(navigationData)
    }

    override fun onMinimiseMeeting() {
        logger.info("[MeetingsFragment.onMinimiseMeeting()]", null)
        meetingsPresenter.onCloseMeetingScreenEvent()
    }

    override fun onOpenJoinFragment(args: Bundle) {
        logger.info("[MeetingsFragment.onOpenJoinFragment(), args:$args]", null)
        meetingsPresenter.onOpenJoinScreenEvent(args)
    }

    override fun onOpenMeetingDetailsFragment(args: Bundle) {
        logger.info("[MeetingsFragment.onOpenMeetingDetailsFragment(), args:$args]", null)
        meetingsPresenter.onOpenMeetingDetailsScreenEvent(args)
    }

    /**
     * Only logged; availability changes cause no navigation or view update.
     */
    override fun onScheduleAvailabilityChanged(isAvailable: Boolean) {
        logger.info("[MeetingsFragment.onScheduleAvailabilityChanged()]", null)
    }

    /**
     * Restores the real join screen state on start, since onStop below forces it to false.
     */
    override fun onStart() {
        super.onStart()
        (activity as? ICallback)?.onJoinScreenVisibilityChanged(isJoinScreenOpened)
    }

    /**
     * The host is told the join screen is hidden while this fragment is stopped, whatever the
     * child container holds.
     */
    override fun onStop() {
        super.onStop()
        (activity as? ICallback)?.onJoinScreenVisibilityChanged(false)
    }

    /**
     * The calendar tag is the one tag replaceFragment keeps off the back stack, making it the
     * section's root screen.
     */
    override fun openCalendarScreen(args: Bundle?) {
        logger.info("[MeetingsFragment.openCalendarScreen(), args:$args]", null)
        updateOrCreateAndReplaceFragment(
            CALENDAR_FRAGMENT_TAG, args
        ) { HomeFragment() }
    }

    override fun openJoinScreen(args: Bundle?) {
        logger.info("[MeetingsFragment.openJoinScreen(), args:$args]", null)
        updateOrCreateAndReplaceFragment(
            JOIN_FRAGMENT_TAG, args
        ) { JoinFragment() }
    }

    override fun openMeetingDetailsScreen(args: Bundle?) {
        logger.info("[MeetingsFragment.openMeetingDetailsScreen(), args:$args]", null)
        updateOrCreateAndReplaceFragment(
            MEETING_DETAILS_FRAGMENT_TAG, args
        ) { MeetingDetailsFragment() }
    }

    /**
     * Starts a new activity instead of a child fragment, so the child back stack and join
     * visibility state are not changed.
     */
    override fun openMeetingScreen(args: Bundle?) {
        logger.info("[MeetingsFragment.openMeetingScreen(), args:$args]", null)
        requireActivity().startActivity(MeetingActivity.getCallingIntent(args))
    }

    /**
     * Skipped when the fragment is detached or another screen is on top; a calendar fragment that
     * does not implement MeetingListReloadListener is also silently skipped.
     */
    override fun refreshList() {
        if (isAdded && isCalendarScreenOpened) {
            (childFragmentManager.findFragmentByTag(CALENDAR_FRAGMENT_TAG) as? MeetingListReloadListener)
                ?.reloadMeetingList()
        }
    }

    /**
     * Identifies this section by the same constant the companion exposes as TAG.
     */
    override fun sectionTag(): String = TAG

    companion object {
        const val TAG = "MeetingsFragment"

        /**
         * These values are matched both when checking the top screen and when finding fragments by
         * tag, so each screen needs its own distinct tag.
         */
        private const val CALENDAR_FRAGMENT_TAG = "calendar_fragment"
        private const val JOIN_FRAGMENT_TAG = "join_fragment"
        private const val MEETING_DETAILS_FRAGMENT_TAG = "meeting_details_fragment"
        private const val MEETING_FRAGMENT_TAG = "meeting_fragment"
    }
}

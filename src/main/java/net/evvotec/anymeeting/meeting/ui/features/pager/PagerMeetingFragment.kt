/*
 * Runs the in-meeting screen: a ViewPager2 of video screens built by PagerMeetingAdapter, laid
 * over a backdrop whose tab bar (attendees, chat, notes) drives a nested NavController in the
 * front layer. onViewCreated builds the pager first, then subscribes views, dialogs, popups and
 * navigation to LiveData from three view models, and tab clicks, notifications, reactions and
 * dialog buttons flow back as view model calls. The fields dialog and popup hold the one tracked
 * dialog and popup, so a new one can close the old one, and onDismiss clears dialog. The lifecycle
 * methods come in pairs: onStart registers the battery receiver and darkens the navigation bar,
 * and onStop undoes both and leaves fullscreen; onResume adds the back callback and the focus
 * listener, and onPause removes the listener. setFullScreen hides or shows the system bars and
 * slides the toolbar, notifications and paging indicator.
 */
package net.evvotec.anymeeting.meeting.ui.features.pager

import android.annotation.SuppressLint
import android.app.Activity
import android.content.BroadcastReceiver
import android.content.Context
import android.content.ContextWrapper
import android.content.Intent
import android.content.IntentFilter
import android.os.BatteryManager
import android.os.Bundle
import android.view.View
import android.view.ViewTreeObserver
import android.view.Window
import android.widget.PopupWindow
import androidx.activity.OnBackPressedCallback
import androidx.core.content.ContextCompat
import androidx.core.view.WindowCompat
import androidx.core.view.WindowInsetsCompat
import androidx.core.view.WindowInsetsControllerCompat
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.Fragment
import androidx.navigation.NavController
import androidx.navigation.NavGraph
import androidx.navigation.NavOptions
import androidx.navigation.Navigation
import com.necam.mobileuc.R
import dagger.hilt.android.internal.managers.ViewComponentManager
import java.lang.ref.WeakReference
import net.evvotec.anymeeting.common.ui.BaseFragment
import net.evvotec.anymeeting.common.ui.dialog.AlertDialogFragment
import net.evvotec.anymeeting.common.ui.dialog.AlertMessage
import net.evvotec.anymeeting.common.ui.lifecycle.FragmentViewBindingProperty
import net.evvotec.anymeeting.common.ui.livedata.EmptyObserver
import net.evvotec.anymeeting.extensions.android.findTopFragment
import net.evvotec.anymeeting.extensions.android.inset.WindowMarginInsetListener
import net.evvotec.anymeeting.extensions.android.inset.WindowPaddingInsetListener
import net.evvotec.anymeeting.extensions.android.isLandscape
import net.evvotec.anymeeting.extensions.android.isTablet
import net.evvotec.anymeeting.extensions.android.navigateTo
import net.evvotec.anymeeting.extensions.android.shareText
import net.evvotec.anymeeting.extensions.livedata.isTrue
import net.evvotec.anymeeting.extensions.livedata.observeEvent
import net.evvotec.anymeeting.extensions.livedata.sendEvent
import net.evvotec.anymeeting.extensions.ui.IdDialog
import net.evvotec.anymeeting.extensions.ui.animateColorTransition
import net.evvotec.anymeeting.extensions.ui.animateTranslation
import net.evvotec.anymeeting.extensions.ui.animateVisibility
import net.evvotec.anymeeting.extensions.ui.beforeVisible
import net.evvotec.anymeeting.extensions.ui.getKeyboardHeight
import net.evvotec.anymeeting.extensions.ui.getViewBounds
import net.evvotec.anymeeting.extensions.ui.hideKeyboard
import net.evvotec.anymeeting.extensions.ui.setMargins
import net.evvotec.anymeeting.extensions.ui.setVisible
import net.evvotec.anymeeting.extensions.ui.showDialogFragment
import net.evvotec.anymeeting.extensions.ui.resources.StringResourceWrapper
import net.evvotec.anymeeting.janus.data.model.errors.EndingMeetingReason
import net.evvotec.anymeeting.meeting.api.IMeetingCallback
import net.evvotec.anymeeting.meeting.databinding.FragmentPagerMeetingBinding
import net.evvotec.anymeeting.meeting.domain.hardware.AudioDevice
import net.evvotec.anymeeting.meeting.domain.model.chat.ChatRecipient
import net.evvotec.anymeeting.meeting.domain.model.conference.ReactionType
import net.evvotec.anymeeting.meeting.domain.model.meetingnotification.MeetingNotification
import net.evvotec.anymeeting.meeting.ui.features.chat.ChatFragment
import net.evvotec.anymeeting.meeting.ui.features.chat.features.emoji.EmojiListAdapter
import net.evvotec.anymeeting.meeting.ui.features.common.backdrop.BackdropContainerLayout
import net.evvotec.anymeeting.meeting.ui.features.common.media.MediaOptionsViewModel
import net.evvotec.anymeeting.meeting.ui.features.e2e.host.DisableEndToEndHostDialogFragment
import net.evvotec.anymeeting.meeting.ui.features.pager.model.DebugOverlayData
import net.evvotec.anymeeting.meeting.ui.features.pager.model.MeetingScreenType
import net.evvotec.anymeeting.meeting.ui.features.pager.model.MeetingTabDirection
import net.evvotec.anymeeting.meeting.ui.features.pager.model.VideoScreen
import net.evvotec.anymeeting.meeting.ui.features.pager.view.MeetingPagingIndicator
import net.evvotec.anymeeting.meeting.ui.features.pager.view.NotificationsContainer
import net.evvotec.anymeeting.meeting.ui.features.pager.view.PageVisibilityChangeListener
import net.evvotec.anymeeting.meeting.ui.features.pager.view.ReactionsPopup
import net.evvotec.anymeeting.meeting.ui.features.pager.view.SwitchDeviceDialog
import net.evvotec.anymeeting.meeting.ui.features.toolbar.ToolbarViewModel
import net.evvotec.anymeeting.meeting.ui.features.videoout.widget.OutgoingVideoFilterChooser
import net.evvotec.anymeeting.meeting.ui.util.injectableFragmentViewModels
import net.evvotec.logger.Analytics

/**
 * The fragment is passed as the listener to the notifications container, the backdrop container
 * (added in onViewCreated, removed in onDestroyView) and ReactionsPopup, whose hand and emoji taps
 * come back through onHandAction and onSendEmojiClick.
 */
class PagerMeetingFragment : BaseFragment(), NotificationsContainer.Listener,
    EmojiListAdapter.Listener, BackdropContainerLayout.Listener {
        /**
         * With onlyCancelable true, a tracked dialog that is not cancelable stays open. The
         * recording warning sets isCancelable = false, so it survives onStop.
         * dismissAllowingStateLoss is used because onStop can run after the instance state has
         * been saved, and a plain dismiss would then throw.
         */
        private fun dismissAllDialogs(onlyCancelable: Boolean = false) {
            if (onlyCancelable) {
                if (dialog?.isCancelable == true) {
                    dialog?.dismissAllowingStateLoss()
                }
            } else {
                dialog?.dismissAllowingStateLoss()
            }

            // The popup is closed whatever the flag is, but the field keeps its reference.
            // isShowing checks in the back handler read it afterwards.
            popup?.dismiss()
            // Asks MediaOptionsViewModel's own listeners to close the media options popup, which
            // this fragment does not hold a reference to.
            mediaOptionsViewModel.dismissPopupEvent.sendEvent(Unit)
        }

        /**
         * Registered in onStart and unregistered in onStop. ACTION_BATTERY_CHANGED is a sticky
         * broadcast, so registering delivers the last known battery state at once and the level is
         * set as soon as the screen starts.
         */
        private val batteryReceiver: BroadcastReceiver =
            object : BroadcastReceiver() {
                override fun onReceive(context: Context?, intent: Intent?) {
                    intent?.let {
                        // Only battery-change intents are handled; anything else that reaches this
                        // receiver is ignored.
                        if (it.action == Intent.ACTION_BATTERY_CHANGED) {
                            // The percentage is level times 100 divided by scale, in floating
                            // point. For example, level 45 with scale 50 gives 4500 / 50 = 90.0.
                            val batteryLevel =
                                (it.getIntExtra(BatteryManager.EXTRA_LEVEL, -1) * 100).toFloat() /
                                    it.getIntExtra(
                                        BatteryManager.EXTRA_SCALE,
                                        -1,
                                    )
                            // The interactor gets the truncated whole number (for example 87.6
                            // becomes 87), while the low-battery event below keeps the float.
                            viewModel.meetingInteractor.setBatteryLevel(batteryLevel.toInt())
                            // The event is given the new level and update() re-evaluates it. Its
                            // observer in onViewCreated receives a Boolean that shows or hides the
                            // low-battery dialog and forwards the flag to the interactor.
                            viewModel.batteryLowEvent.apply {
                                this.batteryLevel = batteryLevel
                                update()
                            }
                        }
                    }
                }
            }

        /**
         * Feeds window focus into visibleVideoScreenType. The observer of that value calls
         * setFullScreen, so a change in focus can toggle fullscreen. onResume attaches it to
         * batteryStatus's ViewTreeObserver and onPause detaches it.
         */
        private val windowsFocusChangeListener =
            ViewTreeObserver.OnWindowFocusChangeListener { hasFocus: Boolean ->
                viewModel.visibleVideoScreenType.apply {
                    windowHasFocus = hasFocus
                    update()
                }
            }

        /**
         * Null whenever no view exists. Most uses go through ?. and the few binding!! uses run
         * from view-lifecycle observers or lifecycle callbacks that happen before onDestroyView.
         */
        override val binding: FragmentPagerMeetingBinding? by FragmentViewBindingProperty(
            FragmentPagerMeetingBinding::bind,
        )
        /**
         * Starts as the pager's default and is updated by page selection.
         * onContentVisibilityChanged re-reports it when the backdrop content is hidden, so
         * analytics falls back to the current pager screen.
         */
        override var analyticScreenName = "marquee"
        /**
         * All three view models come from injectableFragmentViewModels. Their LiveData is observed
         * with viewLifecycleOwner, so the subscriptions end with the view.
         */
        private val viewModel: PagerMeetingViewModel by injectableFragmentViewModels()
        private val toolbarViewModel: ToolbarViewModel by injectableFragmentViewModels()
        private val mediaOptionsViewModel: MediaOptionsViewModel by injectableFragmentViewModels()

        /**
         * Assigned in initViewPager, which onViewCreated calls before registering any observer.
         * Every observer below dereferences it, so moving initViewPager after them would throw
         * UninitializedPropertyAccessException.
         */
        private lateinit var pagerAdapter: PagerMeetingAdapter

        /**
         * Registered on the pager in initViewPager and added as a lifecycle observer in
         * onViewCreated. Observers also call its methods directly to re-apply the current page
         * after the adapter's data changes.
         */
        private val pageChangeCallback = object : PageVisibilityChangeListener() {
            // Maps the position to a VideoScreen and makes it the active screen in the view model.
            // Observers reuse this path with pager.currentItem after the video mode or mirroring
            // changes.
            override fun onPageSelected(position: Int) {
                // Page changes caused by activity recreation are ignored
                if (activity?.isChangingConfigurations == true) return

                // A position that the adapter can't resolve returns null, and the selection is
                // then ignored.
                pagerAdapter.getScreenFromPosition(position)?.let { screen ->
                    viewModel.setActiveScreen(screen)
                    with(screen.meetingScreenType) {
                        // The screen name is only sent when it differs. For example, swiping
                        // between two pages that both map to "marquee" sends nothing.
                        if (analyticScreenName != getAnalyticsScreenName(this)) {
                            analyticScreenName = getAnalyticsScreenName(this)
                            Analytics.setScreenName(analyticScreenName)
                        }
                    }
                }
            }

            // ViewPager2 reports SCROLL_STATE_IDLE as 0. The view model therefore gets true while
            // the pager is dragging or settling and false once it comes to rest.
            override fun onPageScrollStateChanged(state: Int) {
                viewModel.meetingDraggableMarqueeEnabled.postValue(state != 0)
            }

            override fun onPageVisibilityChanged(position: Int, force: Boolean) {
                super.onPageVisibilityChanged(position, force)
                // After the base class has updated visibility, new insets are requested so that
                // the page now on screen lays out against the current window insets.
                view?.requestApplyInsets()
            }
        }

        /**
         * The receiver registration here is paired with unregisterReceiver in onStop. Both use
         * context?, so neither runs when the fragment is detached.
         */
        override fun onStart() {
            super.onStart()
            context?.registerReceiver(batteryReceiver, IntentFilter(Intent.ACTION_BATTERY_CHANGED))
            context?.let {
                // The activity's own color is saved before it is replaced, and onStop puts it
                // back. With no window, 0 is stored.
                navigationBarDefaultColor = activity?.window?.navigationBarColor ?: 0
                activity?.window?.navigationBarColor =
                    ContextCompat.getColor(it, R.color.dark_navigation_bar_color)
            }
        }

        /**
         * Only cancelable dialogs are closed, so the non-cancelable recording warning is still
         * there when the user returns. Leaving fullscreen gives the system bars back to whatever
         * screen follows.
         */
        override fun onStop() {
            super.onStop()
            dismissAllDialogs(onlyCancelable = true)
            context?.unregisterReceiver(batteryReceiver)
            setActivityWindowFullscreen(fullscreen = false)
            activity?.window?.navigationBarColor = navigationBarDefaultColor
        }

        /**
         * Undoes the listener registration from onViewCreated, so the backdrop container no longer
         * calls into this fragment once its view is gone.
         */
        override fun onDestroyView() {
            super.onDestroyView()
            binding?.backdropContainer?.listeners?.remove(this)
        }

        override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
            super.onViewCreated(view, savedInstanceState)
            // These legacy system UI flags let the pager lay out behind the status and navigation
            // bars with stable insets. That is why page content depends on the requestApplyInsets
            // calls elsewhere.
            binding?.pager?.systemUiVisibility =
                View.SYSTEM_UI_FLAG_LAYOUT_STABLE or View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION or
                    View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN

            binding?.backdropContainer?.listeners?.add(this)
            // Lifecycle events reach the page callback so it can track page visibility along with
            // the fragment.
            lifecycle.addObserver(pageChangeCallback)

            initViewPager()

            viewModel.apply {
                // Orientation and tablet flags are pushed on every view creation, so after a
                // rotation the view model sees the new configuration before any observer fires.
                isLandscape.value = this@PagerMeetingFragment.isLandscape()
                isTabletLand.value = this@PagerMeetingFragment.isTabletLand()

                // The adapter is updated first and onPageSelected is then re-run for the current
                // item, so the active screen reflects the new mode without waiting for a swipe.
                videoMode.observe(viewLifecycleOwner) { mode ->
                    pagerAdapter.videoMode = mode
                    pageChangeCallback.onPageSelected(binding!!.pager.currentItem)
                }
                isVideoMirroredEnabled.observe(viewLifecycleOwner) { isMirrored ->
                    pagerAdapter.isVideoMirrored = isMirrored
                    pageChangeCallback.onPageSelected(binding!!.pager.currentItem)
                }
                // Plays the received reaction's emoji over the sender's on-screen bounds, labelled
                // with the sender's name.
                selectedEmoji.observeEvent(viewLifecycleOwner) { emoji ->
                    binding?.emojiOverlay?.showEmoji(emoji.reaction.getEmoji(), emoji.userName, emoji.bounds)
                }
                // The overlay animates the raised hand at the given bounds and reports the end of
                // the animation back to the view model.
                raisedHandSelectedEvent.observeEvent(viewLifecycleOwner) { hand ->
                    binding?.raiseHandOverlay?.showRaisedHand(hand.userName, hand.bounds) {
                        onRaisedHandAnimationEnd()
                    }
                }
                // These three values are observed with an empty observer only, which keeps them
                // active while the view exists. isEmojiSent and isHandRaised are read
                // synchronously with isTrue() when the reactions popup is built.
                tryOnBackgroundBlurEvent.observe(viewLifecycleOwner, EmptyObserver())
                isEmojiSent.observe(viewLifecycleOwner, EmptyObserver())
                isHandRaised.observe(viewLifecycleOwner, EmptyObserver())
                // When attendee blur controls are allowed, swiping between pages is disabled, and
                // the reverse.
                allowAttendeesBlurControls.observe(viewLifecycleOwner) { isAllowed ->
                    binding?.pager?.isUserInputEnabled = !isAllowed
                }

                // The value is true when video should be fullscreen. setFullScreen then decides
                // how much of that is allowed on tablets in landscape.
                visibleVideoScreenType.observe(viewLifecycleOwner) { value ->
                    setFullScreen(fullscreen = value)
                }

                showMuteIndicator.observe(viewLifecycleOwner) { value ->
                    binding?.muteIndicator?.setIndicatorVisible(value)
                }
                showRecordIndicator.observe(viewLifecycleOwner) { value ->
                    binding?.meetingRecordIndicator?.visibility = if (value) View.VISIBLE else View.GONE
                }
                showMeetingPagingIndicator.observe(viewLifecycleOwner) { value ->
                    binding?.pagingIndicator?.visibility = if (value) View.VISIBLE else View.GONE
                }

                // The adapter only needs to know whether any video exists. For example, 0 gives
                // false and 3 gives true, while analytics gets the exact count.
                videoCount.observe(viewLifecycleOwner) { videoCount ->
                    pagerAdapter.hasVideo = videoCount > 0
                    Analytics.setVideoCount(videoCount)
                }
                // The list is replaced and fully rebound only when it differs from the adapter's
                // current screens. Visibility is then forced for the current position.
                // currentPosition is below 0 before any page has been tracked, so that step is
                // skipped.
                videoScreens.observe(viewLifecycleOwner) { screens ->
                    if (pagerAdapter.screens != screens) {
                        pagerAdapter.screens = screens
                        pagerAdapter.notifyDataSetChanged()
                    }
                    val position = pageChangeCallback.currentPosition
                    if (position >= 0) {
                        pageChangeCallback.onPageVisibilityChanged(position, true)
                    }
                }
                // Only the adapter flag is set here and no rebind is triggered; the new value
                // takes effect on the next bind.
                controlPanelEnabled.observe(viewLifecycleOwner) {
                    pagerAdapter.isControlPanelEnabled = it
                }
                permanentMainScreen.observe(viewLifecycleOwner) {
                    pagerAdapter.hasPermanentMainScreen = it
                }
                // True forces the backdrop into fullscreen. False falls back to the video
                // fullscreen state, except on a tablet in landscape whose fullscreen-state flag is
                // true, where the backdrop is left as it is. For example, a phone with video
                // fullscreen off calls setFullscreen(false).
                shouldVideoPlayerControlsShouldBeEnabled.observe(viewLifecycleOwner) {
                    if (it) {
                        binding?.backdropContainer?.setFullscreen(true)
                    } else if (!this@PagerMeetingFragment.isTabletLand() ||
                        !stateFullScreenOnTabletInPortraitMode.isTrue()
                    ) {
                        binding?.backdropContainer?.setFullscreen(visibleVideoScreenType.isTrue())
                    }
                }
                // A new panel height changes the layout of every page, so the whole adapter is
                // rebound, but only when the height actually changed.
                controlPanelHeight.observe(viewLifecycleOwner) {
                    if (pagerAdapter.controlsPanelHeight != it) {
                        pagerAdapter.controlsPanelHeight = it
                        pagerAdapter.notifyDataSetChanged()
                    }
                }
                // Fullscreen is left first. The requested screen type is then looked up in the
                // differ's current list. A match scrolls there smoothly and closes the backdrop;
                // -1 means the type is not present, and nothing further happens.
                visibleScreenType.observeEvent(viewLifecycleOwner) { meetingScreenType ->
                    visibleVideoScreenType.setFullscreen(false, false)
                    val position = PagerMeetingAdapter.getIndexOf(
                        pagerAdapter.differ.currentList,
                        meetingScreenType,
                    )
                    if (position >= 0) {
                        binding?.pager?.setCurrentItem(position, true)
                        setBackdropOpened(false)
                    }
                }
                // Animates the control panel container in or out. Hiding it also closes any popup
                // that may be anchored to it.
                showPagingIndicator.observe(viewLifecycleOwner) { visible ->
                    binding?.controlPanelContainer?.animateVisibility(visible, false, null)
                    if (!visible) {
                        popup?.dismiss()
                    }
                }
                // Each posted notification is appended to the container, whose clicks return
                // through onNotificationClick.
                viewUpdate.observe(viewLifecycleOwner) { notification ->
                    binding?.notificationsContainer?.addNotification(notification)
                }
                // These dialogs are shown without a tag and are not stored in the dialog field, so
                // dismissAllDialogs and hideDialog do not reach them.
                showDialogEvent.observeEvent(viewLifecycleOwner) { dialogFragment ->
                    dialogFragment.show(childFragmentManager, null)
                }
                // The analytics event is logged every time true is delivered, including
                // re-delivery to a newly created view.
                showLowBandwidth.observe(viewLifecycleOwner) { visible ->
                    binding?.lowBandwidthLayout?.root?.visibility = if (visible) View.VISIBLE else View.GONE
                    if (visible) {
                        Analytics.logEvent("Mobile App - Meeting Modes - Poor Connection Panel shown")
                    }
                }
                // True shows the low-battery dialog and false closes it, but only if it is the
                // tracked dialog. The interactor receives the flag in both cases.
                batteryLowEvent.observeEvent(viewLifecycleOwner) { isBatteryLow ->
                    if (isBatteryLow) {
                        showBatteryLowDialog()
                    } else {
                        hideDialog("dialog_battery_low")
                    }
                    meetingInteractor.setBatteryLow(isBatteryLow)
                }
                // The first read of an event yields its reason and shows the ending dialog. A null
                // content, such as an event that was already handled, closes the tracked ending
                // dialog if one is open.
                meetingEndingEvent.observe(viewLifecycleOwner) { event ->
                    event.getContentIfNotHandled()?.let { showMeetingEndingDialog(it) }
                        ?: hideDialog("dialog_meeting_ending")
                }
                // Only true acts; false leaves any open warning in place.
                showRecordingWarning.observe(viewLifecycleOwner) { value ->
                    if (value) {
                        showRecordingWarningDialog()
                    }
                }
                alertEvent.observeEvent(viewLifecycleOwner) { alertMessage ->
                    showAlertDialog(alertMessage)
                }
                // Only runs when this fragment is nested. It walks up the parent chain to the
                // nearest fragment implementing IMeetingCallback and falls back to the activity.
                // For example, with parents A (not a callback) and B (a callback),
                // B.onMinimiseMeeting() is called.
                chatEvent.observeEvent(viewLifecycleOwner) {
                    if (parentFragment != null) {
                        // Nearest parent implementing the callback, else the activity
                        var callback: Fragment? = parentFragment
                        while (callback != null && callback !is IMeetingCallback) {
                            callback = callback.parentFragment
                        }
                        ((callback ?: activity) as? IMeetingCallback)?.onMinimiseMeeting()
                    }
                }
                // Every settings update is re-applied to the UI through
                // updateSecurityRestrictions.
                meetingSecuritySettings.observe(viewLifecycleOwner) { settings ->
                    updateSecurityRestrictions(settings)
                }
                // Any wall view event closes the popup; the event value is not used.
                wallViewEvent.observe(viewLifecycleOwner) { _ ->
                    popup?.dismiss()
                }
                // The tab's isActivated comes from isSelected and its isSelected from
                // isTabSelected, so the two view states carry different meanings. If the color
                // can't be resolved, the counter background falls back to 0.
                attendeesTabState.observe(viewLifecycleOwner) {
                    binding?.backdrop?.meetingTabs?.attendeesTab?.run {
                        isActivated = it.isSelected
                        isSelected = it.isTabSelected
                        setDisplayAsAlert(it.isDisplayedAsAlert)
                        setCounterBackgroundColor(context?.getColor(it.counterColor.colorRes) ?: 0)
                        setCount(it.attendeesCount)
                    }
                }
                // The chat tab has no counter. Its accessibility label is resolved from the
                // state's resource id on each update.
                chatTabState.observe(viewLifecycleOwner) {
                    binding?.backdrop?.meetingTabs?.chatTab?.run {
                        isActivated = it.isSelected
                        isSelected = it.isTabSelected
                        setDisplayAsAlert(it.isDisplayedAsAlert)
                        contentDescription = context.getString(it.accessibilityLabelResId)
                    }
                }
                // The notes tab only mirrors the selection and alert state.
                notesTabState.observe(viewLifecycleOwner) {
                    binding?.backdrop?.meetingTabs?.notesTab?.run {
                        isActivated = it.isSelected
                        isSelected = it.isTabSelected
                        setDisplayAsAlert(it.isDisplayedAsAlert)
                    }
                }
                // When isVisible is false, the whole overlay is hidden. Otherwise isExpanded
                // selects both the toggle icon and whether the stats text is shown, and the text
                // is always refreshed.
                debugStatsEnabled.observe(viewLifecycleOwner) { debugOverlayData ->
                    binding?.debugOverlayContainer?.let { overlayBinding ->
                        debugOverlayData.run {
                            if (isVisible) {
                                overlayBinding.debugOverlay.setVisible(true)
                                overlayBinding.button.setImageResource(
                                    if (isExpanded)
                                        R.drawable.ic_debug_close
                                    else
                                        R.drawable.ic_debug_open,
                                )
                                overlayBinding.debugStats.setVisible(isExpanded)
                                overlayBinding.debugStats.text = text
                            } else {
                                overlayBinding.debugOverlay.setVisible(false)
                            }
                        }
                    }

                    // The debug overlay becomes fully transparent while the keyboard is visible
                    // and opaque again when it closes.
                    keyboardVisible.observe(viewLifecycleOwner) { isKeyboardVisible ->
                        binding?.debugOverlayContainer?.debugOverlay?.alpha = if (isKeyboardVisible) 0f else 1f
                    }
                }
                // Navigation only happens when the tabs controller is not already on the target
                // destination. If it is already there, the current backdrop fragment's screen name
                // is sent to analytics again.
                pageType.observeEvent(viewLifecycleOwner) { direction ->
                    findTabsNavController()?.let { navController ->
                        val destinationId = direction.destinationId
                        if (navController.currentDestination?.id != destinationId) {
                            // popBackStack returns false once nothing is left to pop, so the loop
                            // empties the tabs back stack before the new tab is pushed.
                            while (navController.popBackStack()) {
                                // Pop until the tabs back stack is empty
                            }

                            // popUpTo the destination (not inclusive) together with single-top
                            // keeps a single copy of the tab on the back stack.
                            navController.navigateTo(
                                destinationId,
                                null,
                                NavOptions.Builder()
                                    .setPopUpTo(destinationId, false, false)
                                    .setLaunchSingleTop(true)
                                    .build(),
                            )
                        } else getLastBackdropScreenName()?.let {
                            Analytics.setScreenName(it)
                        }
                    }
                }
                // True opens the backdrop and false closes it. The event is ignored when the view
                // is gone.
                openBackdrop.observeEvent(viewLifecycleOwner) { openBackdrop ->
                    binding?.backdropContainer?.let { container ->
                        if (openBackdrop) {
                            container.openBackdrop()
                        } else {
                            container.closeBackdrop()
                        }
                    }
                }
                // On a tablet in landscape with video fullscreen, setFullScreen is run again so
                // its allowFullscreen check picks up the new flag.
                stateFullScreenOnTabletInPortraitMode.observe(viewLifecycleOwner) {
                    if (this@PagerMeetingFragment.isTabletLand() && visibleVideoScreenType.isTrue()) {
                        setFullScreen(true)
                    }
                }
                // The shared text is a resource wrapper and is resolved against the current
                // context just before the share sheet opens.
                sharingEvent.observeEvent(viewLifecycleOwner) { text ->
                    context?.also {
                        shareText(
                            it,
                            getString(R.string.meeting_share_subject),
                            text.asString(it),
                            getString(R.string.meeting_share_title),
                        )
                    }
                }
                // Every event opens a new selector over the given device list.
                audioDevicesEvent.observeEvent(viewLifecycleOwner) { devices ->
                    showAudioSelectorDialog(devices)
                }
            }

            toolbarViewModel.apply {
                dialogEvent.observeEvent(viewLifecycleOwner) { alertMessage ->
                    showAlertDialog(alertMessage)
                }

                // Only true acts. All other dialogs are closed before the end-to-end dialog is
                // shown, and it is then tracked so later dialogs can replace it.
                checkDeviceE2ESettingsEvent.observeEvent(viewLifecycleOwner) { showDialog ->
                    if (showDialog) {
                        dismissAllDialogs()
                        val dialog = DisableEndToEndHostDialogFragment()
                        dialog.showDialogFragment(this@PagerMeetingFragment)
                        this@PagerMeetingFragment.dialog = dialog
                    }
                }
            }

            mediaOptionsViewModel.apply {
                // Opens the settings tab and then raises the backdrop so the tab is visible.
                openSettingsEvent.observeEvent(viewLifecycleOwner) {
                    viewModel.navigateToTab(MeetingTabDirection.SETTINGS)
                    viewModel.setBackdropOpened(true)
                }
                totalParticipantsEvent.observeEvent(viewLifecycleOwner) {
                    viewModel.totalParticipantsClicked()
                }
                // Closes other dialogs, then picks an anchor: the outgoing video layout if it is
                // visible, otherwise the root view. The anchor is wrapped in a WeakReference so
                // the chooser does not keep the view alive.
                videoFiltersEvent.observeEvent(viewLifecycleOwner) { _ ->
                    dismissAllDialogs()
                    val filterChooser = OutgoingVideoFilterChooser()
                    // Anchor to the outgoing video if shown, else to the root view
                    val anchor = this@PagerMeetingFragment.view
                        ?.findViewById<View>(R.id.videoOutgoingLayout)
                        ?.takeIf { it.visibility == View.VISIBLE }
                        ?: binding?.controlPanelContainer?.rootView
                    filterChooser.anchorView = WeakReference(anchor)

                    // The chooser is added directly as a child fragment with reordering allowed,
                    // rather than through showDialogFragment, and it is not stored in the dialog
                    // field.
                    childFragmentManager
                        .beginTransaction()
                        .run {
                            setReorderingAllowed(true)
                            add(filterChooser, "EnlargeViewDialog")
                            commit()
                        }
                }
                // Ignored in fullscreen video. Otherwise other dialogs are closed and a reactions
                // popup is built with the current emoji and hand state, shown at the given anchor
                // and tracked in popup.
                raiseHandEvent.observeEvent(viewLifecycleOwner) { anchor ->
                    if (!viewModel.visibleVideoScreenType.isTrue()) {
                        context?.let { context ->
                            dismissAllDialogs()
                            popup = ReactionsPopup(
                                context,
                                this@PagerMeetingFragment,
                                viewModel.isEmojiSent.isTrue(),
                                viewModel.isHandRaised.isTrue(),
                            ).also { it.show(anchor) }
                        }
                    }
                }
            }

            // Starts from the keyboard being hidden; the insets listener below corrects this as
            // soon as real insets arrive.
            viewModel.keyboardVisible.postValue(false)

            // A keyboard height above 0 hides the control panel. This listener never shows it
            // again, which is left to the showPagingIndicator observer. The insets are returned
            // unchanged, so they are not consumed.
            view.setOnApplyWindowInsetsListener { _, insets ->
                val keyboardHeight = insets.getKeyboardHeight() ?: 0
                if (keyboardHeight > 0) {
                    // keyboard visible
                    binding?.controlPanelContainer?.visibility = View.GONE
                }
                viewModel.keyboardVisible.postValue(keyboardHeight > 0)
                insets
            }
            // Click listeners are set last, once the binding, adapter and observers are all in
            // place.
            initListeners()
        }

        /**
         * The back callback is bound to viewLifecycleOwner and is removed when the view is
         * destroyed. The focus listener is added and then called with true, so fullscreen handling
         * starts from the focused state.
         */
        override fun onResume() {
            super.onResume()
            activity?.onBackPressedDispatcher?.addCallback(
                viewLifecycleOwner,
                meetingQuitBackPressedCallback,
            )
            binding?.batteryStatus?.viewTreeObserver
                ?.addOnWindowFocusChangeListener(windowsFocusChangeListener)
            windowsFocusChangeListener.onWindowFocusChanged(true)
            // Any keyboard left open from before the screen was paused is closed.
            view?.hideKeyboard()
        }

        /**
         * Paired with the listener added in onResume; while paused, focus changes do not reach the
         * view model.
         */
        override fun onPause() {
            super.onPause()
            binding?.batteryStatus?.viewTreeObserver
                ?.removeOnWindowFocusChangeListener(windowsFocusChangeListener)
        }

        /**
         * The touch listener on batteryStatus returns false without calling performClick, which is
         * what the suppressed lint check flags.
         */
        @SuppressLint("ClickableViewAccessibility")
        private fun initListeners() {
            binding?.also { binding ->
                binding.notificationsContainer.setListener(this)

                // Tab bar callbacks
                binding.backdrop.meetingTabs.attendeesTab.setOnClickListener {
                    // Logs the tap with source "tabbar", then opens the attendee tab with the
                    // backdrop raised.
                    Analytics.logEvent("Mobile App - Meeting - Tap Attendees in Tabbar") {
                        putString("source", "tabbar")
                    }
                    viewModel.navigateToTab(MeetingTabDirection.ATTENDEE)
                    viewModel.setBackdropOpened(true)
                }

                // Chat opening is handed entirely to the view model.
                binding.backdrop.meetingTabs.chatTab.setOnClickListener {
                    Analytics.logEvent("Mobile App - Meeting Chat - Open Chat from Tabbar")

                    viewModel.openChat()
                }

                binding.backdrop.meetingTabs.notesTab.setOnClickListener {
                    Analytics.logEvent("Mobile App - Meeting - Tap Notes in Tabbar")

                    // Checks run in order: end-to-end mode shows its own alert; missing security
                    // settings or a user who is neither host nor co-host returns silently;
                    // settings that forbid notes show the "not allowed" alert; otherwise the notes
                    // tab opens.
                    if (viewModel.isE2EEnabled.isTrue()) {
                        viewModel.alertEvent.sendEvent(
                            AlertMessage(
                                id = "dialog_notes_not_available_in_e2ee_mode",
                                message = R.string.dialog_notes_not_available_in_e2ee_mode_message,
                                title = R.string.dialog_notes_not_available_in_e2ee_mode_title,
                                acceptButton = android.R.string.ok,
                            ),
                        )
                        return@setOnClickListener
                    }

                    if (viewModel.meetingSecuritySettings.value == null ||
                        !viewModel.isLoggedInUserHostOrCoHost.isTrue()
                    ) {
                        return@setOnClickListener
                    }
                    if (viewModel.meetingSecuritySettings.value?.canTakeNotes != true) {
                        viewModel.alertEvent.sendEvent(
                            AlertMessage(
                                id = "dialog_notes_not_allowed",
                                message = R.string.dialog_notes_not_allowed_message,
                                title = R.string.dialog_notes_not_allowed_title,
                                acceptButton = android.R.string.ok,
                            ),
                        )
                    } else {
                        viewModel.navigateToTab(MeetingTabDirection.NOTES)
                        viewModel.setBackdropOpened(true)
                    }
                }

                // Touches on the battery status are reported as user interaction to the fullscreen
                // controller. Returning false lets the touch continue to the view's other
                // handlers.
                binding.batteryStatus.setOnTouchListener { _, _ ->
                    viewModel.visibleVideoScreenType.onUserInteraction()
                    false
                }

                // Flips the expanded flag and posts a copy of the current data with the same text
                // and visibility. A null value posts null.
                binding.debugOverlayContainer.button.setOnClickListener {
                    viewModel.debugStatsEnabled.apply {
                        isExpanded = !isExpanded
                        postValue(value?.let { DebugOverlayData(it.text, it.isVisible, isExpanded) })
                    }
                }

                // While the keyboard is open, a tap only closes it. A later tap closes the
                // backdrop.
                binding.topInsetOverlay?.setOnClickListener {
                    if ((view?.rootWindowInsets?.getKeyboardHeight() ?: 0) > 0) {
                        view?.hideKeyboard()
                    } else {
                        viewModel.setBackdropOpened(false)
                    }
                }
                // This button only hides the keyboard.
                binding.closeBackdropButton?.setOnClickListener {
                    view?.hideKeyboard()
                }
            }
        }

        /**
         * Registers the page callback, then builds the adapter from whatever values the view model
         * currently holds, any of which may still be null before their first emission.
         */
        private fun initViewPager() {
            binding?.let { binding ->
                binding.pager.apply {
                    registerOnPageChangeCallback(pageChangeCallback)
                    pagerAdapter = PagerMeetingAdapter(
                        this@PagerMeetingFragment,
                        viewModel.controlPanelHeight.value,
                        viewModel.videoScreens.value,
                        viewModel.videoMode.value,
                        (viewModel.videoCount.value ?: 0) > 0,
                        viewModel.controlPanelEnabled.value,
                    ).apply {
                        // The adapter reaches the pager only through a WeakReference, so it does
                        // not keep the view alive after the view is destroyed.
                        screenRemovingListener = WeakReference(binding.pager)
                    }
                    adapter = pagerAdapter
                    // The adapter reports changes to the main screen and to the screen count back
                    // to the view model.
                    pagerAdapter.listener = object : PagerMeetingAdapter.Listener {
                        override fun onMainScreenChange(screen: VideoScreen) {
                            viewModel.setActiveScreen(screen)
                        }

                        override fun onScreenCountChanged(count: Int) {
                            viewModel.screenCount.postValue(count)
                        }
                    }
                }
                // The indicator follows the pager, and a tap on one of its positions scrolls there
                // smoothly.
                val pagingIndicator: MeetingPagingIndicator = binding.pagingIndicator
                pagingIndicator.attachTo(binding.pager)
                pagingIndicator.setClickListener { position ->
                    binding.pager.setCurrentItem(position, true)
                }
            }
        }

        /**
         * Back is handled in priority order: pop a tab off the tabs back stack; close the backdrop
         * (not on a tablet in landscape); close an open popup; then either quit the meeting or
         * fall through to default back handling.
         */
        private val meetingQuitBackPressedCallback = object : OnBackPressedCallback(true) {
            override fun handleOnBackPressed() {
                val tabsNavController = findTabsNavController()

                // First, checking conditions for the backstack pop
                val anyTabInBackstack = tabsNavController?.backQueue
                    ?.reversed()
                    ?.drop(1)
                    ?.firstOrNull { entry ->
                        entry.destination !is NavGraph // ignore nested graphs
                    } != null
                // The back queue is reversed and the current top entry dropped, then the first
                // entry below it that is not a NavGraph is looked for. For example, [graph,
                // attendees, chat] becomes [attendees, graph] after the drop, attendees is found,
                // and one entry is popped.
                if (anyTabInBackstack) {
                    findTabsNavController()?.popBackStack()
                    return
                }

                // Then if no tabs to navigate to, checking conditions for the
                // backdrop close.
                val isBackdropOpen = binding?.backdropContainer?.isOpen() == true
                // On a tablet in landscape the backdrop is not closed by back, and handling moves
                // on to the popup check.
                if (isBackdropOpen && !isTabletLand()) {
                    viewModel.setBackdropOpened(false)
                    Analytics.logEvent("Mobile App - Backdrop - Close") {
                        putString("close_method", "back_button")
                    }
                    return
                }

                // Settings fallthrough with checking for popup
                val popup = popup
                // A local copy of popup is taken so the smart cast holds across the isShowing
                // check and the dismiss.
                if (popup?.isShowing == true) {
                    popup.dismiss()
                } else {
                    // back quits the meeting if enabled in config, else
                    // falls back to the default back behavior
                    activity?.let {
                        // A boolean resource decides whether back quits the meeting through the
                        // view model.
                        if (it.resources.getBoolean(R.bool.quit_on_back_press)) {
                            viewModel.quitOnBackPressedEvent()
                        } else {
                            // fallback back behavior
                            isEnabled = false
                            // With isEnabled cleared just above, onBackPressed goes to the next
                            // handler, so default back runs instead of coming back into this
                            // callback.
                            activity?.onBackPressed()
                        }
                    }
                }
            }
        }

        /**
         * Navigation.findNavController throws when no NavController is attached to the front layer
         * view. Null is returned only when the binding or the front layer is absent.
         */
        private fun findTabsNavController(): NavController? {
            return binding?.backdrop?.frontLayerContent
                ?.let { Navigation.findNavController(it) }
        }

        /**
         * Takes the top fragment in the front_layer_content container and returns the first
         * fragment in its own child manager. Null comes back from any step that is missing.
         */
        private fun getLastBackdropFragment(): Fragment? {
            // First fragment inside the backdrop's front layer
            return findTopFragment(
                childFragmentManager,
                R.id.front_layer_content,
            )?.childFragmentManager
                ?.fragments
                ?.getOrNull(0)
        }

        /**
         * Only BaseFragment subclasses carry a screen name; any other fragment gives null.
         */
        private fun getLastBackdropScreenName(): String? =
            (getLastBackdropFragment() as? BaseFragment)?.analyticsScreenName

        /**
         * The when covers every enum constant and has no else, so adding a MeetingScreenType
         * constant fails compilation until it gets a name here.
         */
        private fun getAnalyticsScreenName(type: MeetingScreenType): String =
            when (type) {
                MeetingScreenType.SCREEN_SHARE_IN -> "screenshare"
                MeetingScreenType.SCREEN_SHARE_OUT -> "screenshare_out"
                MeetingScreenType.DRIVING_MODE -> "driving_mode"
                MeetingScreenType.MARQUEE -> "marquee"
                MeetingScreenType.HOLD_MODE -> "hold_mode"
            }

        /**
         * True only when the configuration is landscape and the device counts as a tablet.
         */
        private fun isTabletLand() = isLandscape() && isTablet(context)

        /**
         * Returns the activity, or null when the fragment is detached, in which case nothing
         * changes.
         */
        private fun setActivityWindowFullscreen(fullscreen: Boolean) = activity?.also {
            setWindowFullScreen(
                it.window,
                fullscreen,
            )
        }

        /**
         * Toggles fullscreen video mode
         */
        private fun setFullScreen(fullscreen: Boolean) {
            // allowFullscreen is false only on a tablet in landscape with the fullscreen-state
            // flag true. For example, a phone in landscape gives true, and a tablet in landscape
            // with the flag set gives false.
            val allowFullscreen =
                !(isTabletLand() && viewModel.stateFullScreenOnTabletInPortraitMode.isTrue())
            // The window hides its bars only when fullscreen is requested and also allowed.
            setActivityWindowFullscreen(fullscreen && allowFullscreen)

            // The window change above is applied even without a view; everything after it needs
            // the binding.
            val binding = binding ?: return

            // Forced video player controls keep the backdrop fullscreen. Otherwise the backdrop
            // follows the request only when fullscreen is allowed.
            if (viewModel.shouldVideoPlayerControlsShouldBeEnabled.isTrue()) {
                binding.backdropContainer.setFullscreen(true)
            } else if (allowFullscreen) {
                binding.backdropContainer.setFullscreen(fullscreen)
            }

            // The toolbar and the info layout follow the raw request, even when fullscreen is not
            // allowed.
            binding.customToolbar.animateVisibility(!fullscreen, true, null)
            binding.infoLayout.animateVisibility(!fullscreen, true, null)

            val notificationsContainer = binding.notificationsContainer
            // Unwrap the Hilt fragment context to reach the activity
            val baseContext = notificationsContainer.context.let {
                // Hilt wraps fragment contexts in FragmentContextWrapper. The base context is
                // unwrapped so the cast to Activity below can succeed.
                if (it is ViewComponentManager.FragmentContextWrapper) {
                    (it as ContextWrapper).baseContext
                } else {
                    it
                }
            }
            val rootWindowInsets = (baseContext as? Activity)?.window?.decorView?.rootWindowInsets
            // The listener is applied once at once with the current root insets, then installed
            // for later inset dispatches.
            val insetListener = WindowMarginInsetListener(17)
            rootWindowInsets?.let { insetListener.onApplyWindowInsets(notificationsContainer, it) }
            notificationsContainer.setOnApplyWindowInsetsListener(insetListener)
            // Both the top inset and the toolbar height fall back to 0, when there are no insets
            // or the toolbar has not been measured yet.
            val topInset = rootWindowInsets?.systemWindowInsetTop ?: 0
            val viewHeight = binding.customToolbar.measuredHeight.toFloat()

            // Any popup is closed on a fullscreen request, even one that is not allowed.
            if (fullscreen) {
                popup?.dismiss()
            }

            if (fullscreen && allowFullscreen) {
                // Slides the notifications from the top inset up by the toolbar height, then
                // resets the translation at the end. For example, with a 24 px inset and a 56 px
                // toolbar it moves from 24 to -56, then to 0.
                notificationsContainer.animateTranslation(topInset.toFloat(), -viewHeight) {
                    this.binding?.notificationsContainer?.translationY = 0f
                }

                // Gives the indicator a top margin of space_16, slides it up by the toolbar
                // height, and resets its translation when the animation ends.
                binding.pagingIndicator.apply {
                    setMargins(
                        null,
                        resources.getDimensionPixelSize(R.dimen.space_16),
                        null,
                        null,
                    )
                    animateTranslation(0f, -viewHeight) {
                        this@PagerMeetingFragment.binding?.pagingIndicator?.translationY = 0f
                    }
                }
                // Fullscreen removes the mute indicator's inset padding and its listener; the else
                // branch installs a padding listener again.
                this.binding?.muteIndicator?.let {
                    it.setOnApplyWindowInsetsListener(null)
                    it.setPaddingRelative(0, 0, 0, 0)
                }
            } else {
                // Leaving fullscreen makes both views ready to show and slides them from the
                // toolbar height back to 0.
                this.binding?.let { currentBinding ->
                    currentBinding.notificationsContainer.also {
                        it.beforeVisible()
                        it.animateTranslation(viewHeight, 0f, null)
                    }

                    currentBinding.pagingIndicator.also {
                        it.beforeVisible()
                        it.animateTranslation(viewHeight, 0f, null)
                    }
                    currentBinding.muteIndicator.setOnApplyWindowInsetsListener(
                        WindowPaddingInsetListener(2),
                    )
                }
            }
        }

        /**
         * decorFitsSystemWindows is false while fullscreen, so content draws under the bars.
         * binding!! requires a live view; the callers are onStop and setFullScreen, which both run
         * before onDestroyView.
         */
        private fun setWindowFullScreen(window: Window, fullscreen: Boolean) {
            WindowCompat.setDecorFitsSystemWindows(window, !fullscreen)
            val insetsController = WindowInsetsControllerCompat(window, binding!!.backdropContainer)
            if (fullscreen) {
                insetsController.hide(WindowInsetsCompat.Type.systemBars())
                insetsController.e()
            } else {
                insetsController.show(WindowInsetsCompat.Type.systemBars())
            }
        }

        /**
         * The dialog most recently shown through this fragment's show methods or the end-to-end
         * check. dismissAllDialogs and hideDialog use it, and onDismiss clears it.
         */
        private var dialog: DialogFragment? = null
        /**
         * Holds the activity's navigation bar color between onStart and onStop.
         */
        private var navigationBarDefaultColor = 0
        /**
         * Holds the last reactions popup; the back handler, fullscreen and paging changes close
         * it.
         */
        private var popup: PopupWindow? = null

        /**
         * Closes other dialogs first. A missing id becomes an empty string, and a missing accept
         * button defaults to the platform OK label.
         */
        private fun showAlertDialog(alertMessage: AlertMessage) {
            dismissAllDialogs()
            context?.also { context ->
                val dialog = AlertDialogFragment.newInstance(
                    context = context,
                    id = alertMessage.id.orEmpty(),
                    theme = alertMessage.style,
                    messageRes = alertMessage.message,
                    titleRes = alertMessage.title,
                    positiveButtonRes = alertMessage.acceptButton ?: StringResourceWrapper(
                        android.R.string.ok,
                    ),
                    neutralButtonRes = alertMessage.neutralButton,
                    negativeButtonRes = alertMessage.cancelButton,
                )
                dialog.showDialogFragment(this)
                this.dialog = dialog
            }
        }

        /**
         * The dialog is given the current device, and the chosen device goes to
         * onAudioOutputChoiceChanged. Analytics logs the active device type's enum name in
         * lowercase.
         */
        private fun showAudioSelectorDialog(devices: List<AudioDevice>) {
            context?.also {
                val dialog = SwitchDeviceDialog.newInstance(
                    viewModel.audioController.getActiveAudioDevice(),
                    devices,
                ) { device ->
                    viewModel.onAudioOutputChoiceChanged(device)
                }
                dialog.showDialogFragment(this)
                this.dialog = dialog

                Analytics.logEvent("Mobile App - Meeting - Tap Switch Audio Device in More menu") {
                    putString(
                        "active_device",
                        viewModel.audioController
                            .getActiveAudioDevice()
                            .type
                            .name
                            .lowercase(),
                    )
                }
            }
        }

        /**
         * Not cancelable, so back or an outside tap can't close it. The positive button marks the
         * warning as shown; the negative button also marks it and leaves the meeting.
         */
        private fun showRecordingWarningDialog() {
            dismissAllDialogs()
            context?.also {
                val dialog = AlertDialogFragment.newInstance(
                    context = it,
                    id = "dialog_recording_warning",
                    messageRes = StringResourceWrapper(R.string.dialog_recording_warning_message),
                    titleRes = StringResourceWrapper(R.string.dialog_recording_warning_title),
                    positiveButtonRes = StringResourceWrapper(R.string.label_got_it),
                    negativeButtonRes = StringResourceWrapper(R.string.label_leave),
                    theme = R.style.AppDialogBase_RedNegativeButton,
                ).apply {
                    isCancelable = false
                }
                dialog.showDialogFragment(this)
                this.dialog = dialog
            }
        }

        private fun showMeetingEndingDialog(endingMeetingReason: EndingMeetingReason) {
            dismissAllDialogs()
            // Only SINGLE_USER gets the "alone" message; every other reason uses the host-invalid
            // message.
            val dialogMessage = when (endingMeetingReason) {
                EndingMeetingReason.SINGLE_USER -> R.string.dialog_meeting_ending_message_alone
                else -> R.string.dialog_meeting_ending_message_host_invalid
            }
            context?.also {
                val dialog = AlertDialogFragment.newInstance(
                    context = it,
                    id = "dialog_meeting_ending",
                    messageRes = StringResourceWrapper(dialogMessage),
                    titleRes = StringResourceWrapper(R.string.dialog_meeting_ending_title),
                    positiveButtonRes = StringResourceWrapper(android.R.string.ok),
                )
                dialog.showDialogFragment(this)
                this.dialog = dialog
            }
        }

        /**
         * The positive button disables video through onDialogPositiveButton; cancel only logs.
         */
        private fun showBatteryLowDialog() {
            dismissAllDialogs()
            context?.also {
                val dialog = AlertDialogFragment.newInstance(
                    context = it,
                    id = "dialog_battery_low",
                    messageRes = StringResourceWrapper(R.string.dialog_disable_video_and_screenshare),
                    titleRes = StringResourceWrapper(R.string.dialog_disable_video_battery_title),
                    positiveButtonRes = StringResourceWrapper(R.string.dialog_turn_off_button),
                    negativeButtonRes = StringResourceWrapper(android.R.string.cancel),
                )
                dialog.showDialogFragment(this)
                this.dialog = dialog
            }
        }

        private fun hideDialog(id: String) {
            // Only closes the tracked dialog, and only when it exposes IdDialog with a matching
            // id. For example, hideDialog("dialog_battery_low") leaves the open meeting-ending
            // dialog untouched.
            if ((dialog as? IdDialog)?.dialogId == id) {
                dialog?.dismiss()
            }
        }

        /**
         * On hide, the keyboard closes, the pager's screen name is reported again, and closing
         * chat is logged if chat was on top. The flag is always posted, which re-evaluates
         * fullscreen on tablets in landscape.
         */
        override fun onContentVisibilityChanged(isVisible: Boolean) {
            if (!isVisible) {
                view?.hideKeyboard()
                Analytics.setScreenName(analyticScreenName)
                if (getLastBackdropFragment()?.javaClass == ChatFragment::class.java) {
                    Analytics.logEvent("Mobile App - Meeting Chat - Close chat")
                }
            }
            viewModel.stateFullScreenOnTabletInPortraitMode.postValue(isVisible)
        }

        override fun onBackdropTranslationUpdate(
            progress: Float,
            headerHeight: Int,
        ) {
            binding?.apply {
                topInsetOverlay?.apply {
                    // The overlay fades as the backdrop moves. For example, progress 0.25 gives
                    // alpha 0.75 and visible, while progress 1 hides it.
                    this.alpha = 1 - progress
                    this.visibility = if (progress < 1) View.VISIBLE else View.GONE
                }

                // The guideline and the view model both track the backdrop header height.
                guideline?.setGuidelineBegin(headerHeight)
                viewModel.backdropHeaderHeight.postValue(headerHeight)
            }
        }

        override fun onBackdropAnimationUpdate(animationProgress: Float) {
            binding?.apply {
                // The border overlay fades in with the animation only in portrait. At progress 0
                // it is GONE.
                if (!isLandscape()) {
                    borderOverlay.apply {
                        alpha = animationProgress
                        visibility = if (animationProgress > 0) View.VISIBLE else View.GONE
                    }
                }
                // Each tab blends between its own start and end colors at the same progress.
                backdrop.meetingTabs.apply {
                    attendeesTab.animateColorTransition(
                        animationProgress,
                        attendeesTab.startColor,
                        attendeesTab.endColor,
                    )
                    chatTab.animateColorTransition(animationProgress, chatTab.startColor, chatTab.endColor)
                    notesTab.animateColorTransition(animationProgress, notesTab.startColor, notesTab.endColor)
                }
            }
        }

        /**
         * Swipe closes are logged here, while back-button closes are logged in the back callback.
         */
        override fun onBackdropClosedBySwipe() {
            Analytics.logEvent("Mobile App - Backdrop - Close") {
                putString("close_method", "swipe")
            }
        }

        override fun onHandAction(view: View) {
            val action: String
            // Toggles the hand state. Raising it passes the tapped view's bounds so the animation
            // starts there.
            if (viewModel.isHandRaised.isTrue()) {
                viewModel.lowerHand()
                action = "lower"
            } else {
                viewModel.raiseHand(view.getViewBounds())
                action = "raise"
            }
            Analytics.logEvent("Mobile App - Raise Hand in the Popover") {
                putString("action", action)
            }
        }

        /**
         * The emoji is sent with the clicked view's bounds for the overlay animation.
         */
        override fun onSendEmojiClick(emoji: ReactionType, clickedView: View) {
            val rectF = clickedView.getViewBounds()
            viewModel.sendEmojiReaction(emoji, rectF)
        }

        override fun onNotificationClick(type: MeetingNotification.Type, id: Int, payload: Any?) {
            // Only taps on the notification content act; any other view id is ignored.
            if (id == R.id.notification_content) {
                when (type) {
                    MeetingNotification.Type.CHAT_MESSAGE -> {
                        Analytics.logEvent(
                            "Mobile App - Meeting Chat - Open Chat from In-App Notification",
                        )
                        // A payload that is not a ChatRecipient becomes null. The direct session
                        // is set only when chat is allowed, but chat opens either way.
                        val recipient = payload as? ChatRecipient
                        if (viewModel.meetingSecuritySettings.value?.canUseChat == true) {
                            viewModel.chatInteractor.setDirectChatSession(recipient)
                        }
                        viewModel.openChat()
                    }

                    // Opens the attendee tab with the backdrop raised so the lobby request is
                    // visible.
                    MeetingNotification.Type.LOBBY_ATTENDEE_JOINING -> {
                        Analytics.logEvent(
                            "Mobile App - Meeting Attendees - Tap on Join Request notification",
                        )
                        viewModel.navigateToTab(MeetingTabDirection.ATTENDEE)
                        viewModel.setBackdropOpened(true)
                    }

                    else -> {}
                }
            }
        }

        /**
         * Positive buttons are dispatched by dialog id; any id not listed does nothing.
         */
        override fun onDialogPositiveButton(id: String, data: Bundle) {
            when (id) {
                "dialog_stop_recording_confirmation" -> {
                    Analytics.logEvent("Mobile App - Meeting Recording - Tap \u0421onfirm Stop recording")
                    toolbarViewModel.stopRecording()
                }

                "dialog_recording_warning" -> viewModel.meetingInteractor.markRecordingWarningShown()

                "dialog_mute_all_confirmation" -> {
                    Analytics.logEvent("Mobile App - Meeting - Confirm Mute everyone")
                    viewModel.onMuteAllConfirmed()
                }

                "dialog_end_meeting_host_re_confirm" -> viewModel.leaveMeeting(true)

                "dialog_leave_meeting_host" -> {
                    // Finds the first host's kuidc and counts the attendees sharing it. For
                    // example, two entries with the host's kuidc ask for re-confirmation, while a
                    // single one ends the meeting for everyone at once.
                    val attendees = viewModel.attendees.value
                    val hostId =
                        attendees?.find { it.isHost }?.kuidc
                    val hostsCount =
                        attendees?.count { it.kuidc == hostId } ?: 0
                    if (hostsCount > 1) {
                        viewModel.alertEvent.sendEvent(
                            AlertMessage(
                                id = "dialog_end_meeting_host_re_confirm",
                                style = R.style.AppDialogBase_RedPositiveButton,
                                message = R.string.end_meeting_host_re_confirmation_message,
                                title = R.string.end_meeting,
                                acceptButton = R.string.label_end_for_all,
                                cancelButton = R.string.label_cancel,
                            ),
                        )
                    } else viewModel.leaveMeeting(true)
                }

                "dialog_leave_meeting" -> {
                    // Leaves without ending the meeting for the others.
                    viewModel.leaveMeeting(false)
                    Analytics.logEvent("Press Leave meeting from dialog")
                }

                "dialog_battery_low" -> {
                    // Turns video off, then logs the choice.
                    viewModel.setVideoDisabled()
                    Analytics.logEvent(
                        "Mobile App - Meeting Modes - Tap Turn Off all Videos in Battery Low Dialog",
                    ) {
                        putString("action", "turn_off")
                    }
                }
            }
        }

        /**
         * Negative buttons are dispatched by id. For the host leave dialog, negative means leaving
         * without ending the meeting.
         */
        override fun onDialogNegativeButton(id: String, data: Bundle) {
            when (id) {
                "dialog_leave_meeting_host" -> {
                    viewModel.leaveMeeting(false)
                }

                "dialog_recording_warning" -> {
                    // Declining the recording warning still marks it as shown before leaving.
                    viewModel.meetingInteractor.markRecordingWarningShown()
                    viewModel.leaveMeeting(false)
                }

                "dialog_battery_low" -> {
                    Analytics.logEvent(
                        "Mobile App - Meeting Modes - Tap Cancel Battery Low Dialog",
                    ) {
                        putString("action", "cancel")
                    }
                }
            }
        }

        /**
         * Clears the tracked dialog whatever the id, so a later hideDialog finds nothing to close.
         */
        override fun onDismiss(id: String, data: Bundle) {
            dialog = null
        }

        override fun consumeArguments(args: Bundle) {
            // Arguments carry enum ordinals. A missing key gives -1 and is ignored, and an ordinal
            // beyond the enum's range yields null through getOrNull and is ignored too.
            super.consumeArguments(args)

            // Process new screen navigation event
            args.getInt("target_meeting_screen", -1)
                .takeIf { it >= 0 }
                ?.let { MeetingScreenType.values().getOrNull(it) }
                ?.let { screenType ->
                    viewModel.resetScreenEvent.sendEvent(Unit)
                    // The screen is reset first, then the target type is sent. Its observer leaves
                    // fullscreen and scrolls the pager.
                    viewModel.visibleScreenType.sendEvent(screenType)
                }

            // Process new tab navigation event
            args.getInt("target_meeting_tab", -1)
                .takeIf { it >= 0 }
                ?.let { MeetingTabDirection.values().getOrNull(it) }
                ?.let { direction ->
                    if (direction == MeetingTabDirection.CHAT) {
                        // Process direct chat navigation event
                        val openingUserInfo =
                            args.getSerializable("chat_recipient") as? ChatRecipient

                        // Chat arguments can carry a serialized recipient. It is used only when
                        // security settings are loaded and allow chat.
                        val securitySettings = viewModel.meetingSecuritySettings.value
                        // Direct chat only when chat is allowed
                        if (securitySettings != null && securitySettings.canUseChat) {
                            viewModel.chatInteractor.setDirectChatSession(openingUserInfo)
                        }

                        // Chat opens whether or not a direct session was set.
                        viewModel.openChat()
                    } else {
                        // Process default tab navigation event
                        viewModel.navigateToTab(direction)
                        // Any tab other than chat opens with the backdrop raised.
                        viewModel.setBackdropOpened(true)
                    }
                }
        }
    }

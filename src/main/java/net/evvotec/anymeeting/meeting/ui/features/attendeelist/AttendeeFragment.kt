/*
 * Shows the meeting's attendee list, join requests and rejected attendees in a backdrop page. It
 * fills AttendeeListAdapter from AttendeeViewModel LiveData, and the adapter reports row taps back
 * through its Listener callbacks. Tapping an attendee opens a bottom sheet whose hand, mute and
 * remove actions depend on the attendee's flags and the current user's host role. Actions that
 * need confirmation are sent as dialog events on the view model, which onViewCreated turns into
 * dialog fragments. Their results come back to onDialogPositiveButton, keyed by the companion's
 * dialog ids and Bundle keys. Hand raising, mute-all, invite and backdrop collapse go to
 * PagerMeetingViewModel, which is shared with the enclosing PagerMeetingFragment.
 */
package net.evvotec.anymeeting.meeting.ui.features.attendeelist

import android.annotation.SuppressLint
import android.os.Bundle
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import androidx.core.os.bundleOf
import androidx.core.view.isVisible
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.necam.mobileuc.R
import net.evvotec.anymeeting.common.ui.dialog.AlertDialogFragment
import net.evvotec.anymeeting.common.ui.dialog.AlertMessage
import net.evvotec.anymeeting.common.ui.dialog.EditTextDialogData
import net.evvotec.anymeeting.common.ui.dialog.EditTextDialogFragment
import net.evvotec.anymeeting.common.ui.lifecycle.FragmentViewBindingProperty
import net.evvotec.anymeeting.common.ui.livedata.EmptyObserver
import net.evvotec.anymeeting.extensions.android.isPortrait
import net.evvotec.anymeeting.extensions.data.orFalse
import net.evvotec.anymeeting.extensions.livedata.isTrue
import net.evvotec.anymeeting.extensions.livedata.observeEvent
import net.evvotec.anymeeting.extensions.livedata.postTrigger
import net.evvotec.anymeeting.extensions.livedata.trigger
import net.evvotec.anymeeting.extensions.ui.resources.StringResourceWrapper
import net.evvotec.anymeeting.extensions.ui.show
import net.evvotec.anymeeting.meeting.databinding.FragmentAttendeeListBinding
import net.evvotec.anymeeting.meeting.databinding.LayoutBottomSheetBinding
import net.evvotec.anymeeting.meeting.domain.model.attendee.AttendeeJoinRequest
import net.evvotec.anymeeting.meeting.domain.model.meetingnotification.MeetingNotification
import net.evvotec.anymeeting.meeting.ui.features.attendeelist.model.AttendeeItem
import net.evvotec.anymeeting.meeting.ui.features.common.backdrop.BaseBackdropContentFragment
import net.evvotec.anymeeting.meeting.ui.features.pager.PagerMeetingFragment
import net.evvotec.anymeeting.meeting.ui.features.pager.PagerMeetingViewModel
import net.evvotec.anymeeting.meeting.ui.util.injectableFragmentViewModels
import net.evvotec.logger.Analytics

/**
 * Implements the adapter's Listener, so every row callback from AttendeeListAdapter lands in one
 * of the override methods below.
 */
class AttendeeFragment : BaseBackdropContentFragment(), AttendeeListAdapter.Listener {

    /**
     * Declared nullable, and every use in this class goes through a safe call, so code that runs
     * without a view does nothing instead of failing.
     */
    override val binding: FragmentAttendeeListBinding? by FragmentViewBindingProperty(FragmentAttendeeListBinding::inflate)

    override val analyticScreenName: String = "attendees"

    /**
     * Source of the list data, dialog events, settings and per-attendee actions that this screen
     * observes and calls.
     */
    private val attendeeViewModel by injectableFragmentViewModels<AttendeeViewModel>()

    // The pager view model is scoped to the closest PagerMeetingFragment ancestor
    private val pagerViewModel by injectableFragmentViewModels<PagerMeetingViewModel>({
        // Climbs the fragment tree one level at a time; requireParentFragment throws once the
        // chain runs out, so this fragment must sit somewhere under a PagerMeetingFragment.
        var parent = requireParentFragment()

        while (parent !is PagerMeetingFragment) {
            parent = parent.requireParentFragment()
        }

        parent
    })

    /**
     * Created once per fragment instance, so it outlives each view; onDestroyView detaches it from
     * the RecyclerView.
     */
    private val listAdapter = AttendeeListAdapter(this)

    /**
     * Inflates a new sheet layout with no parent, which is why the InflateParams lint warning is
     * suppressed. It sets the name, the trusted/untrusted label and the visibility of each action
     * from the flags the caller passes.
     */
    @SuppressLint("InflateParams")
    private fun getBottomSheetViewBinding(
        attendeeName: String,
        isTrusted: Boolean,
        isCanMuteOrUnmute: Boolean,
        isCanKick: Boolean,
        isHandUpVisible: Boolean,
        isHandUp: Boolean
    ): LayoutBottomSheetBinding {
        return LayoutBottomSheetBinding.inflate(
            LayoutInflater.from(context),
            null,
            false
        ).apply {
            this.attendeeName.text = attendeeName

            trustedStatus.text = getTrustedStatus(isTrusted)

            muteItem.isVisible = isCanMuteOrUnmute
            removeItem.isVisible = isCanKick
            // Both conditions must hold. For example, if hand raising is disabled in the pager
            // view model, the hand action stays hidden even for a host looking at a raised hand.
            handItem.isVisible = pagerViewModel.isHandRaiseEnabled.isTrue() && isHandUpVisible

            // The label follows the current state: a raised hand gets the lower-hand text, and a
            // lowered hand gets the raise-hand text.
            handItem.text = getHandButtonText(isHandUp)
        }
    }

    private fun getHandButtonText(isHandUp: Boolean): String =
        if (isHandUp) getString(R.string.button_lower_hand) else getString(R.string.button_raise_hand)

    private fun getTrustedStatus(isTrusted: Boolean): String =
        if (isTrusted) getString(R.string.attendee_trusted_status) else getString(R.string.attendee_untrusted_status)

    @SuppressLint("InflateParams")
    private fun showBottomSheetDialog(attendee: AttendeeJoinRequest) {
        // A null display name becomes an empty title rather than skipping the sheet.
        val attendeeName = attendee.displayName?.stringFromResWrapper(context).orEmpty()

        // Join requests get a read-only sheet: every action flag is false and no click listeners
        // are attached, so only the name and trust label show.
        val sheetViewBinding = getBottomSheetViewBinding(
            attendeeName,
            attendee.isTrusted.orFalse(false),
            isCanMuteOrUnmute = false,
            isCanKick = false,
            isHandUpVisible = false,
            isHandUp = false
        )

        // With no context, no dialog is built and the show call below does nothing.
        val dialog = context?.let {
            BottomSheetDialog(it, R.style.AMBottomSheetDialogTheme).apply {
                setContentView(sheetViewBinding.root)
                // Opens the sheet fully expanded, so every visible action can be seen without
                // dragging.
                behavior.state = BottomSheetBehavior.STATE_EXPANDED
            }
        }

        dialog?.show()
    }

    @SuppressLint("InflateParams")
    private fun showBottomSheetDialog(attendee: AttendeeItem) {
        val attendeeName = attendee.getName(context)
        val isTrusted = attendee.isTrusted.orFalse(false)
        // Muting is offered only while the attendee's mic is on and they have audio; unmuting
        // someone else is never offered here.
        val isCanMuteOrUnmute = !attendee.isMicMuted && attendee.hasAudio
        // Only a host can remove someone, and never a moderator.
        val isCanKick = attendeeViewModel.user.isHost() && !attendee.isModerator
        // A raised hand is shown to the host or to its owner, so it can be lowered. A lowered hand
        // is shown only to its owner, so it can be raised. Example: a non-host viewing another
        // attendee's raised hand gets false from both clauses, so the action is hidden.
        val isHandUpVisible = attendee.isHandRaised.orFalse(false) && (attendeeViewModel.user.isHost() || attendee.isMe) ||
                !attendee.isHandRaised.orFalse(false) && attendee.isMe

        val sheetViewBinding = getBottomSheetViewBinding(
            attendeeName,
            isTrusted,
            isCanMuteOrUnmute,
            isCanKick,
            isHandUpVisible,
            attendee.isHandRaised.orFalse(false)
        )

        val dialog = context?.let {
            BottomSheetDialog(it, R.style.AMBottomSheetDialogTheme).apply {
                setContentView(sheetViewBinding.root)
                behavior.state = BottomSheetBehavior.STATE_EXPANDED
            }
        }

        // Listeners are attached after the dialog exists so each can dismiss it; if the dialog is
        // null, they still act but skip the dismiss.
        with(sheetViewBinding) {
            handItem.setOnClickListener {
                // The user's own hand toggles. For anyone else the only action is lowering,
                // because the button is visible for others only when their hand is up and the
                // viewer is host.
                if (attendee.isMe) {
                    if (attendee.isHandRaised.orFalse(false)) {
                        pagerViewModel.lowerHand()
                    } else {
                        pagerViewModel.raiseHand(null)
                    }
                } else {
                    // The attendee id is a string here; a non-numeric id is passed on as 0.
                    pagerViewModel.lowerAttendeeHand(attendee.id.toLongOrNull() ?: 0L)
                }

                Analytics.logEvent("Mobile App - Raise Hand in the Attendee list") {
                    mapOf(
                        "isModerator" to attendee.isModerator
                    )
                }

                dialog?.dismiss()
            }

            // Unlike onMicMuteClick, muting from the sheet never asks for confirmation or checks
            // canMuteOthersSettings.
            muteItem.setOnClickListener {
                Analytics.logEvent("Mobile App - Meeting Attendees - Tap on Mute Attendee in a Sheet") {
                    mapOf(
                        "isModerator" to attendee.isModerator
                    )
                }

                attendeeViewModel.muteAttendee(attendee.id)
                dialog?.dismiss()
            }

            removeItem.setOnClickListener {
                Analytics.logEvent("Mobile App - Meeting Attendees - Tap on Remove Attendee in a Sheet") {
                    mapOf(
                        "isModerator" to attendee.isModerator
                    )
                }

                // Removal is confirmed first. The attendee id travels in the dialog's Bundle under
                // KEY_ATTENDEE_ID, and the KICK_DIALOG branch of onDialogPositiveButton reads it
                // back.
                context?.let {
                    val message = StringResourceWrapper(
                        R.string.confirmation_kick_user,
                        attendee.getName(context)
                    )
                    val confirmButton = StringResourceWrapper(R.string.button_remove)
                    val cancelButton = StringResourceWrapper(R.string.label_cancel)
                    AlertDialogFragment
                        .newInstance(
                            it,
                            KICK_DIALOG,
                            message,
                            acceptButton = confirmButton,
                            cancelButton = cancelButton,
                            style = R.style.AppDialogBase_RedPositiveButton,
                            data = bundleOf(
                                KEY_ATTENDEE_ID to attendee.id
                            )
                        )
                        .show(this@AttendeeFragment)
                }

                // The sheet closes right away while the confirmation dialog stays open.
                dialog?.dismiss()
            }
        }
        // Shown only after all listeners are wired, so no tap can reach an action without a
        // handler.
        dialog?.show()
    }

    /**
     * In portrait the toolbar always shows a close icon for the backdrop; in landscape the icon is
     * removed.
     */
    override fun initToolbar() {
        setToolbarTitleVisibility(true)
        setTitle(R.string.screen_meeting_attendees)
        if (isPortrait) {
            setAlwaysShowToolbarIcon(true)
            setToolbarIcon(R.drawable.ic_backdrop_close)
        } else {
            setToolbarIcon(null)
        }
    }

    override fun onAttendeeClick(data: AttendeeItem) {
        Analytics.logEvent("Mobile App - Meeting Attendees - Tap on Attendee Cell") {
            mapOf(
                "isModerator" to data.isModerator
            )
        }
        showBottomSheetDialog(data)
    }

    override fun onClickToolbarNavigation(): Boolean {
        // Collapses the backdrop through the shared pager view model instead of navigating back.
        pagerViewModel.setBackdropExpanded(false)
        return true
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Without this call, Android would not call onCreateOptionsMenu for this fragment, and the
        // invite item would never appear.
        setHasOptionsMenu(true)
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        super.onCreateOptionsMenu(menu, inflater)
        inflater.inflate(R.menu.attendee_options, menu)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // listAdapter outlives the view, so the RecyclerView is detached from it here.
        binding?.attendeeList?.adapter = null
    }

    /**
     * Dispatches on the dialog id. Each branch reads its inputs from the Bundle the dialog
     * returns, using the companion keys.
     */
    override fun onDialogPositiveButton(id: String, data: Bundle) {
        super.onDialogPositiveButton(id, data)
        when (id) {
            KICK_DIALOG -> {
                // A missing id is turned into an empty string and still passed to kickAttendee.
                val attendeeId = data.getString(KEY_ATTENDEE_ID).orEmpty()
                attendeeViewModel.kickAttendee(attendeeId)

                Analytics.logEvent("Mobile App - Meeting Attendees - Confirm Remove Attendee in a Dialog")
            }

            MUTE_DIALOG -> {
                val attendeeId = data.getString(KEY_ATTENDEE_ID).orEmpty()
                // The "do not show again" box is stored in canMuteOthersSettings. Once it is true,
                // onMicMuteClick mutes other attendees without this dialog.
                val doNotShowAgain = data.getBoolean(CHECKBOX_STATE, false)
                attendeeViewModel.canMuteOthersSettings = doNotShowAgain
                attendeeViewModel.muteAttendee(attendeeId)

                Analytics.logEvent("Mobile App - Meeting Attendees - Confirm Mute Attendee in a Dialog")
            }

            MESSAGE_DIALOG -> {
                // The typed text may be null if the key is absent, and it is passed on unchanged.
                val message = data.getString(EDIT_TEXT)
                attendeeViewModel.doSendJoinMessage(message)
            }

            DECLINE_ALL_DIALOG -> {
                // The checkbox state is handed to doDeclineAll together with the decline.
                val doNotShowAgain = data.getBoolean(CHECKBOX_STATE, false)
                attendeeViewModel.doDeclineAll(doNotShowAgain)
            }
        }
    }

    override fun onJoinAccept(data: AttendeeJoinRequest) {
        attendeeViewModel.onJoinAccept(data)
    }

    override fun onJoinDecline(data: AttendeeJoinRequest) {
        attendeeViewModel.onJoinDecline(data)
    }

    /**
     * Accept-all runs immediately. Decline-all first asks for confirmation with a checkbox. The
     * join message opens a text dialog limited to 140 characters, with a counter, prefilled with
     * the view model's current message text.
     */
    override fun onJoinMenuItemClick(menuItemId: Int) {
        when (menuItemId) {
            R.id.acceptAll -> {
                attendeeViewModel.onAcceptAllClick()
            }

            R.id.declineAll ->
                attendeeViewModel.dialogEvent.trigger(
                    AlertMessage(
                        DECLINE_ALL_DIALOG,
                        message = R.string.decline_requests_dialog_message,
                        title = R.string.decline_requests_dialog_title,
                        checkBox = R.string.decline_requests_dialog_checkbox,
                        acceptButton = R.string.button_join_requests_decline_all,
                        cancelButton = android.R.string.cancel
                    )
                )

            R.id.sendJoinMessage ->
                attendeeViewModel.editTextDialogEvent.postTrigger(
                    EditTextDialogData(
                        id = MESSAGE_DIALOG,
                        title = R.string.dialog_join_request_message_title,
                        initialText = attendeeViewModel.sendJoinMessageText,
                        hint = R.string.dialog_join_request_message_hint,
                        positiveButton = R.string.label_send,
                        maxTextLength = 140,
                        showTextCounter = true
                    )
                )
        }
    }

    override fun onJoinRequestClick(data: AttendeeJoinRequest) {
        showBottomSheetDialog(data)
    }

    /**
     * The outcome depends on whose mic it is and whether it is muted: self toggles, another open
     * mic mutes (possibly after confirmation), and another muted mic only shows an error.
     */
    override fun onMicMuteClick(data: AttendeeItem) {
        val isMe = data.isMe
        val isMicMuted = data.isMicMuted

        // Another attendee who is already muted cannot be unmuted from here, so an error
        // notification names them and nothing else happens.
        if (!isMe && isMicMuted) {
            pagerViewModel.notificationsMediator.show(
                MeetingNotification(
                    MeetingNotification.Type.ERROR,
                    StringResourceWrapper(
                        R.string.notification_cannot_mute_user,
                        data.getName(context)
                    )
                )
            )
            return
        }

        // The analytics label follows the current state: a muted mic logs an unmute tap, and an
        // open mic logs a mute tap.
        val logId = if (isMicMuted) {
            "Mobile App - Meeting Attendees - Tap on UnMute Attendee in a List"
        } else {
            "Mobile App - Meeting Attendees - Tap on Mute Attendee in a List"
        }

        Analytics.logEvent(logId) {
            mapOf(
                "isModerator" to data.isModerator
            )
        }

        with(attendeeViewModel) {
            if (isMe) {
                val newMicMuted = !isMicMuted
                // A non-host trying to unmute themselves is blocked only when the settings are
                // loaded and canUnmuteYourself is false. If attendeeSettings has no value, the
                // check is false and the unmute goes ahead.
                if (!newMicMuted && !user.isHost() &&
                    attendeeSettings.value?.let { !it.canUnmuteYourself } == true
                ) {
                    dialogEvent.trigger(
                        AlertMessage(
                            message = R.string.dialog_unmute_not_allowed_message,
                            title = R.string.dialog_unmute_not_allowed_title,
                            acceptButton = android.R.string.ok
                        )
                    )
                    return
                }
                setMicMuted(newMicMuted)
            } else if (!isMicMuted) {
                // When isMeetingRecordingIdle is false, the mute path is skipped and
                // tryEnableLocalMic is called instead.
                if (isMeetingRecordingIdle()) {
                    when {
                        // Set by the mute dialog's checkbox; when true, the attendee is muted
                        // without asking.
                        canMuteOthersSettings -> muteAttendee(data.id)
                        else -> {
                            // Mobile users appear in the confirmation under a generic phone-caller
                            // label instead of their display name.
                            val userName = if (data.isMobileUser) {
                                StringResourceWrapper(R.string.phone_caller_name)
                            } else {
                                data.displayName
                            }

                            val message = StringResourceWrapper(
                                R.string.confirmation_mute_user,
                                userName
                            )
                            val checkBoxText = StringResourceWrapper(R.string.dialog_do_not_show_again)
                            val positiveButton = StringResourceWrapper(R.string.button_mute)
                            val cancelButton = StringResourceWrapper(R.string.label_cancel)
                            // The attendee id rides in the Bundle so the MUTE_DIALOG branch of
                            // onDialogPositiveButton can mute the right person.
                            dialogEvent.postTrigger(
                                AlertMessage(
                                    id = MUTE_DIALOG,
                                    message = message,
                                    checkBox = checkBoxText,
                                    acceptButton = positiveButton,
                                    cancelButton = cancelButton,
                                    data = bundleOf(
                                        KEY_ATTENDEE_ID to data.id
                                    )
                                )
                            )
                        }
                    }
                } else {
                    tryEnableLocalMic()
                }
            }
        }
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // Only the invite item is handled here; every other item falls through to the base class.
        return if (item.itemId == R.id.invite) {
            pagerViewModel.onInviteClick()
            true
        } else super.onOptionsItemSelected(item)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        binding?.attendeeList?.apply {
            // A zero change duration makes row updates apply without the RecyclerView change
            // animation.
            itemAnimator?.changeDuration = 0
            adapter = listAdapter
        }

        binding?.muteAll?.setOnClickListener {
            pagerViewModel.muteAll()
        }

        // Each list from the view model goes to its own adapter update method; attendees, join
        // requests and rejected attendees are pushed separately.
        attendeeViewModel.attendeeList.observe(contentLifecycleOwner) {
            listAdapter.updateAttendees(it)
        }

        attendeeViewModel.screenTitle.observe(contentLifecycleOwner) { title ->
            setTitle(title)
        }

        with(attendeeViewModel) {
            joinRequests.observe(contentLifecycleOwner) {
                listAdapter.updateJoinRequests(it)
            }

            rejectedAttendees.observe(contentLifecycleOwner) {
                listAdapter.updateRejectedAttendees(it)
            }

            // Each AlertMessage event becomes an AlertDialogFragment; the ids it carries are the
            // ones onDialogPositiveButton switches on. Without a context, the event is dropped.
            dialogEvent.observeEvent(contentLifecycleOwner) { model ->
                context?.let {
                    AlertDialogFragment
                        .newInstance(
                            it,
                            model.id.orEmpty(),
                            model.message,
                            model.title,
                            model.checkBox,
                            model.acceptButton,
                            model.neutralButton,
                            model.cancelButton,
                            model.style,
                            model.data
                        )
                        .show(this@AttendeeFragment)
                }
            }

            // The edit-text events built in onJoinMenuItemClick are shown here; MESSAGE_DIALOG
            // results come back with the text under EDIT_TEXT.
            editTextDialogEvent.observeEvent(contentLifecycleOwner) {
                EditTextDialogFragment
                    .newInstance(
                        it.id,
                        it.title,
                        initialText = it.initialText,
                        hint = it.hint,
                        positiveButton = it.positiveButton,
                        negativeButton = it.negativeButton,
                        maxTextLength = it.maxTextLength,
                        showTextCounter = it.showTextCounter
                    )
                    .show(this@AttendeeFragment)
            }

            joinMessageInputEnabled.observe(contentLifecycleOwner) {
                // The flag affects rows that are already drawn, so every row is rebound after it
                // changes.
                listAdapter.enableJoinMessage = it
                listAdapter.notifyDataSetChanged()
            }

            // The observer ignores updates and only keeps attendeeSettings observed, so that its
            // value can be read when onMicMuteClick runs.
            attendeeSettings.observe(contentLifecycleOwner, EmptyObserver())
        }

        // The mute-all button shows only while the backdrop is expanded and the device is in
        // portrait.
        pagerViewModel.isBackdropExpanded.observe(contentLifecycleOwner) { isExpanded ->
            binding?.muteAll?.isVisible = isExpanded && isPortrait
        }
    }

    private companion object {

        /**
         * Dialog ids identify which confirmation returned in onDialogPositiveButton. The Bundle
         * keys below must match what the dialogs and this fragment put into their data.
         */
        private const val DECLINE_ALL_DIALOG = "dialog_decline_all_join_requests"
        private const val MESSAGE_DIALOG = "dialog_join_request_message"

        const val MUTE_DIALOG = "dialog_confirm_mute"
        private const val KICK_DIALOG = "dialog_confirm_kick"

        private const val KEY_ATTENDEE_ID = "KEY_ATTENDEE_ID"
        private const val CHECKBOX_STATE = "check_box"
        private const val EDIT_TEXT = "edit_text"
    }
}

/*
 * Drives a contact card screen as the passive view of ContactCardFragmentPresenter. The presenter
 * calls the IContactCardView methods to fill in the name, avatar, presence, buttons, list rows,
 * hunt group status and dialogs, and user clicks are sent back to it. Favorite and action
 * availability are cached in fields, because the edit menu item only exists after
 * onPrepareOptionsMenu has inflated the menu. Avatar changes follow a fixed path:
 * showAvatarSourceChooser, then onOptionSelected, then cropAvatar launching CropPhotoActivity,
 * then onCropPhotoResult, which hands the cropped file path to presenter.uploadAvatar. initUi must
 * run before any method that touches contactDataAdapter.
 */
package net.evvotec.sip.ui.fragments.contactcard

import android.app.Activity
import android.content.DialogInterface
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.widget.TextView
import android.widget.Toast
import androidx.activity.result.ActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import by.kirich1409.viewbindingdelegate.viewBinding
import com.arellomobile.mvp.presenter.InjectPresenter
import com.arellomobile.mvp.presenter.ProvidePresenter
import com.bumptech.glide.RequestManager
import com.eudycontreras.boneslibrary.framework.skeletons.SkeletonBuilder
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import com.google.android.material.snackbar.Snackbar
import com.necam.mobileuc.R
import javax.inject.Inject
import net.evvotec.sip.databinding.FragmentContactBinding
import net.evvotec.sip.di.application.user.contact.ContactComponent
import net.evvotec.sip.domain.model.callhistory.CallEntry
import net.evvotec.sip.domain.model.callhistory.CallLogRecord
import net.evvotec.sip.domain.model.contact.AdvancedGroupStatus
import net.evvotec.sip.domain.model.contact.newcontact.ContactUri
import net.evvotec.sip.ui.CropPhotoActivity
import net.evvotec.sip.ui.component.adapters.contactcard.ContactDataAdapter
import net.evvotec.sip.ui.component.util.ContextUtils
import net.evvotec.sip.ui.component.util.applyGlideDefaults
import net.evvotec.sip.ui.component.widgets.SnackBarHelper
import net.evvotec.sip.ui.dialogs.AttachmentOptionsDialog
import net.evvotec.sip.ui.dialogs.BaseOptionsBottomSheetDialog
import net.evvotec.sip.ui.dialogs.CallErrorDialog
import net.evvotec.sip.ui.dialogs.CameraPermissionDialog
import net.evvotec.sip.ui.dialogs.ItemChooserDialog
import net.evvotec.sip.ui.fragments.BaseFragment
import net.evvotec.sip.ui.mvp.model.contact.UiContact
import net.evvotec.sip.ui.mvp.model.contact.UiContactStatus
import net.evvotec.sip.ui.mvp.model.contact.UiPhone
import net.evvotec.sip.ui.mvp.model.contact.getDisplayLabel
import net.evvotec.sip.ui.mvp.model.contactcard.SimpleClickableItem
import net.evvotec.sip.ui.mvp.model.contactcard.StringLongClickableItem
import net.evvotec.sip.ui.mvp.model.phone.ChoosablePhoneNumber
import net.evvotec.sip.ui.mvp.presenters.contactcard.ContactCardFragmentPresenter
import net.evvotec.sip.ui.mvp.views.IContactCardView
import net.evvotec.sip.utils.addSkeletonViews
import net.evvotec.sip.utils.formatAgentsCount
import net.evvotec.sip.utils.formatQueueCount
import net.evvotec.sip.utils.shimmerAnimation
import net.evvotec.sip.utils.skeletonBuilder
import net.evvotec.sip.utils.ui.setVisible
import net.evvotec.sip.utils.ui.ToastExt
import net.evvotec.sipdata.utils.BasePermissionsManager
import net.evvotec.sipdata.utils.phone.PhoneUtils
import kotlin.math.roundToInt

/**
 * Deprecation warnings are silenced for the whole class because it uses setHasOptionsMenu,
 * onPrepareOptionsMenu, onOptionsItemSelected and Bundle.getSerializable.
 */
@Suppress("DEPRECATION")
class ContactCardFragment : BaseFragment(R.layout.fragment_contact),
    IContactCardView,
    BaseOptionsBottomSheetDialog.Listener {

    /**
     * Assigned by ContactCardFragment$$PresentersBinder, which creates the presenter through
     * provideContactFragmentPresenter. Reading it before that assignment throws, because the
     * property is lateinit.
     */
    @InjectPresenter
    lateinit var contactCardFragmentPresenter: ContactCardFragmentPresenter

    /**
     * Created in initUi. setHGCallHistoryAvailable, setContactItems and showCallHistory use it, so
     * they can only be called after initUi.
     */
    private lateinit var contactDataAdapter: ContactDataAdapter

    /**
     * Filled by injectDependencies through ContactComponent and only used by setContactAvatar.
     */
    @Inject
    lateinit var glideRequestManager: RequestManager

    /**
     * The label for the favorite button, switched by setFavoriteValue. It is kept so that
     * updateFavoriteAction can apply it again whenever the options menu is prepared.
     */
    @StringRes
    private var favoriteButtonText = R.string.contact_card_favorite_button

    /**
     * The icon paired with favoriteButtonText. Its default matches the not-favorite state.
     */
    @DrawableRes
    private var favoriteActionIcon = R.drawable.ic_contact_card_not_favourite
    /**
     * These three flags are set by setContactActions and read by updateContactActions. They are
     * stored because the presenter may report them before the edit menu item exists.
     */
    private var isCreateActionAvailable = false
    private var isEditActionAvailable = false
    private var isFavoriteActionAvailable = false
    /**
     * This flag and isReportSpamEnabled are set through setCallBlockingFeatures. They decide which
     * entries onCallLogRecordClick offers.
     */
    private var isCallBlockingEnabled = false
    private var isReportSpamEnabled = false
    /**
     * Null until onPrepareOptionsMenu inflates the menu; updateContactActions skips it while it is
     * null.
     */
    private var menuItemEdit: MenuItem? = null
    /**
     * Built in initUi from the hunt group skeleton views and used by showHuntGroupStatusLoading.
     */
    private var shimmer: SkeletonBuilder? = null

    /**
     * Binds the fragment's root view to FragmentContactBinding. Methods that may run without a
     * view check view first before touching it.
     */
    private val binding by viewBinding(FragmentContactBinding::bind)

    /**
     * Registered as a property initializer, because the Activity Result API requires registration
     * before the fragment is started. Results are handled by onCropPhotoResult.
     */
    private val cropPhotoForResult = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) {
        onCropPhotoResult(it)
    }

    /**
     * Adapter row callbacks. The SMS click passes the number itself, while the chat click passes
     * only the adapter position, which the presenter resolves.
     */
    private val contactDataListener = object : ContactDataAdapter.IItemActionsListener {
        override fun onSmsClick(number: String) {
            contactCardFragmentPresenter.navigateToSmsChat(number)
        }

        override fun onChatClick(position: Int) {
            contactCardFragmentPresenter.navigateToChat(position)
        }
    }

    //region Functions

    override fun injectDependencies(): Boolean {
        // Returns false when no ContactComponent is available, so the base class knows that
        // injection did not happen.
        val contactComponent =
            getComponent(ContactComponent::class.java) ?: return false

        contactComponent.inject(this)
        return true
    }

    /**
     * Called by the binder to create the presenter. The contact URI argument is parsed from its
     * string form, and the call entry is cast with as?, so a missing or differently typed argument
     * becomes null.
     */
    @ProvidePresenter
    fun provideContactFragmentPresenter(): ContactCardFragmentPresenter {
        return ContactCardFragmentPresenter(
            getComponent(ContactComponent::class.java),
            requireContext(),
            arguments?.getString(ARG_CONTACT_URI)?.let { Uri.parse(it) },
            arguments?.getSerializable(ARG_CONTACT_CALL_LOG) as? CallEntry
        )
    }

    /**
     * The label is "callback" or "call" depending on the callback flag. A click calls the given
     * number through the presenter's checks, or lets presenter.makeCall choose the number when
     * phoneNumber is null. Each call replaces the listener, so the most recent phoneNumber is the
     * one used.
     */
    override fun setCallButton(visible: Boolean, callback: Boolean, phoneNumber: String?) {
        binding.callbackButton.setVisible(visible)
        val textRes = if (callback) {
            R.string.contact_card_callback_button
        } else {
            R.string.contact_card_call_button
        }
        binding.callbackButtonText.setText(textRes)
        binding.callbackButton.setOnClickListener {
            if (phoneNumber != null) {
                contactCardFragmentPresenter.callNumberWithChecks(phoneNumber, null)
            } else {
                contactCardFragmentPresenter.makeCall()
            }
        }
    }

    override fun setContactDefaultAvatar() {
        setContactPhotoVisibility()
        binding.contactPhoto.setImageResource(R.drawable.ic_main_avatar)
    }

    /**
     * Glide shows the default avatar as a placeholder while the image loads, and crops it to fill
     * the view.
     */
    override fun setContactAvatar(avatarUri: String) {
        setContactPhotoVisibility()
        glideRequestManager.load(avatarUri)
            .applyGlideDefaults(requireContext())
            .placeholder(R.drawable.ic_main_avatar)
            .centerCrop()
            .into(binding.contactPhoto)
    }

    override fun setContactConferenceAvatar() {
        setContactPhotoVisibility()
        binding.contactPhoto.setImageResource(R.drawable.ic_conference)
    }

    /**
     * Blocking happens only from the positive button. getButton is called after show() because the
     * dialog's buttons exist only once it is shown.
     */
    override fun confirmBlockingNumber(phoneNumber: String) {
        val alertDialog = MaterialAlertDialogBuilder(
            requireActivity(),
            R.style.MaterialAlertDialog
        ).apply {
            setTitle(R.string.block_number_confirm_dlg_title)
            setMessage(R.string.block_number_contact_confirm_dlg_msg)
            setPositiveButton(R.string.label_block_number) { dialog, id ->
                contactCardFragmentPresenter.blockNumber(phoneNumber)
            }
            setNegativeButton(R.string.label_cancel) { dialog, _ -> dialog.dismiss() }
        }.create()
        alertDialog.show()
        alertDialog.getButton(DialogInterface.BUTTON_POSITIVE).isAllCaps = false
        alertDialog.getButton(DialogInterface.BUTTON_NEGATIVE).isAllCaps = false
    }

    /**
     * The positive button uses OnSpamReportPositiveClickListener, which carries the record through
     * to presenter.reportSpam.
     */
    override fun confirmSendingSpamReport(potentialSpamCallRecord: CallLogRecord) {
        MaterialAlertDialogBuilder(requireActivity(), R.style.MaterialAlertDialog)
            .apply {
                setMessage(R.string.report_spam_confirm_dlg_msg)
                val positiveClickListener = OnSpamReportPositiveClickListener(potentialSpamCallRecord)
                setPositiveButton(R.string.label_report, positiveClickListener)
                setNegativeButton(R.string.label_cancel) { dialog, _ -> dialog.dismiss() }
            }.show()
    }

    /**
     * The caller's action string becomes the Intent action that CropPhotoActivity receives.
     * Nothing is launched while the fragment is detached from its activity.
     */
    override fun cropAvatar(action: String) {
        activity?.let {
            cropPhotoForResult.launch(Intent(action, null, it, CropPhotoActivity::class.java))
        }
    }

    override fun getFragmentTag(): String = TAG_CONTACT_CARD

    /**
     * The icon is made INVISIBLE, so it keeps its layout space, while the text is removed with
     * GONE. The text's click listener is cleared as well.
     */
    override fun hidePresenceStatus() {
        binding.contactPresenceText.visibility = View.GONE
        binding.contactPresenceText.setOnClickListener(null)
        binding.contactPresenceIcon.visibility = View.INVISIBLE
    }

    override fun hideProgress() {
        setProgressShown(requireContext(), false)
    }

    /**
     * The shimmer is built first, because it reads the skeleton views from the binding. The item
     * animator is turned off, so the full notifyDataSetChanged refreshes used by this class apply
     * without change animations.
     */
    override fun initUi(view: View, savedInstanceState: Bundle?) {
        shimmer = buildShimmer()

        contactDataAdapter = ContactDataAdapter(view.context).apply {
            itemActionsListener = contactDataListener
        }

        binding.uploadAvatar.setOnClickListener {
            contactCardFragmentPresenter.onUploadAvatarBtnClicked()
        }

        binding.recycleView.apply {
            layoutManager = LinearLayoutManager(context)
            adapter = contactDataAdapter
            itemAnimator = null
        }

        binding.favoriteButton.setOnClickListener {
            contactCardFragmentPresenter.onFavoriteAction()
        }

        binding.createButton.setOnClickListener {
            val presenter = contactCardFragmentPresenter
            // Create uses the phone number of the presenter's call entry's last record. Without an
            // entry, record or number, the click does nothing.
            presenter.callEntry?.getLastRecord()?.phoneNumber?.let {
                presenter.transitions.openCreateContact(it)
            }
        }
    }

    override fun notifyAppNotFoundForAction() {
        showToast(R.string.no_activity_found)
    }

    override fun notifyAvatarUploaded() {
        SnackBarHelper(R.string.snack_avatar_upload_success, 0).show(binding.contentLayout)
    }

    override fun notifyAvatarUnsupportedFormat() {
        notifyAvatarUploadingError(R.string.snack_image_get_fail, false)
    }

    override fun notifyAvatarUploadingConnectionError() {
        notifyAvatarUploadingError(R.string.snack_avatar_error_connect, false)
    }

    override fun notifyAvatarUploadingConnectionErrorWithRetry() {
        notifyAvatarUploadingError(R.string.snack_avatar_upload_error, true)
    }

    override fun notifyAvatarUploadingPermissionError() {
        notifyAvatarUploadingError(R.string.snack_avatar_error_permission, false)
    }

    override fun notifyCannotOpenContactCard() {
        showToast(R.string.cannot_open_contact_details)
    }

    /**
     * The when covers all three enum values, so adding a value to StringLongClickableItem makes
     * this fail to compile until it is handled.
     */
    override fun notifyContactItemCopied(item: StringLongClickableItem) {
        val messageRes = when (item) {
            StringLongClickableItem.PHONE -> R.string.phone_number_copied_toast
            StringLongClickableItem.EXTENSION -> R.string.extension_copied_toast
            StringLongClickableItem.EMAIL -> R.string.email_copied_toast
        }
        SnackBarHelper(messageRes, 0).show(binding.contentLayout)
    }

    override fun notifySpamCallReported() {
        // Without a view there is nowhere to anchor the Snackbar, so the notice is dropped.
        val rootView = view ?: return

        Snackbar.make(rootView, rootView.resources.getText(R.string.report_spam_report_was_sent_msg), Snackbar.LENGTH_SHORT)
            .apply {
                // Lets the report message wrap onto up to REPORT_SPAM_SNACKBAR_MAX_LINES (3)
                // lines.
                view.findViewById<TextView>(R.id.snackbar_text)?.maxLines = REPORT_SPAM_SNACKBAR_MAX_LINES
            }
            .show()
    }

    /**
     * Runs the close transition and then always returns true, so the back press counts as handled.
     */
    override fun onBackPressed() =
        contactCardFragmentPresenter.transitions.close().let { true }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Needed so that onPrepareOptionsMenu is called and the edit item appears.
        setHasOptionsMenu(true)
        setHomeAsUpEnabled(true)
    }

    /**
     * Only options from AttachmentOptionsDialog are handled. The gallery option starts cropping
     * directly, while the camera option first goes through the permission request.
     */
    override fun onOptionSelected(dialogId: String?, optionId: Int, extras: Bundle?) {
        if ("AttachmentOptionsDialog" == dialogId) {
            when (optionId) {
                R.string.dialog_option_image2 ->
                    contactCardFragmentPresenter.viewState.cropAvatar("ACTION_CROP_GALLERY_IMAGE")
                R.string.dialog_option_photo2 -> requestCameraPermissionIfNeeded()
            }
        }
    }

    @Deprecated("Deprecated in Java")
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // For action_edit the result is true even when the URI is null and nothing opens.
        return when (item.itemId) {
            R.id.action_edit -> {
                val presenter = contactCardFragmentPresenter
                val contactUri = presenter.uri
                if (contactUri != null) {
                    // The editor to open depends on the kind of contact uri
                    when (ContactUri.getType(contactUri).ordinal) {
                        // A device contact's id is parsed as a Long. A non-numeric id throws
                        // NumberFormatException, a subclass of IllegalArgumentException, so it is
                        // logged instead of crashing.
                        0 -> try {
                            presenter.transitions.openDeviceContactEditor(ContactUri.getId(contactUri).toLong())
                        } catch (e: IllegalArgumentException) {
                            presenter.logger.error(e, null)
                        }
                        1 -> presenter.transitions.openPersonalContactEditor(contactUri)
                        2 -> presenter.transitions.openSharedContactEditor(contactUri)
                    }
                }
                true
            }
            else -> super.onOptionsItemSelected(item)
        }
    }

    @Deprecated("Deprecated in Java")
    override fun onPrepareOptionsMenu(menu: Menu) {
        super.onPrepareOptionsMenu(menu)
        menu.clear()
        activity?.let {
            it.menuInflater.inflate(R.menu.options_contact_details, menu)
            menuItemEdit = menu.findItem(R.id.action_edit)
            updateFavoriteAction()
            updateContactActions()
        }
    }

    override fun setContactType(type: String) {
        binding.contactType.setVisible(true)
        binding.contactType.text = type
    }

    override fun setContactUnknownName() {
        binding.contactName.setText(R.string.label_unknown_contact)
    }

    override fun setContactAnonymousName() {
        binding.contactName.setText(R.string.caller_id_anonymous)
    }

    override fun setContactName(name: String) {
        binding.contactName.text = name
    }

    /**
     * For example, true selects the favourite icon with the "unfavorite" label, and false restores
     * the defaults. The change shows at once through updateFavoriteAction.
     */
    override fun setFavoriteValue(value: Boolean) {
        if (value) {
            favoriteActionIcon = R.drawable.ic_contact_card_favourite
            favoriteButtonText = R.string.contact_card_unfavorite_button
        } else {
            favoriteActionIcon = R.drawable.ic_contact_card_not_favourite
            favoriteButtonText = R.string.contact_card_favorite_button
        }
        updateFavoriteAction()
    }

    override fun setHGCallHistoryAvailable(isAvailable: Boolean) {
        contactDataAdapter.isHgCallHistoryAvailable = isAvailable
        // The whole list is rebound because every row may depend on this flag.
        contactDataAdapter.notifyDataSetChanged()
    }

    override fun setMessageButton(visible: Boolean) {
        binding.messageButton.visibility = if (visible) View.VISIBLE else View.GONE
        binding.messageButton.setOnClickListener {
            contactCardFragmentPresenter.onSimpleItemClicked(SimpleClickableItem.CHAT)
        }
    }

    override fun setSmsButton(visible: Boolean) {
        binding.smsButton.visibility = if (visible) View.VISIBLE else View.GONE
        binding.smsButton.setOnClickListener {
            contactCardFragmentPresenter.onSimpleItemClicked(SimpleClickableItem.SMS_CHAT)
        }
    }

    /**
     * The flags are stored first so that updateContactActions, and any later menu preparation, see
     * the new values.
     */
    override fun setContactActions(favoriteAction: Boolean, editAction: Boolean, createAction: Boolean) {
        isFavoriteActionAvailable = favoriteAction
        isEditActionAvailable = editAction
        isCreateActionAvailable = createAction
        updateContactActions()
    }

    /**
     * The adapter's own list is replaced in place, and the following full refresh is needed
     * because the adapter is not told which rows changed.
     */
    override fun setContactItems(items: List<ContactDataAdapter.Item>) {
        contactDataAdapter.items.apply {
            clear()
            addAll(items)
        }
        contactDataAdapter.notifyDataSetChanged()
    }

    override fun showAvatarSourceChooser() {
        AttachmentOptionsDialog.Builder(this, true)
            .show()
    }

    override fun showCallsDisabledDialog(phoneNumber: String, showNotification: Boolean) {
        val builder = CallErrorDialog.Builder(requireActivity())
        builder.setPhoneNumber(phoneNumber)
        builder.showNotification = showNotification
        builder.show()
    }

    /**
     * Toggles the inline progress view, whereas the overload that takes a message id shows the
     * base class's progress.
     */
    override fun showProgress(enable: Boolean) {
        binding.progress.visibility = if (enable) View.VISIBLE else View.GONE
    }

    override fun showProgress(@StringRes messageId: Int) {
        setProgressShown(requireContext(), messageId, true, null)
    }

    /**
     * The retry button is added only when an action is given; otherwise the Snackbar shows just
     * the message.
     */
    override fun showErrorWithRetryAction(@StringRes messageId: Int, action: (() -> Unit)?) {
        SnackBarHelper(messageId, 0).apply {
            if (action != null) {
                actionTextRes = R.string.login_error_button_retry
                actionListener = View.OnClickListener { action() }
            }
        }.show(binding.contentLayout)
    }

    /**
     * Fills the four hunt group tiles and colors the queue and wait tiles by threshold. Once this
     * layout is visible, showHuntGroupStatusLoading no longer shows the skeleton.
     */
    override fun showHuntGroupStatus(status: AdvancedGroupStatus) {
        binding.huntGroupStatus.contentLayout.visibility = View.VISIBLE
        binding.huntGroupStatus.apply {
            val context = queueValue.context

            val callsInQueue = status.callsInQueue

            // The plural form is chosen by the raw callsInQueue, while the displayed number comes
            // from formatQueueCount.
            queueValue.text = context.resources.getQuantityString(
                R.plurals.hunt_group_calls_in_queue_value,
                callsInQueue,
                formatQueueCount(callsInQueue)
            )

            queueDescription.text = getString(R.string.hunt_group_calls_in_queue_description)

            val averageWaitTimeSeconds = status.averageWaitTime
            val timeContext = timeValue.context
            // Worked wait times: 45 gives the seconds text, and a negative value is clamped to 0.
            // 150 seconds gives 2.5, which rounds to 3 minutes. 3590 seconds gives 59.8, which
            // rounds to 60 and so reaches the hours text as 1 h 0 min. 7500 seconds gives 2 h with
            // 7500 % 3600 / 60 = 5 min.
            val seconds = averageWaitTimeSeconds.toLong()
            timeValue.text = when {
                seconds < 60L -> timeContext.getString(
                    R.string.average_wait_seconds,
                    maxOf(averageWaitTimeSeconds, 0)
                )
                seconds < 3600L -> {
                    val minutes = (averageWaitTimeSeconds / 60.0).roundToInt()
                    if (minutes < 60) {
                        timeContext.getString(R.string.average_wait_minutes, minutes)
                    } else {
                        // Rounding may reach a full hour
                        timeContext.getString(R.string.average_wait_hours, minutes.toLong() / 60L, minutes.toLong() % 60L)
                    }
                }
                else -> timeContext.getString(R.string.average_wait_hours, seconds / 3600L, seconds % 3600L / 60L)
            }

            timeDescription.text = getString(R.string.hunt_group_avg_time_description)

            commonAgentsValue.text = formatAgentsCount(commonAgentsValue.context, status.signedInAgents)

            commonAgentsDescription.text = getString(R.string.hunt_group_signed_in_agents_description)

            agentsOnLineValue.text = formatAgentsCount(agentsOnLineValue.context, status.agentsWithCustomers)

            agentsOnLineDescription.text = getString(R.string.hunt_group_agents_with_customers_description)

            // With a queue threshold of 8: 8 or more calls is red, 6 or 7 calls is orange (at
            // least 6.0), and fewer is green. A threshold of 0 makes every non-negative count red.
            queueValue.setBackgroundResource(when {
                callsInQueue >= status.queueThreshold -> R.drawable.hunt_group_status_red_bg
                callsInQueue >= status.queueThreshold * 0.75 -> R.drawable.hunt_group_status_orange_bg
                else -> R.drawable.hunt_group_status_green_bg
            })
            // With a wait threshold of 30: 60 s or more is red, under 30 s is green, and 30 to 59
            // s is orange.
            timeValue.setBackgroundResource(when {
                averageWaitTimeSeconds >= status.waitTimeThreshold * 2 -> R.drawable.hunt_group_status_red_bg
                averageWaitTimeSeconds < status.waitTimeThreshold -> R.drawable.hunt_group_status_green_bg
                else -> R.drawable.hunt_group_status_orange_bg
            })
        }
    }

    override fun showHuntGroupStatusError() {
        // Posted to the view's queue, and nothing is shown when there is no view. The Snackbar
        // stays until its retry is pressed, which dismisses it and emits Unit on the presenter's
        // publishSubject.
        view?.post {
            val contentLayout = binding.contentLayout
            Snackbar.make(
                contentLayout,
                contentLayout.resources.getText(R.string.hunt_group_loading_error),
                Snackbar.LENGTH_INDEFINITE
            ).apply {
                setAction(R.string.label_retry) {
                    dismiss()
                    contactCardFragmentPresenter.publishSubject.onNext(Unit)
                }
            }.show()
        }
    }

    override fun showHuntGroupStatusLoading(enable: Boolean) {
        // Without a view the binding cannot be used, so the call is ignored.
        if (view == null) {
            return
        }

        // Once the real status is shown, the skeleton is never brought back over it.
        if (binding.huntGroupStatus.contentLayout.visibility == View.VISIBLE) {
            return
        }

        binding.huntGroupStatusSkeleton.contentLayout.visibility = if (enable) View.VISIBLE else View.GONE
        shimmer?.c(enable)
    }

    /**
     * The status text also serves as the icon's content description.
     */
    override fun showPresenceStatus(uiContactStatus: UiContactStatus) {
        binding.contactPresenceIcon.visibility = View.VISIBLE
        binding.contactPresenceText.visibility = View.VISIBLE
        val statusMessage = uiContactStatus.text
        binding.contactPresenceText.text = statusMessage
        binding.contactPresenceIcon.setImageResource(uiContactStatus.iconRes)
        binding.contactPresenceIcon.contentDescription = statusMessage
    }

    /**
     * Rows show the label with a formatted number. A click passes the unformatted number to the
     * SMS chat.
     */
    override fun showSmsNumberChooser(smsChoosablePhoneNumbers: List<ChoosablePhoneNumber>) {
        val builder = ItemChooserDialog.Builder<ChoosablePhoneNumber>(this)
        builder.config.title = getString(R.string.sms_dialog_title)
        builder.config.items = smsChoosablePhoneNumbers
        builder.config.itemLayoutRes = R.layout.list_item_phone_number
        builder.config.itemBinder = { view, item ->
            view.findViewById<TextView>(R.id.text)?.also { textView ->
                val label = PhoneUtils.formatNumber(item.number)
                textView.text = getString(R.string.sms_dialog_row, item.label, label)
            }
        }
        builder.show().itemClickListener = { item ->
            contactCardFragmentPresenter.navigateToSmsChat(item.number)
        }
    }

    override fun startPhoneChooser(contact: UiContact) {
        // Returns when the fragment has no context. The captured context is then reused inside the
        // row binder.
        val context = context ?: return
        val builder = ItemChooserDialog.Builder<UiPhone>(this)
        builder.config.title = context.getString(R.string.number_chooser_title_call, contact.displayName)
        builder.config.items = contact.phones
        builder.config.itemLayoutRes = R.layout.list_item_phone_number
        builder.config.itemBinder = { view, item ->
            val textView = view.findViewById<TextView>(R.id.text)
            if (textView != null) {
                val name = item.getDisplayLabel(context, true)
                val number = PhoneUtils.formatNumber(item.number)
                textView.text = context.getString(R.string.call_dialog_item_text, name, number)
            }
        }
        // The chosen phone's raw number goes through the same checked call path as the call
        // button.
        builder.show().itemClickListener = { phone ->
            contactCardFragmentPresenter.callNumberWithChecks(phone.number, null)
        }
    }

    /**
     * The title is always cleared. In editable mode the buttons panel is hidden and the avatar
     * upload control appears. Presence editing opens only while teleAgentInteractor reports no
     * open session.
     */
    override fun updateViewMode(isEditable: Boolean) {
        setActivityTitle("")

        if (isEditable) {
            binding.buttonsPanel.setVisible(false)

            // mutate() gives this view its own drawable state, so the alpha of 0.6 × 255 = 153
            // does not affect other users of the same drawable.
            val drawable = ContextCompat.getDrawable(requireContext(), R.drawable.background_avatar_upload)?.mutate()?.apply {
                alpha = (UPLOAD_AVATAR_BACKGROUND_ALPHA_0_6 * 255).toInt()
            }
            binding.uploadAvatar.background = drawable
            binding.uploadAvatar.visibility = View.VISIBLE
            binding.contactPresenceText.setOnClickListener {
                val presenter = contactCardFragmentPresenter
                if (!presenter.teleAgentInteractor.isSessionOpen()) {
                    presenter.transitions.openPresenceStatus()
                }
            }
        } else {
            binding.contactPresenceText.setOnClickListener(null)
        }
    }

    override fun notifyNumberBlocked(number: String) {
        hideProgress()
    }

    override fun notifyNumberUnblocked(number: String) {
        hideProgress()
    }

    override fun showPresenceNoteEditor() {
        contactCardFragmentPresenter.transitions.openPresenceStatus()
    }

    /**
     * Only stores the flags; they take effect the next time onCallLogRecordClick builds its
     * dialog.
     */
    override fun setCallBlockingFeatures(callBlockingEnabled: Boolean, reportSpamEnabled: Boolean) {
        isCallBlockingEnabled = callBlockingEnabled
        isReportSpamEnabled = reportSpamEnabled
    }

    /**
     * Lists the entry's records; a click on one offers blocking (or unblocking) its number and
     * reporting it as spam, as far as those features are on.
     */
    override fun showCallHistory(callEntry: CallEntry, numberIsBlocked: Boolean, callBlockingEnabled: Boolean, reportSpamEnabled: Boolean) {
        hideProgress()
        setCallBlockingFeatures(callBlockingEnabled, reportSpamEnabled)
        // Dates are formatted with the default locale's date format.
        val dateFormat = java.text.DateFormat.getDateInstance()
        var previousDate: String? = null
        val rows = callEntry.records.map { record ->
            val date = dateFormat.format(java.util.Date(record.date))
            // The row flag is true when a record's formatted date equals that of the record listed
            // just before it. For example, two calls on the same day give false, then true.
            val row = ContactDataAdapter.Item.CallLogRow(record, date == previousDate) { onCallLogRecordClick(record, numberIsBlocked) }
            previousDate = date
            row
        }
        setContactItems(rows)
    }

    /**
     * Offers at most two entries. Block or unblock is chosen from numberIsBlocked as captured when
     * the history was shown, and both go to onBlockPhoneNumberClicked. When neither feature is on,
     * no dialog appears.
     */
    private fun onCallLogRecordClick(record: CallLogRecord, numberIsBlocked: Boolean) {
        val actions = ArrayList<Pair<Int, () -> Unit>>()
        if (isCallBlockingEnabled) {
            actions.add((if (numberIsBlocked) R.string.label_unblock_number else R.string.label_block_number) to {
                contactCardFragmentPresenter.onBlockPhoneNumberClicked(record.phoneNumber)
            })
        }
        if (isReportSpamEnabled) {
            actions.add(R.string.label_report to { confirmSendingSpamReport(record) })
        }
        if (actions.isEmpty()) return
        MaterialAlertDialogBuilder(requireActivity(), R.style.MaterialAlertDialog)
            .setItems(actions.map { getString(it.first) }.toTypedArray()) { _, which -> actions[which].second() }
            .show()
    }

    /**
     * Registers the skeleton layout and its eight placeholder views, and passes a shimmer
     * animation colored from the mobBgSkeletonAnimation theme attribute.
     */
    private fun buildShimmer(): SkeletonBuilder {
        val placeholderBinding = binding.huntGroupStatusSkeleton
        val builder = skeletonBuilder(placeholderBinding.contentLayout)
        val rootView = placeholderBinding.contentLayout
        builder.addSkeletonViews(
            rootView,
            placeholderBinding.queueValue,
            placeholderBinding.queueDescription,
            placeholderBinding.timeValue,
            placeholderBinding.timeDescription,
            placeholderBinding.commonAgentsValue,
            placeholderBinding.commonAgentsDescription,
            placeholderBinding.agentsOnLineValue,
            placeholderBinding.agentsOnLineDescription
        )
        builder.h(
            shimmerAnimation(
                rootView,
                ContextUtils.getColorFromAttr(rootView.context, R.attr.mobBgSkeletonAnimation)
            )
        )
        return builder
    }

    private fun notifyAvatarUploadingError(@StringRes messageId: Int, allowRetry: Boolean) {
        SnackBarHelper(messageId, 0).apply {
            if (allowRetry) {
                actionTextRes = R.string.button_snack_avatar_upload_retry
                // Retry currently performs no action
                actionListener = View.OnClickListener { }
            }
        }.show(binding.contentLayout)
    }

    /**
     * RESULT_OK uploads the cropped file named by the extra_image_path extra, and is ignored when
     * that path is missing. Any other result code, such as a cancel, is ignored.
     */
    private fun onCropPhotoResult(activityResult: ActivityResult) {
        when (activityResult.resultCode) {
            Activity.RESULT_OK -> {
                val croppedImagePath = activityResult.data?.getStringExtra("extra_image_path")
                croppedImagePath?.let {
                    contactCardFragmentPresenter.uploadAvatar(it)
                }
            }
            // Result code for an unsupported image format
            3 -> {
                contactCardFragmentPresenter.viewState.notifyAvatarUnsupportedFormat()
            }
        }
    }

    /**
     * When the permission is granted, cropping starts in camera mode. When it is denied,
     * CameraPermissionDialog is shown instead.
     */
    private fun requestCameraPermissionIfNeeded() {
        runActionWithPermission(
            // Request code of the camera permission
            257,
            object : BasePermissionsManager.PermissionAction {
                override fun onPermissionGranted() {
                    contactCardFragmentPresenter.viewState.cropAvatar("ACTION_CROP_PHOTO")
                }
                override fun onPermissionDenied() {
                    CameraPermissionDialog.Builder(this@ContactCardFragment).show()
                }
            })
    }

    private fun setContactPhotoVisibility() {
        binding.contactPhoto.visibility = View.VISIBLE
    }

    private fun showToast(@StringRes messageRes: Int) {
        // Shown against the current activity with the long duration.
        ToastExt.showToast(activity, messageRes, Toast.LENGTH_LONG)
    }

    /**
     * The two buttons follow the cached flags. The edit menu item is updated only once
     * onPrepareOptionsMenu has stored it.
     */
    private fun updateContactActions() {
        binding.favoriteButton.visibility = if (isFavoriteActionAvailable) View.VISIBLE else View.GONE
        binding.createButton.visibility = if (isCreateActionAvailable) View.VISIBLE else View.GONE
        menuItemEdit?.setVisible(isEditActionAvailable)
    }

    /**
     * Applies the values last chosen by setFavoriteValue, or the not-favorite defaults.
     */
    private fun updateFavoriteAction() {
        binding.favoriteButtonIcon.setImageResource(favoriteActionIcon)
        binding.favoriteButtonText.setText(favoriteButtonText)
    }

    companion object {
        /**
         * Argument keys read by provideContactFragmentPresenter: the call entry is stored as a
         * Serializable, and the URI as a String.
         */
        private const val ARG_CONTACT_CALL_LOG = "arg.ARG_CONTACT_CALL_LOG"
        private const val ARG_CONTACT_URI = "arg.ARG_CONTACT_URI"
        /**
         * Scaled by 255 in updateViewMode, giving an alpha of 153.
         */
        private const val UPLOAD_AVATAR_BACKGROUND_ALPHA_0_6 = 0.6f
        private const val REPORT_SPAM_SNACKBAR_MAX_LINES = 3
        private const val TAG_CONTACT_CARD = "ContactFragment"
    }

    //region Listeners

    private inner class OnSpamReportPositiveClickListener(private val potentialSpamCallRecord: CallLogRecord) : DialogInterface.OnClickListener {
        override fun onClick(dialog: DialogInterface, which: Int) {
            contactCardFragmentPresenter.reportSpam(potentialSpamCallRecord)
        }
    }
    //endregion
}

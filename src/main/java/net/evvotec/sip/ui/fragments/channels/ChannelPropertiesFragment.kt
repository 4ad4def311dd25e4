/*
 * Shows the properties screen of one chat channel and passes every user action to a presenter,
 * which calls back through the view interface methods to fill in the screen. The channel name,
 * logo and type sit in a collapsing MotionLayout, while the options header (description,
 * notification switch, phone number, add and show-all buttons) is the header row of the
 * participants list. The presenter is built from the channel id stored by newInstance and from the
 * fields filled by dependency injection. The options menu is rebuilt from two flags each time the
 * presenter changes them, and errors appear as snackbars while other messages appear as toasts.
 */
package net.evvotec.sip.ui.fragments.channels

import android.net.Uri
import android.os.Bundle
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.widget.CompoundButton
import android.widget.Toast
import androidx.annotation.StringRes
import androidx.appcompat.app.AppCompatActivity
import androidx.constraintlayout.motion.widget.MotionLayout
import androidx.core.view.isVisible
import androidx.recyclerview.widget.LinearLayoutManager
import by.kirich1409.viewbindingdelegate.viewBinding
import com.arellomobile.mvp.presenter.InjectPresenter
import com.arellomobile.mvp.presenter.ProvidePresenter
import com.google.android.material.snackbar.Snackbar
import com.necam.mobileuc.R
import javax.inject.Inject
import kotlin.math.max
import net.evvotec.sip.databinding.FragmentChannelPropertiesBinding
import net.evvotec.sip.di.application.user.HasUserComponent
import net.evvotec.sip.di.application.user.UserComponent
import net.evvotec.sip.di.application.user.managechat.ManageChatComponent
import net.evvotec.sip.domain.interactors.messaging.IManageChatInteractor
import net.evvotec.sip.ui.ContactCardActivity
import net.evvotec.sip.ui.ICaller
import net.evvotec.sip.ui.component.adapters.chat.ChatParticipantsAdapter
import net.evvotec.sip.ui.component.util.ContextUtils
import net.evvotec.sip.ui.component.widgets.SnackBarHelper
import net.evvotec.sip.ui.dialogs.CallErrorDialog
import net.evvotec.sip.ui.dialogs.ConfirmationDialog
import net.evvotec.sip.ui.dialogs.LeaveChatConfirmationDialog
import net.evvotec.sip.ui.fragments.BaseFragment
import net.evvotec.sip.ui.mvp.model.chat.UIChannelTypeVisibility
import net.evvotec.sip.ui.mvp.model.chat.UiChannelContact
import net.evvotec.sip.ui.mvp.model.chat.mapper.UiChannelContactMapper
import net.evvotec.sip.ui.mvp.presenters.ChannelPropertiesPresenter
import net.evvotec.sip.ui.mvp.transitions.managechat.ChannelPropertiesScreenTransitions
import net.evvotec.sip.ui.mvp.views.IChatPropertiesView
import net.evvotec.sip.utils.extensions.foregroundColor
import net.evvotec.sip.utils.ui.ToastExt
import net.evvotec.sipdata.utils.log.AppFeature
import net.evvotec.sipdata.utils.log.AppSoftwareLevel
import net.evvotec.sipdata.utils.log.ILogger
import net.evvotec.sipdata.utils.log.LoggerFactory

/**
 * Acts as the presenter's view and receives the result of the leave-channel confirmation dialog
 * through onConfirmed.
 */
class ChannelPropertiesFragment : BaseFragment(R.layout.fragment_channel_properties), IChatPropertiesView,
    ConfirmationDialog.OnConfirmCallback {

    /**
     * Filled through provideChannelPropertiesPresenter, which reads the injected fields below, so
     * injection has to run before the presenter is built.
     */
    @InjectPresenter
    lateinit var channelPropertiesPresenter: ChannelPropertiesPresenter

    @Inject
    lateinit var channelPropertiesScreenTransitions: ChannelPropertiesScreenTransitions

    @Inject
    lateinit var manageChatInteractor: IManageChatInteractor

    @Inject
    lateinit var uiChannelContactMapper: UiChannelContactMapper

    /**
     * Both flags start as true and are read only by onPrepareOptionsMenu; the presenter changes
     * them through their setters.
     */
    private var isChannelEditable = true
    private var canLeaveChannel = true

    private var participantsAdapter: ChatParticipantsAdapter? = null

    /**
     * This is null when the host activity does not implement HasUserComponent, and the null is
     * passed on to the adapter and the presenter as it is.
     */
    private val userComponent: UserComponent?
        get() = (activity as? HasUserComponent)?.userComponent

    /**
     * Created in initUi, so every use goes through a safe call and does nothing before the UI is
     * set up.
     */
    private var options: ChannelOptionsHeader? = null

    private var snack: Snackbar? = null

    /**
     * Stored here until updateParticipantsCount needs it; until it is set, count updates only
     * refresh the header row.
     */
    private var memberCountTitleStringRes: Int? = null

    private val binding by viewBinding(FragmentChannelPropertiesBinding::bind)

    private val logger: ILogger = LoggerFactory.getLogger(AppSoftwareLevel.UI.View, AppFeature.User.Messaging)

    override fun showError(@StringRes errorResId: Int) {
        val text = getString(errorResId)
        showError(text)
    }

    override fun showToast(resId: Int) {
        ToastExt.showToast(requireContext(), resId, Toast.LENGTH_LONG)
    }

    override fun showError(@StringRes errorResId: Int, vararg formatArgs: Any?) {
        val text = getString(errorResId, *formatArgs)
        showError(text)
    }

    override fun showToast(resId: Int, vararg formatArgs: Any?) {
        val text = getString(resId, *formatArgs)
        ToastExt.showTextToast(Toast.LENGTH_LONG, requireContext(), text)
    }

    /**
     * Does nothing when there is no view, so an error reported before the view exists or after it
     * is destroyed is dropped.
     */
    private fun showError(text: String) {
        view?.let {
            snack = SnackBarHelper(text, Snackbar.LENGTH_SHORT).show(it)
        }
    }

    override fun callPhoneNumber(phoneNumber: String) {
        (activity as? ICaller)?.notifyCallStateChanged(phoneNumber, null)
    }

    override fun hideProgressDialog() = setProgressShown(null, false)

    override fun initUi(view: View, savedInstanceState: Bundle?) {
        val activity = requireActivity()
        (activity as AppCompatActivity).setSupportActionBar(binding.toolbar)

        binding.toolbar.title = ""
        // Remove and show-contact clicks on the rows go straight to the presenter.
        participantsAdapter =
            ChatParticipantsAdapter(mvpDelegate, userComponent,
                { channelPropertiesPresenter.onRemoveParticipantClick(it) },
                { channelPropertiesPresenter.onShowContactClick(it) })
        binding.participants.layoutManager = LinearLayoutManager(context)
        binding.participants.adapter = participantsAdapter
        // The header is attached and the whole list is refreshed so the header row is drawn; the
        // header setters below refresh it with notifyItemChanged(0).
        options = ChannelOptionsHeader(binding.participants).also {
            participantsAdapter?.header = it
            participantsAdapter?.notifyDataSetChanged()
        }
        options?.binding?.channelOptionAddParticipants?.setOnClickListener {
            channelPropertiesPresenter.onAddParticipantsClicked()
        }
        options?.binding?.showAll?.setOnClickListener {
            channelPropertiesPresenter.onShowAllParticipantsClicked()
        }
        options?.binding?.channelPhoneNumber?.setOnClickListener {
            channelPropertiesPresenter.onPhoneNumberClicked()
        }
        // The listener fades the toolbar title in as the header collapses.
        binding.channelPropertiesLayout.addTransitionListener(motionLayoutTransitionListener)
    }

    override fun injectDependencies(): Boolean {
        // Returns true only when a ManageChatComponent was found and the fields above were
        // injected.
        val component = getComponent(ManageChatComponent::class.java)?.inject(this)
        return component != null
    }

    override fun notifyParticipantRemoved(name: String?) {
        val message = getString(R.string.participant_removed_from_channel, name)
        snack = SnackBarHelper(message, Snackbar.LENGTH_LONG).apply {
            actionTextRes = R.string.label_undo
            actionListener = View.OnClickListener { channelPropertiesPresenter.onUndoDeletionParticipantBtnClick() }
        }.show(view)
    }

    /**
     * Always reports the back press as handled, so navigation is left entirely to the presenter's
     * transitions.
     */
    override fun onBackPressed(): Boolean {
        channelPropertiesPresenter.screenTransitions.goBack()
        return true
    }

    override fun onConfirmed(isConfirmed: Boolean, tag: String?, args: Bundle?) {
        // Only a positive answer from the dialog with this tag is acted on; cancellations and
        // other tags are ignored.
        if ("DeleteChatConfirmationDialog" == tag && isConfirmed) {
            channelPropertiesPresenter.onLeaveChannelActionConfirmed()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setHasOptionsMenu(true)
        setHomeAsUpEnabled(true)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return when (item.itemId) {
            R.id.action_leave -> {
                channelPropertiesPresenter.onLeaveChatClick()
                true
            }
            R.id.action_edit -> {
                channelPropertiesPresenter.onEditClick()
                true
            }
            else -> super.onOptionsItemSelected(item)
        }
    }

    /**
     * Runs again after every invalidateOptionsMenu call from the setters below. The menu is
     * cleared first, so a channel that cannot be edited ends up with no items.
     */
    override fun onPrepareOptionsMenu(menu: Menu) {
        super.onPrepareOptionsMenu(menu)
        val activity = activity ?: return
        with(menu) {
            clear()
            if (isChannelEditable) {
                activity.menuInflater.inflate(R.menu.manage_chat_options, this)
                findItem(R.id.action_leave)?.apply {
                    title = getString(R.string.manage_channel_menu_leave)
                        .foregroundColor(ContextUtils.getColorFromAttr(requireContext(), R.attr.uiPrimaryError))
                    isVisible = canLeaveChannel
                }
                // When leaving is not allowed, the edit item is forced into the action bar with
                // the link colour.
                if (!canLeaveChannel) {
                    findItem(R.id.action_edit)?.apply {
                        setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS)
                        title = getString(R.string.ab_label_edit)
                            .foregroundColor(ContextUtils.getColorFromAttr(requireContext(), R.attr.uiTextLink))
                    }
                }
            }
        }
    }

    @ProvidePresenter
    fun provideChannelPropertiesPresenter(): ChannelPropertiesPresenter {
        // The channel id comes from the argument stored by newInstance.
        val jid = arguments?.getString(ARG_CHAT_JID) ?: ""
        return ChannelPropertiesPresenter(
            userComponent,
            jid,
            channelPropertiesScreenTransitions,
            manageChatInteractor,
            uiChannelContactMapper
        )
    }

    override fun setAddParticipantsEnabled(isEnabled: Boolean) {
        options?.binding?.channelOptionAddParticipants?.isVisible = isEnabled
    }

    override fun setCanLeaveChannel(canLeaveChannel: Boolean) {
        this.canLeaveChannel = canLeaveChannel
        // Asks the activity to rebuild the menu so onPrepareOptionsMenu picks up the new flag. The
        // same applies in setChannelEditable.
        activity?.invalidateOptionsMenu()
    }

    override fun setChannelDescription(channelDescription: String) {
        options?.channelDescription = channelDescription
        participantsAdapter?.notifyItemChanged(0)
    }

    override fun setChannelEditable(isChannelEditable: Boolean) {
        this.isChannelEditable = isChannelEditable
        activity?.invalidateOptionsMenu()
    }

    override fun setChannelIsMuted(isMuted: Boolean) {
        with(options?.binding?.switchNotifications) {
            // The listener is removed while the switch is set and then put back, so a value coming
            // from the presenter does not call setMuted again.
            this?.setOnCheckedChangeListener(null)
            this?.isChecked = isMuted
            this?.setOnCheckedChangeListener(showNotificationsChangeListener)
        }
        participantsAdapter?.notifyItemChanged(0)
    }

    override fun setChannelLogoDrawable() {
        binding.channelLogoText.isVisible = false
        binding.channelLogoImage.isVisible = true
    }

    override fun setChannelLogoDrawableEnabled(isEnabled: Boolean) {
        binding.channelLogoImage.isEnabled = isEnabled
    }

    override fun setChannelLogoName(logoText: String) {
        binding.channelLogoText.text = logoText
        binding.channelLogoText.isVisible = true
        binding.channelLogoImage.isVisible = false
    }

    override fun setChannelMutable(isMutable: Boolean) {
        options?.binding?.switchNotifications?.isVisible = isMutable
    }

    override fun setChannelName(channelName: String) {
        binding.channelName.text = channelName
        binding.channelPropertiesToolbarTitle.text = channelName

        // The title is shown at full alpha when the layout is already collapsed and hidden
        // otherwise; later changes come from the transition listener.
        if (binding.channelPropertiesLayout.currentState == R.id.collapsed) {
            binding.channelPropertiesToolbarTitle.alpha = MAX_TRANSITION_FRAME_TO_CHANGE_TITLE_ALPHA
        } else {
            binding.channelPropertiesToolbarTitle.alpha = 0f
        }
    }

    override fun setChannelTypeVisibility(channelTypeVisibility: UIChannelTypeVisibility) {
        // The label is shown for every type except PRIVATE, which also gets empty text.
        val isPublicSmsChannel = channelTypeVisibility != UIChannelTypeVisibility.PRIVATE
        binding.channelType.isVisible = isPublicSmsChannel
        participantsAdapter?.notifyDataSetChanged()
        binding.channelType.text = when (channelTypeVisibility) {
            UIChannelTypeVisibility.PUBLIC -> requireContext().getString(R.string.channel_mode_public)
            UIChannelTypeVisibility.SMS -> requireContext().getString(R.string.channel_mode_sms)
            UIChannelTypeVisibility.PRIVATE -> ""
        }
    }

    override fun setMemberCountTitleStringRes(@StringRes memberCountTitleStringRes: Int) {
        this.memberCountTitleStringRes = memberCountTitleStringRes
    }

    override fun setParticipants(participants: MutableCollection<Any?>, currentUserName: String?) {
        participantsAdapter?.setCurrentUserName(currentUserName)
        // Only UiChannelContact entries reach the adapter, and nulls or other types in the
        // collection are dropped.
        participantsAdapter?.updateItems(participants.filterIsInstance<UiChannelContact>())
    }

    override fun setPhoneNumber(phone: String) {
        options?.binding?.channelPhoneNumber?.apply {
            text = phone
            // A blank number hides the phone field, so it cannot be clicked.
            isVisible = phone.isNotBlank()
        }
    }

    override fun setRemoveParticipantsEnabled(isEnabled: Boolean) {
        participantsAdapter?.isRemoveEnabled = isEnabled
    }

    override fun showCallsDisabledDialog(subscriptionErrorMessage: String?, isVoicemailEnabled: Boolean) {
        CallErrorDialog.Builder(requireActivity()).apply {
            setPhoneNumber(subscriptionErrorMessage)
            showNotification = isVoicemailEnabled
            show()
        }
    }

    override fun showLeaveChannelConfirmationDialog() {
        LeaveChatConfirmationDialog.Builder(this)
            .show()
    }

    /**
     * The participant is found by jid, so the progress shown or hidden matches the removal the
     * presenter is tracking.
     */
    override fun showParticipantRemovingProgress(participantJid: String, isShown: Boolean) {
        participantsAdapter?.showRemovingProgress(participantJid, isShown)
    }

    override fun showProgressDialog(@StringRes resId: Int) {
        setProgressShown(context, resId, true, null)
    }

    override fun startShowContactActivity(contactUri: Uri) {
        context?.let { it.startActivity(ContactCardActivity.createIntent(it, contactUri)) }
    }

    override fun updateParticipantsCount(count: Int) {
        // The count is passed twice: once to pick the plural form and once as the format argument.
        // For example, 3 picks the "other" form and fills in "3".
        memberCountTitleStringRes?.let {
            options?.binding?.channelName?.text = context?.resources?.getQuantityString(it, count, count)
        }
        participantsAdapter?.notifyItemChanged(0)
    }

    /**
     * This listener is a property initialised when the fragment is constructed, so it already
     * exists when initUi registers it.
     */
    private val motionLayoutTransitionListener = object : MotionLayout.TransitionListener {
        override fun onTransitionCompleted(motionLayout: MotionLayout?, id: Int) {
            // Completing the collapse sets the title fully visible even if the last progress
            // callback stopped short of 1.0.
            if (id == R.id.collapsed) {
                binding.channelPropertiesToolbarTitle.alpha = MAX_TRANSITION_FRAME_TO_CHANGE_TITLE_ALPHA
            }
        }

        override fun onTransitionStarted(motionLayout: MotionLayout?, startId: Int, endId: Int) {}

        override fun onTransitionTrigger(motionLayout: MotionLayout?, triggerId: Int, positive: Boolean, progress: Float) {}

        // Maps progress onto the last part of its range: values up to 0.85 give alpha 0, 1.0 gives
        // alpha 1, and the result is clamped to 0..1. Example: progress 0.925 gives (0.925 - 0.85) / 0.15 =
        // 0.5.
        override fun onTransitionChange(motionLayout: MotionLayout?, startId: Int, endId: Int, progress: Float) {
            val position =
                Math.min(1F, max(0F, progress - MIN_TRANSITION_FRAME_TO_CHANGE_TITLE_ALPHA)
                        / (MAX_TRANSITION_FRAME_TO_CHANGE_TITLE_ALPHA - MIN_TRANSITION_FRAME_TO_CHANGE_TITLE_ALPHA))
            binding.channelPropertiesToolbarTitle.alpha = position
        }
    }

    /**
     * Kept in a field so setChannelIsMuted can detach it and attach it again.
     */
    private val showNotificationsChangeListener =
        CompoundButton.OnCheckedChangeListener { _, isChecked ->
            channelPropertiesPresenter.setMuted(isChecked)
        }

    companion object {
        private const val TAG = "ChannelPropertiesFragment"
        private const val ARG_CHAT_JID = "arg_chat_jid"

        /**
         * Stores the channel id under ARG_CHAT_JID, which is the only key
         * provideChannelPropertiesPresenter reads.
         */
        @JvmStatic
        fun newInstance(chatJid: String): ChannelPropertiesFragment =
            ChannelPropertiesFragment().apply { arguments = Bundle().apply { putString(ARG_CHAT_JID, chatJid) } }

        /**
         * Together these two values set the progress window in which the toolbar title fades in;
         * the collapsed alpha also uses the upper value.
         */
        const val MIN_TRANSITION_FRAME_TO_CHANGE_TITLE_ALPHA = 0.85f
        const val MAX_TRANSITION_FRAME_TO_CHANGE_TITLE_ALPHA = 1.0f
    }
}

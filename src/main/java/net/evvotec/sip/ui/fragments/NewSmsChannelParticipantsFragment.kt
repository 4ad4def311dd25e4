/*
 * Fragment that acts as the view of an injected MVP presenter while the user builds the
 * participant list for a new SMS channel: a searchable contact list plus a horizontal strip of
 * chosen (provisional) contacts. Text typed in the search field is streamed to the presenter in
 * initUi, and the presenter pushes back contact lists, selection changes, visibility flags and
 * menu state through the view interface methods. Tapping a chip or picking a number in the chooser
 * dialog both end in presenter.changeContactProvisioningState. The search adapter reports to the
 * presenter only between onResume and onPause, and the single action-bar item is rebuilt from two
 * flags whenever the presenter changes them.
 */
package net.evvotec.sip.ui.fragments

import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import android.widget.Toast
import androidx.annotation.StringRes
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.arellomobile.mvp.presenter.InjectPresenter
import com.arellomobile.mvp.presenter.ProvidePresenter
import com.google.android.material.snackbar.Snackbar
import com.jakewharton.rxbinding4.widget.textChanges
import com.necam.mobileuc.R
import net.evvotec.sip.databinding.FragmentNewSmsChannelParticipantsBinding
import net.evvotec.sip.di.application.user.managechat.ManageChatComponent
import net.evvotec.sip.domain.model.smschannel.ProvisionalSmsChannelContact
import net.evvotec.sip.ui.ChatActivity
import net.evvotec.sip.ui.ContactEditActivity
import net.evvotec.sip.ui.component.adapters.smschannel.SmsChannelProvisionalContactsAdapter
import net.evvotec.sip.ui.component.adapters.smschannel.SmsChannelSearchContactsAdapter
import net.evvotec.sip.ui.component.util.ContextUtils
import net.evvotec.sip.ui.component.widgets.SnackBarHelper
import net.evvotec.sip.ui.dialogs.ItemChooserDialog
import net.evvotec.sip.ui.mvp.model.contact.UiContact
import net.evvotec.sip.ui.mvp.model.contact.UiPhone
import net.evvotec.sip.ui.mvp.model.contact.getTypeLabel
import net.evvotec.sip.ui.mvp.presenters.NewSmsChannelParticipantsPresenter
import net.evvotec.sip.ui.mvp.views.INewSmsChannelParticipantsView
import net.evvotec.sip.utils.extensions.foregroundColor
import net.evvotec.sip.utils.ui.ToastExt
import net.evvotec.sip.utils.ui.setVisible
import net.evvotec.sipdata.utils.BasePermissionsManager
import net.evvotec.sipdata.utils.phone.PhoneUtils

class NewSmsChannelParticipantsFragment : BaseFragment(), INewSmsChannelParticipantsView {

    /**
     * Set in onCreateView and cleared in onDestroyView; methods that go through binding?. do
     * nothing outside that window, while those using requireBinding throw.
     */
    private var binding: FragmentNewSmsChannelParticipantsBinding? = null

    @InjectPresenter
    lateinit var presenter: NewSmsChannelParticipantsPresenter

    private var provisionalContactsAdapter: SmsChannelProvisionalContactsAdapter? = null
    private var contactsAdapter: SmsChannelSearchContactsAdapter? = null

    /**
     * Throws NullPointerException when read before onCreateView or after onDestroyView, so only
     * call it while the view exists.
     */
    private val requireBinding: FragmentNewSmsChannelParticipantsBinding
        get() = binding ?: throw NullPointerException("binding is null")

    /**
     * Selects the single menu item onPrepareOptionsMenu adds: true gives Next (id 1), false gives
     * Create (id 2).
     */
    private var isNextAvailable = false
    /**
     * Drives both the enabled state and the title colour of that menu item.
     */
    private var isMenuItemEnabled = false

    /**
     * Looked up again on every read and may be null; it is passed to both the presenter and the
     * search adapter.
     */
    val component: ManageChatComponent?
        get() = getComponent(ManageChatComponent::class.java)

    override fun clearSearch() {
        binding?.search?.text = null
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // The same inflated view is returned and bound, so the binding always refers to the
        // fragment's current root view.
        return inflater.inflate(R.layout.fragment_new_sms_channel_participants, container, false)
            .also { binding = FragmentNewSmsChannelParticipantsBinding.bind(it) }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Dropping the binding keeps the old view hierarchy from being held while the fragment
        // outlives its view.
        binding = null
    }

    /**
     * Replaces the adapter's selection wholesale rather than merging. Each contact becomes a
     * provisional entry built from its first phone number, so every contact passed in must have at
     * least one phone, because first() throws on an empty list.
     */
    override fun markContactsAsSelected(provisionalContacts: Collection<UiContact>) {
        contactsAdapter?.run {
            selectedContacts.also {
                it.clear()
                it.addAll(provisionalContacts.map { contact -> ProvisionalSmsChannelContact(contact.uri, contact.displayName, contact.displayName, contact.phones.first().number) })
            }
            notifyDataSetChanged()
        }
    }

    @ProvidePresenter
    fun providePresenter(): NewSmsChannelParticipantsPresenter {
        return NewSmsChannelParticipantsPresenter(component)
    }

    override fun initUi(view: View, savedInstanceState: Bundle?) {
        presenter.listenMessageField(requireBinding.search.textChanges())

        // Tapping a chip in the provisional strip hands that contact back to the presenter, which
        // decides whether it is added or removed.
        provisionalContactsAdapter = SmsChannelProvisionalContactsAdapter({ it ->
            presenter.changeContactProvisioningState(contact = it)
        }).also {
            with(requireBinding.provisionalContacts) {
                layoutManager = LinearLayoutManager(context, RecyclerView.HORIZONTAL, false)
                adapter = it
            }
        }

        contactsAdapter = SmsChannelSearchContactsAdapter(component).also {
            with(requireBinding.recycleView) {
                requireBinding.recycleViewFastScroll.attachRecyclerView(this)
                layoutManager = LinearLayoutManager(context)
                // With no item animator, the frequent notifyDataSetChanged and notifyItemChanged
                // calls redraw rows without change animations.
                itemAnimator = null
                adapter = it
            }
        }
    }

    /**
     * Always consumes the back press by returning true, so going back is left entirely to the
     * presenter.
     */
    override fun onBackPressed(): Boolean {
        presenter.onBackClick()

        return true
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setHomeAsUpEnabled(true)
        // Needed for onPrepareOptionsMenu and onOptionsItemSelected to be called for this
        // fragment.
        setHasOptionsMenu(true)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return when (item.itemId) {
            MENU_ITEM_ID_NEXT -> {
                presenter.onNextBtnClick()
                true
            }

            MENU_ITEM_ID_CREATE -> {
                presenter.onCreateBtnCLick()
                true
            }

            else -> super.onOptionsItemSelected(item)
        }
    }

    override fun onPause() {
        super.onPause()
        // Detaching the callback means the presenter gets no adapter events while paused; onResume
        // wires it up again.
        contactsAdapter?.callback = null
    }

    override fun onPrepareOptionsMenu(menu: Menu) {
        super.onPrepareOptionsMenu(menu)

        // Example: isNextAvailable false and isMenuItemEnabled true gives item id 2 titled with
        // ab_label_create, enabled, tinted with the uiTextLink colour.
        val (menuItemId, menuItemTitleId) = if (isNextAvailable) {
            MENU_ITEM_ID_NEXT to R.string.ab_label_next
        } else {
            MENU_ITEM_ID_CREATE to R.string.ab_label_create
        }
        menu.add(Menu.NONE, menuItemId, Menu.NONE, menuItemTitleId).also {
            it.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS)
            it.isEnabled = isMenuItemEnabled
            // The title is recoloured as well as disabled, so the enabled or disabled state is
            // also visible in its colour.
            it.title = foregroundColor(
                when (isMenuItemEnabled) {
                    true -> ContextUtils.getColorFromAttr(requireContext(), R.attr.uiTextLink)
                    else -> ContextUtils.getColorFromAttr(requireContext(), R.attr.uiTextDisabled)
                },
                getString(menuItemTitleId)
            )
        }
    }

    override fun onResume() {
        super.onResume()
        contactsAdapter?.callback = presenter
    }

    override fun removeContactSelection(contactUri: Uri) {
        contactsAdapter?.removeContactSelection(contactUri)
    }

    /**
     * Removes the first entry equal to the given contact and notifies just that position;
     * returning right after the removal exits the method, so iteration never continues over the
     * changed list.
     */
    override fun removeProvisionalContact(provisionalContact: ProvisionalSmsChannelContact) {
        provisionalContactsAdapter?.run {
            contacts.forEachIndexed { index, provisionalSmsChannelContact ->
                if (provisionalSmsChannelContact == provisionalContact) {
                    contacts.removeAt(index)
                    notifyItemRemoved(index)

                    return
                }
            }
        }
    }

    /**
     * Same as the overload above, but matches by contact URI instead of equality.
     */
    override fun removeProvisionalContact(contactUri: Uri) {
        provisionalContactsAdapter?.run {
            contacts.forEachIndexed { index, contact ->
                if (contact.uri == contactUri) {
                    contacts.removeAt(index)
                    notifyItemRemoved(index)

                    return
                }
            }
        }
    }

    override fun setData(contacts: List<UiContact>) {
        contactsAdapter?.run {
            // The adapter receives the current search text together with the new list, and the
            // whole list is refreshed.
            searchQuery = requireBinding.search.text?.toString()
            this.contacts = contacts
            notifyDataSetChanged()
        }
    }

    /**
     * Keeps the strip ordered: the new contact goes before the first existing one that compares
     * greater. Example: with [A, C] and B added, A.compareTo(B) is not positive, C.compareTo(B)
     * is, so B lands at index 1. If none compares greater, it is appended at size - 1; equal
     * entries go after those already present.
     */
    override fun addProvisionalContact(provisionalContact: ProvisionalSmsChannelContact) {
        provisionalContactsAdapter?.run {
            contacts.forEachIndexed { index, contact ->
                if (contact.compareTo(provisionalContact) > 0) {
                    contacts.add(index, provisionalContact)
                    notifyItemInserted(index)
                    return
                }
            }

            contacts.add(provisionalContact)
            notifyItemInserted(contacts.size - 1)
        }
    }

    override fun setEmptyViewVisible(visible: Boolean) {
        requireBinding.empty.setVisible(visible)
    }

    override fun setGroupMembersUnchangeableWarningVisible(visible: Boolean) {
        // Uses binding?. so a call after the view is destroyed is silently ignored, unlike
        // setEmptyViewVisible.
        binding?.groupMembersUnchangeableWarning?.visibility = if (visible) View.VISIBLE else View.GONE
    }

    override fun setListVisible(visible: Boolean) {
        requireBinding.recycleView.setVisible(visible)
    }

    override fun setMenuItemEnabled(enabled: Boolean) {
        isMenuItemEnabled = enabled
        // Invalidating the options menu makes onPrepareOptionsMenu run again and rebuild the item
        // with the new flag.
        activity?.invalidateOptionsMenu()
    }

    override fun setNextAvailable(available: Boolean) {
        isNextAvailable = available
        activity?.invalidateOptionsMenu()
    }

    override fun setPhone(phone: UiPhone?) {
        contactsAdapter?.run {
            // The chosen phone is stored on the adapter and every row is rebound.
            selectedPhone = phone
            notifyDataSetChanged()
        }
    }

    override fun setProvisionalContacts(provisionalContacts: Collection<ProvisionalSmsChannelContact>) {
        provisionalContactsAdapter?.updateContacts(provisionalContacts)
    }

    override fun setProvisionalContactsVisible(visible: Boolean) {
        binding?.provisionalContactsGroup?.visibility = if (visible) View.VISIBLE else View.GONE
    }

    override fun setSearchText(text: String?) {
        requireBinding.search.setText(text)
    }

    override fun showCreateContactError(resId: Int) {
        ToastExt.show(activity, resId, Toast.LENGTH_LONG)
    }

    override fun showError(@StringRes errorMessageId: Int) {
        showError(getString(errorMessageId))
    }

    override fun showError(@StringRes errorMessageId: Int, vararg formatArgs: Any) {
        showError(getString(errorMessageId, *formatArgs))
    }

    private fun showError(text: String) {
        // The snackbar is anchored to the fragment's root view.
        SnackBarHelper(text, Snackbar.LENGTH_SHORT).show(view)
    }

    override fun showNumberChooserDialog(contact: UiContact) {
        // Returns quietly when the fragment is not attached; the non-null context is captured for
        // the row binder below.
        val context = context ?: return
        ItemChooserDialog.Builder<UiPhone>(this)
            .apply {
                config.title = getString(R.string.sms_dialog_title)
                // One dialog row per phone of the contact, each showing the phone type label and
                // the formatted number.
                config.items = contact.phones.toList()
                config.itemLayoutRes = R.layout.list_item_phone_number
                config.itemBinder = { view: View, item: UiPhone ->
                    val title = view.findViewById<TextView>(R.id.text)
                    title?.text = getString(
                        R.string.sms_dialog_row,
                        item.getTypeLabel(context, false),
                        PhoneUtils.format(item.number)
                    )
                }
            }.show()
            .itemClickListener = { item -> onNumberSelected(contact, item) }
    }

    /**
     * Delegates to the base fragment's contacts-permission flow, which runs the action.
     */
    override fun showRequestContactsPermission(action: BasePermissionsManager.PermissionAction) {
        runActionWithContactsPermission(action)
    }

    override fun startContactCreation(number: String?) {
        activity?.startActivity(
            ContactEditActivity.createPersonalContactIntent(context, number)
        )
    }

    override fun startSmsChat(jid: String) {
        activity?.startActivity(ChatActivity.createIntent(context, jid))
    }

    /**
     * Adds or removes the contact from the adapter's selection, then redraws only the row found by
     * its URI.
     */
    override fun updateContactSelection(
        provisionalContact: ProvisionalSmsChannelContact,
        isSelected: Boolean
    ) {
        contactsAdapter?.run {
            selectedContacts.also {
                if (isSelected) {
                    it.add(provisionalContact)
                } else {
                    it.remove(provisionalContact)
                }
            }
            notifyItemChanged(indexOfContact(provisionalContact.uri))
        }
    }

    /**
     * Picking a number from the chooser follows the same presenter path as tapping a chip.
     */
    private fun onNumberSelected(contact: UiContact, phone: UiPhone) = with(presenter) {
        chooseNumber(contact, phone)
    }

    /**
     * Builds the provisional contact from the chosen phone's number rather than the first one,
     * using the display name for both name fields.
     */
    private fun NewSmsChannelParticipantsPresenter.chooseNumber(
        contact: UiContact,
        phone: UiPhone
    ) = changeContactProvisioningState(
        ProvisionalSmsChannelContact(
            uri = contact.uri,
            name = contact.displayName,
            displayName = contact.displayName,
            phoneNumber = phone.number
        )
    )

    companion object {

        const val TAG = "NewSmsChannelParticipantsFragment"

        // The two ids must stay distinct because onOptionsItemSelected dispatches on them.
        private const val MENU_ITEM_ID_NEXT = 1
        private const val MENU_ITEM_ID_CREATE = 2
    }
}

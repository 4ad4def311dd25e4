/*
 * Lets the user pick contacts to add to an existing channel; EditChannelParticipantsPresenter
 * holds the choice and the fragment only mirrors it. Typing in the search field sends the query to
 * the presenter, which answers with search results, the picked jids and the channel's current
 * members. The fragment keeps these in searchContacts, selectedJids and disabledJids and redraws
 * the vertical list from them. Taps on rows and on the horizontal strip of picked avatars reach
 * the presenter through the companion functions. The presenter updates the strip, the Save button
 * and progress through the view callbacks.
 */
package net.evvotec.sip.ui.fragments.channels

import android.os.Bundle
import android.view.View
import android.widget.Toast
import androidx.annotation.StringRes
import androidx.core.view.isVisible
import androidx.core.widget.doAfterTextChanged
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import by.kirich1409.viewbindingdelegate.viewBinding
import com.arellomobile.mvp.presenter.InjectPresenter
import com.arellomobile.mvp.presenter.ProvidePresenter
import com.google.android.material.snackbar.Snackbar
import com.necam.mobileuc.R
import javax.inject.Inject
import net.evvotec.sip.databinding.FragmentChannelParticipantsBinding
import net.evvotec.sip.di.application.user.HasUserComponent
import net.evvotec.sip.di.application.user.managechat.ManageChatComponent
import net.evvotec.sip.domain.interactors.messaging.IManageChatInteractor
import net.evvotec.sip.ui.component.adapters.chat.ChatProvisionalContactsAvatarsAdapter
import net.evvotec.sip.ui.component.adapters.chat.ChatSearchContactsAdapter
import net.evvotec.sip.ui.component.widgets.SnackBarHelper
import net.evvotec.sip.ui.fragments.BaseFragment
import net.evvotec.sip.ui.mvp.model.chat.UiChannelContact
import net.evvotec.sip.ui.mvp.model.chat.mapper.UiChannelContactMapper
import net.evvotec.sip.ui.mvp.presenters.EditChannelParticipantsPresenter
import net.evvotec.sip.ui.mvp.transitions.managechat.ManageChatParticipantsScreenTransitions
import net.evvotec.sip.ui.mvp.views.IEditChannelParticipantsView
import net.evvotec.sip.utils.ui.ToastExt
import net.evvotec.sip.utils.ui.UIUtils

/**
 * Adds participants to a channel (opened by the channel properties screen's Add participants): the
 * contacts picked in the list gather above it, Save adds them. The channel's members can't be picked.
 */
class EditChannelParticipantsFragment : BaseFragment(R.layout.fragment_channel_participants), IEditChannelParticipantsView {

    @InjectPresenter
    lateinit var editChannelParticipantsPresenter: EditChannelParticipantsPresenter

    @Inject
    lateinit var manageChatParticipantsScreenTransitions: ManageChatParticipantsScreenTransitions

    @Inject
    lateinit var manageChatInteractor: IManageChatInteractor

    @Inject
    lateinit var uiChannelContactMapper: UiChannelContactMapper

    private val binding by viewBinding(FragmentChannelParticipantsBinding::bind)

    /**
     * One listener, built with this fragment, serves both adapters; it is created at construction,
     * before any view exists.
     */
    private val listener = EditChannelParticipantsListener(this)
    private val provisionalContactsAdapter = ChatProvisionalContactsAvatarsAdapter(listener)
    /**
     * Created in initUi, since it needs the MVP delegate and the activity's user component, which
     * is null when the activity is not a HasUserComponent.
     */
    private var searchContactsAdapter: ChatSearchContactsAdapter? = null
    /**
     * The last search results as the presenter sent them; their selection flags are recomputed
     * from selectedJids on every redraw.
     */
    private var searchContacts: List<UiChannelContact> = emptyList()
    private val selectedJids = HashSet<String>()
    /**
     * Jids that onContactSelected ignores; in this class entries are only ever added, never
     * removed.
     */
    private val disabledJids = HashSet<String>()

    /**
     * Returns false, injecting nothing, when no ManageChatComponent is found.
     */
    override fun injectDependencies(): Boolean {
        val component = getComponent(ManageChatComponent::class.java) ?: return false
        component.inject(this)
        return true
    }

    override fun initUi(view: View, savedInstanceState: Bundle?) {
        searchContactsAdapter = ChatSearchContactsAdapter(mvpDelegate, (activity as? HasUserComponent)?.userComponent, listener)
        binding.contacts.layoutManager = LinearLayoutManager(context)
        binding.contacts.adapter = searchContactsAdapter
        binding.provisionalContacts.layoutManager = LinearLayoutManager(context, RecyclerView.HORIZONTAL, false)
        binding.provisionalContacts.adapter = provisionalContactsAdapter
        // Each edit sends the whole query, empty for a null Editable; clearSearch also passes
        // through here with an empty query.
        binding.search.doAfterTextChanged { editChannelParticipantsPresenter.onSearchQueryChanged(it?.toString().orEmpty()) }
        binding.buttonDone.setText(R.string.ab_label_save)
        // Save starts disabled until the presenter calls setSaveBtnEnabled.
        binding.buttonDone.isEnabled = false
        binding.buttonDone.setOnClickListener { editChannelParticipantsPresenter.onSaveBtnClick() }
    }

    /**
     * Back is always consumed; leaving the screen is up to the presenter's onBackClick.
     */
    override fun onBackPressed(): Boolean {
        editChannelParticipantsPresenter.onBackClick()
        return true
    }

    /**
     * A missing chat jid becomes an empty string.
     */
    @ProvidePresenter
    fun provideEditChannelParticipantsPresenter(): EditChannelParticipantsPresenter =
        EditChannelParticipantsPresenter(
            manageChatParticipantsScreenTransitions,
            manageChatInteractor,
            arguments?.getString(ARG_CHAT_JID).orEmpty(),
            uiChannelContactMapper
        )

    override fun setSearchContacts(contacts: MutableCollection<Any?>) {
        // Elements that are not UiChannelContact, nulls included, are dropped.
        searchContacts = contacts.filterIsInstance<UiChannelContact>()
        showSearchContacts()
    }

    override fun markContactsAsDisabled(contacts: MutableCollection<Any?>) {
        // Adds to the existing set without redrawing, so the list reflects it only on the next
        // redraw; duplicates collapse in the HashSet.
        disabledJids.addAll(contacts.filterIsInstance<String>())
    }

    override fun markContactsAsSelected(contacts: MutableCollection<Any?>) {
        // Replaces the whole selection before redrawing.
        selectedJids.clear()
        selectedJids.addAll(contacts.filterIsInstance<String>())
        showSearchContacts()
    }

    override fun updateContactSelection(contact: String, isSelected: Boolean) {
        // Removing a jid that is not selected changes nothing.
        if (isSelected) selectedJids.add(contact) else selectedJids.remove(contact)
        showSearchContacts()
    }

    private fun showSearchContacts() {
        // Each row is a copy with its flag taken from selectedJids. For example, results a and b
        // with selectedJids {b} reach the adapter as a unselected and b selected. Nothing is drawn
        // before initUi creates the adapter.
        searchContactsAdapter?.setContacts(searchContacts.map { it.copy(isSelected = it.jid in selectedJids) })
    }

    override fun setProvisionalContacts(contacts: MutableCollection<Any?>) {
        // Non-UiChannelContact elements are filtered out, as for the search results.
        provisionalContactsAdapter.setContacts(contacts.filterIsInstance<UiChannelContact>())
    }

    override fun addContactToProvisionalList(item: UiChannelContact) {
        provisionalContactsAdapter.addContact(item)
    }

    override fun removeContactFromProvisionalList(item: String) {
        provisionalContactsAdapter.removeContact(item)
    }

    override fun setProvisionalContactsListVisible(visible: Boolean) {
        binding.provisionalContacts.isVisible = visible
    }

    override fun showProgressDialog(stringId: Int) {
        setProgressShown(context, stringId, true, null)
    }

    override fun hideProgressDialog() {
        setProgressShown(null, false)
    }

    override fun setSaveBtnEnabled(enabled: Boolean) {
        binding.buttonDone.isEnabled = enabled
    }

    override fun showError(@StringRes stringId: Int) {
        showError(getString(stringId))
    }

    override fun showError(@StringRes stringId: Int, vararg formatArgs: Any?) {
        showError(getString(stringId, *formatArgs))
    }

    private fun showError(text: String) {
        view?.let { SnackBarHelper(text, Snackbar.LENGTH_SHORT).show(it) }
    }

    override fun showToast(stringId: Int) {
        ToastExt.showToast(requireContext(), stringId, Toast.LENGTH_LONG)
    }

    override fun showToast(stringId: Int, vararg formatArgs: Any?) {
        ToastExt.showTextToast(Toast.LENGTH_LONG, requireContext(), getString(stringId, *formatArgs))
    }

    override fun clearSearch() {
        // Clearing the text fires the search watcher with an empty query.
        binding.search.text = null
    }

    override fun closeKeyboard() {
        UIUtils.hideKeyboard(view, false, true)
    }

    companion object {
        private const val ARG_CHAT_JID = "arg_chat_jid"

        @JvmStatic
        fun newInstance(chatJid: String): EditChannelParticipantsFragment =
            EditChannelParticipantsFragment().apply { arguments = Bundle().apply { putString(ARG_CHAT_JID, chatJid) } }

        /** A picked contact's delete button: the contact is no longer picked. */
        @JvmStatic
        fun onDeleteParticipant(fragment: EditChannelParticipantsFragment, contactJid: String) {
            fragment.editChannelParticipantsPresenter.changeContactProvisioningState(contactJid)
        }

        /** A contact's row picks it, or drops it again; the channel's members are not picked. */
        @JvmStatic
        fun onContactSelected(fragment: EditChannelParticipantsFragment, contactJid: String) {
            // A tap on a current member, that is a jid marked by markContactsAsDisabled, never
            // reaches the presenter; any other jid is passed on.
            if (contactJid !in fragment.disabledJids) fragment.editChannelParticipantsPresenter.changeContactProvisioningState(contactJid)
        }
    }
}

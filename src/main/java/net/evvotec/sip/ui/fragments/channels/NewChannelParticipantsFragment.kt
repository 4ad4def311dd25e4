/*
 * Lets the user pick the first participants of a channel being created;
 * NewChannelParticipantsPresenter keeps the choice and creates the channel on Create. Search text
 * goes to the presenter, which sends back results and picked jids. The fragment stores them in
 * searchContacts and selectedJids and redraws the vertical list with each row's selection flag.
 * Row taps and the avatar strip's delete buttons reach the presenter through the companion
 * functions. The presenter updates the strip of picked contacts, progress and errors through the
 * view callbacks.
 */
package net.evvotec.sip.ui.fragments.channels

import android.os.Bundle
import android.view.View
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
import net.evvotec.sip.ui.mvp.presenters.NewChannelParticipantsPresenter
import net.evvotec.sip.ui.mvp.transitions.managechat.ManageChatParticipantsScreenTransitions
import net.evvotec.sip.ui.mvp.views.INewChannelParticipantsView

/**
 * The participants step of creating a channel (after its name): the contacts picked in the list
 * gather above it, Create makes the channel with them and opens its chat.
 */
class NewChannelParticipantsFragment : BaseFragment(R.layout.fragment_channel_participants), INewChannelParticipantsView {

    @InjectPresenter
    lateinit var newChannelParticipantsPresenter: NewChannelParticipantsPresenter

    @Inject
    lateinit var manageChatParticipantsScreenTransitions: ManageChatParticipantsScreenTransitions

    @Inject
    lateinit var manageChatInteractor: IManageChatInteractor

    @Inject
    lateinit var uiChannelContactMapper: UiChannelContactMapper

    private val binding by viewBinding(FragmentChannelParticipantsBinding::bind)

    /**
     * Created with the fragment at construction and shared by both adapters.
     */
    private val listener = NewChannelParticipantsListener(this)
    private val provisionalContactsAdapter = ChatProvisionalContactsAvatarsAdapter(listener)
    /**
     * Built in initUi from the MVP delegate and the activity's user component, which is null when
     * the activity is no HasUserComponent.
     */
    private var searchContactsAdapter: ChatSearchContactsAdapter? = null
    /**
     * Results without selection flags applied; showSearchContacts derives them from selectedJids
     * each time.
     */
    private var searchContacts: List<UiChannelContact> = emptyList()
    private val selectedJids = HashSet<String>()

    /**
     * False, with nothing injected, when no ManageChatComponent is found.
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
        // Each change sends the full query, empty for a null Editable.
        binding.search.doAfterTextChanged { newChannelParticipantsPresenter.onSearchQueryChanged(it?.toString().orEmpty()) }
        binding.buttonDone.setText(R.string.ab_label_create)
        // Nothing in this fragment disables Create; a tap reaches the presenter whatever is
        // picked.
        binding.buttonDone.setOnClickListener { newChannelParticipantsPresenter.onCreateBtnClick() }
    }

    @ProvidePresenter
    fun provideNewChannelParticipantsPresenter(): NewChannelParticipantsPresenter =
        NewChannelParticipantsPresenter(manageChatParticipantsScreenTransitions, manageChatInteractor, uiChannelContactMapper)

    override fun setSearchContacts(contacts: Collection<UiChannelContact>) {
        // toList takes a copy, so later changes to the caller's collection do not reach the list.
        searchContacts = contacts.toList()
        showSearchContacts()
    }

    // The new channel has no members yet: nothing is disabled.
    override fun markContactsAsDisabled(contactNames: Collection<String>) {
    }

    override fun markContactsAsSelected(contactNames: Collection<String>) {
        selectedJids.clear()
        // The selection is replaced, not merged; duplicate names collapse in the set.
        selectedJids.addAll(contactNames)
        showSearchContacts()
    }

    override fun updateContactSelection(contactName: String, selected: Boolean) {
        // Removing an unselected jid is a no-op; every change redraws the list.
        if (selected) selectedJids.add(contactName) else selectedJids.remove(contactName)
        showSearchContacts()
    }

    private fun showSearchContacts() {
        // Before initUi the adapter is null and nothing is drawn. Afterwards, results a and b with
        // selectedJids {a} arrive as a selected and b not.
        searchContactsAdapter?.setContacts(searchContacts.map { it.copy(isSelected = it.jid in selectedJids) })
    }

    override fun setProvisionalContacts(contacts: Collection<UiChannelContact>) {
        // The presenter's collection goes to the adapter as it is.
        provisionalContactsAdapter.setContacts(contacts)
    }

    override fun addContactToProvisionalList(contact: UiChannelContact) {
        provisionalContactsAdapter.addContact(contact)
    }

    override fun removeContactFromProvisionalList(jid: String) {
        provisionalContactsAdapter.removeContact(jid)
    }

    override fun setProvisionalContactsListVisible(visible: Boolean) {
        binding.provisionalContacts.isVisible = visible
    }

    override fun showProgressDialog(titleId: Int) {
        setProgressShown(context, titleId, true, null)
    }

    override fun hideProgressDialog() {
        setProgressShown(null, false)
    }

    override fun showError(@StringRes resId: Int) {
        showError(getString(resId))
    }

    override fun showError(@StringRes resId: Int, vararg params: Any?) {
        showError(getString(resId, *params))
    }

    private fun showError(text: String) {
        // Skips the snackbar when there is no view.
        view?.let { SnackBarHelper(text, Snackbar.LENGTH_SHORT).show(it) }
    }

    override fun clearSearch() {
        // Clearing fires the search watcher, so the presenter receives an empty query.
        binding.search.text = null
    }

    companion object {
        /** A picked contact's delete button: the contact is no longer picked. */
        @JvmStatic
        fun onDeleteParticipant(fragment: NewChannelParticipantsFragment, contactJid: String) {
            fragment.newChannelParticipantsPresenter.changeContactProvisioningState(contactJid)
        }

        /** A contact's row picks it, or drops it again. */
        @JvmStatic
        fun onContactSelected(fragment: NewChannelParticipantsFragment, contactJid: String) {
            // There is no disabled check here, unlike the edit screen: every tap reaches the
            // presenter.
            fragment.newChannelParticipantsPresenter.changeContactProvisioningState(contactJid)
        }
    }
}

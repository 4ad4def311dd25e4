/*
 * Shows the user's contacts in a RecyclerView fed by ContactsFragmentPresenter through the
 * IContactsFragmentView methods. setContacts replaces every row, while updateContact,
 * updateContactPresence and updateContactMessagesCount redraw only the row of an equal contact;
 * presence is kept in a side map keyed by contact. Row taps are reported to the presenter, and
 * view methods such as startCallActivity and startPhoneChooser open the call, chat or card.
 * Pull-to-refresh and a finished contacts permission both ask the presenter to read the list
 * again.
 */
package net.evvotec.sip.ui.fragments

import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.arellomobile.mvp.presenter.InjectPresenter
import com.arellomobile.mvp.presenter.ProvidePresenter
import com.necam.mobileuc.R
import net.evvotec.sip.di.application.user.HasUserComponent
import net.evvotec.sip.service.CallState
import net.evvotec.sip.ui.ChatActivity
import net.evvotec.sip.ui.ContactCardActivity
import net.evvotec.sip.ui.component.adapters.contacts.holders.ContactItemViewHolder
import net.evvotec.sip.ui.mvp.model.contact.UiContact
import net.evvotec.sip.ui.mvp.model.list.ListContactsFilter
import net.evvotec.sip.ui.mvp.model.list.ListContactsGroup
import net.evvotec.sip.ui.mvp.model.presence.UiPresenceStatus
import net.evvotec.sip.ui.mvp.presenters.ContactsFragmentPresenter
import net.evvotec.sip.ui.mvp.views.IContactsFragmentView
import net.evvotec.sipdata.utils.phone.PhoneUtils

/**
 * The contacts section of the main screen: its search bar opens the contact search, its list the
 * user's contacts by group; a row calls, chats or opens the contact's card. The calls in progress
 * are kept so the list can mark the contacts that are in a call.
 */
class ContactsFragment : BaseFragment(R.layout.fragment_contacts), IContactsFragmentView {

    /** What the contacts section asks of the host activity. */
    interface ICallback : BaseFragment.ICallback {
        fun showContactsSearch()
        fun showFragment(fragment: Fragment, tag: String?)
        fun showInvalidPhoneNumberDialog()
    }

    @InjectPresenter
    lateinit var presenter: ContactsFragmentPresenter

    /**
     * Looked up on each use, so it is null while detached or when the activity is not an
     * ICallback.
     */
    private val callback: ICallback? get() = activity as? ICallback

    /**
     * Created with the fragment and kept when the view is re-created; initUi attaches it to each
     * new list.
     */
    private val adapter = ContactsAdapter()

    /** The calls in progress, as last reported by the host. */
    var statesOfCalls: List<CallState> = emptyList()
        private set

    @ProvidePresenter
    fun provideContactsFragmentPresenter(): ContactsFragmentPresenter =
        ContactsFragmentPresenter((activity as? HasUserComponent)?.userComponent)

    override fun initUi(view: View, savedInstanceState: Bundle?) {
        // The !! throws if the layout has no search bar.
        view.findViewById<View>(R.id.search_bar)!!.setOnClickListener { callback?.showContactsSearch() }
        view.findViewById<SwipeRefreshLayout>(R.id.swipe_refresh_layout).setOnRefreshListener(BaseFragmentRefreshListener(this, 1))
        with(view.findViewById<RecyclerView>(R.id.list)) {
            layoutManager = LinearLayoutManager(context)
            // Qualified because inside with(), a plain adapter refers to the RecyclerView's own
            // property.
            adapter = this@ContactsFragment.adapter
        }
    }

    fun updateStatesOfCalls(statesOfCalls: List<CallState>) {
        // Only stores the list; no row is redrawn here.
        this.statesOfCalls = statesOfCalls
    }

    /** Contacts permission was answered: the device's contacts may be readable now. */
    fun onPermissionRequestCompleted() {
        // Both steps are skipped when there is no view, so a permission answer that arrives before
        // the view exists triggers no refresh.
        view?.findViewById<View>(R.id.list)?.requestLayout()
        if (view != null) presenter.refresh()
    }

    override fun setErrorViewVisible(visible: Boolean) {
        view?.findViewById<View>(R.id.empty_text)?.visibility = if (visible) View.VISIBLE else View.GONE
    }

    override fun setErrorViewText(text: String?) {
        view?.findViewById<TextView>(R.id.empty_text)?.text = text
    }

    override fun setListViewVisible(visible: Boolean) {
        view?.findViewById<View>(R.id.list)?.visibility = if (visible) View.VISIBLE else View.GONE
    }

    override fun setListLoading(loading: Boolean) {
        view?.findViewById<SwipeRefreshLayout>(R.id.swipe_refresh_layout)?.isRefreshing = loading
    }

    override fun setContacts(contacts: Map<ListContactsGroup, List<UiContact>>?, filter: ListContactsFilter?) {
        // Groups are flattened in the map's iteration order into one list with no group headers; a
        // null map empties the list.
        adapter.items = contacts?.values?.flatten().orEmpty()
        // Every row is redrawn, since any position may have changed.
        adapter.notifyDataSetChanged()
    }

    /**
     * Redraws the row of an equal contact, if one is listed.
     */
    override fun updateContact(contact: UiContact?) = adapter.changed(contact)

    override fun updateContactPresence(contact: UiContact?, status: UiPresenceStatus?) {
        // A null contact stores nothing; a null status is stored as is and passed to the row as
        // null.
        contact?.let { adapter.presences[it] = status }
        adapter.changed(contact)
    }

    override fun updateContactMessagesCount(contact: UiContact?, count: Int) {
        // Sets the count on the listed instance that equals the contact, which may be a different
        // object from the argument; nothing happens if none is listed.
        adapter.items.firstOrNull { it == contact }?.unreadCount = count
        adapter.changed(contact)
    }

    override fun startContactActivity(uri: Uri?) {
        val activity = activity ?: return
        // A null uri returns before anything starts.
        activity.startActivity(ContactCardActivity.createIntent(activity, uri ?: return))
    }

    override fun startCallActivity(number: String?, label: String?) {
        val activity = activity ?: return
        // A null number starts no call; the call goes through the presenter's callingUtils.
        presenter.callingUtils.makeCall(activity, number ?: return, label)
    }

    override fun startChatActivity(number: String?) {
        val activity = activity ?: return
        // The number is passed on even when it is null.
        activity.startActivity(ChatActivity.createIntent(activity, number))
    }

    override fun startPhoneChooser(contact: UiContact?) {
        val phones = contact?.phones ?: return
        // Labels use the formatted number, or the raw one when formatting gives null; which
        // indexes phones in the same order, and the call is labelled with the contact's display
        // name.
        AlertDialog.Builder(requireContext())
            .setItems(phones.map { PhoneUtils.formatPhoneNumber(it.number) ?: it.number }.toTypedArray()) { _, which ->
                startCallActivity(phones[which].number, contact.displayName)
            }
            .show()
    }

    private inner class ContactsAdapter : RecyclerView.Adapter<ContactItemViewHolder>() {
        var items: List<UiContact> = emptyList()
        /**
         * Keyed by UiContact, so lookups use its equals and hashCode; this class only ever adds or
         * replaces entries.
         */
        val presences = HashMap<UiContact, UiPresenceStatus?>()

        /**
         * Taps only report to the presenter; any resulting screen is opened by the view methods
         * above.
         */
        private val listener = object : ContactItemViewHolder.Listener {
            override fun onCall(holder: ContactItemViewHolder, contact: UiContact) = presenter.onCallClicked(contact)

            override fun onChat(holder: ContactItemViewHolder, contact: UiContact) = presenter.onChatClicked(contact)

            override fun onDetails(holder: ContactItemViewHolder, contact: UiContact) = presenter.onDetailsClicked(contact)
        }

        fun changed(contact: UiContact?) {
            // indexOf uses equality, so the first equal row is redrawn; -1 means the contact is
            // not listed.
            val index = items.indexOf(contact)
            if (index >= 0) notifyItemChanged(index)
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
            ContactItemViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.list_item_contact_search, parent, false), listener)

        override fun getItemCount(): Int = items.size

        override fun onBindViewHolder(holder: ContactItemViewHolder, position: Int) =
            holder.bind(items[position], presences[items[position]])
    }

    companion object {
        const val TAG = "ContactsFragment"

        @JvmStatic
        fun newInstance(): ContactsFragment = ContactsFragment()

        /** Pulled down ([BaseFragmentRefreshListener]): the list is read again. */
        @JvmStatic
        fun onRefreshRequested(fragment: ContactsFragment) = fragment.presenter.refresh()
    }
}

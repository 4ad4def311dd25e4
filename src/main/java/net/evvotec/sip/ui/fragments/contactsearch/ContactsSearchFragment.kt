/*
 * Shows a searchable contact list as the view side of a Moxy MVP pair. The fragment feeds the
 * search field's text changes to the presenter, and the presenter answers through the
 * IContactsSearchView methods, which fill the adapter, toggle placeholders and update single rows.
 * Row clicks open a contact card, start a call or open a chat. Attach and detach callbacks let the
 * presenter start and dispose per-contact subscriptions. The adapter is created in initUi, so
 * onStart depends on initUi having run first, and the row listener is only set between onStart and
 * onStop.
 */
package net.evvotec.sip.ui.fragments.contactsearch

import android.os.Bundle
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import by.kirich1409.viewbindingdelegate.viewBinding
import com.arellomobile.mvp.presenter.InjectPresenter
import com.arellomobile.mvp.presenter.ProvidePresenter
import com.daldevo.uanalytics.ParamValues
import com.jakewharton.rxbinding4.widget.textChanges
import com.necam.mobileuc.R
import javax.inject.Inject
import net.evvotec.sip.databinding.FragmentContactsListBinding
import net.evvotec.sip.di.application.user.HasUserComponent
import net.evvotec.sip.ui.ChatActivity
import net.evvotec.sip.ui.ContactCardActivity
import net.evvotec.sip.ui.component.adapters.contactsearch.ContactsSearchAdapter
import net.evvotec.sip.ui.component.util.ContextUtils
import net.evvotec.sip.ui.fragments.BaseFragment
import net.evvotec.sip.ui.mvp.model.contact.UiContact
import net.evvotec.sip.ui.mvp.model.presence.UiPresenceStatus
import net.evvotec.sip.ui.mvp.presenters.contactsearch.ContactsSearchFragmentPresenter
import net.evvotec.sip.ui.mvp.views.contactsearch.IContactsSearchView
import net.evvotec.sip.utils.extensions.disposeQuietly
import net.evvotec.sip.utils.regexp.RegexpHelper
import net.evvotec.sip.utils.ui.AnimationUtil
import net.evvotec.sip.utils.ui.UIUtils

@Suppress("DEPRECATION")
class ContactsSearchFragment : BaseFragment(R.layout.fragment_contacts_list), IContactsSearchView {

    companion object {
        const val TAG = "ContactsSearchFragment"

        @JvmStatic
        fun newInstance(): ContactsSearchFragment {
            return ContactsSearchFragment()
        }
    }

    @Inject
    lateinit var regexpHelper: RegexpHelper

    @InjectPresenter
    lateinit var presenter: ContactsSearchFragmentPresenter

    /**
     * Bound from the fragment's view by the delegate, so it can only be used while that view
     * exists.
     */
    private val binding: FragmentContactsListBinding by viewBinding(FragmentContactsListBinding::bind)
    /**
     * Assigned in setupListView; touching it before then throws because it is lateinit.
     */
    private lateinit var adapter: ContactsSearchAdapter

    /**
     * Returns true only when the host activity exposes a non-null user component, after that
     * component has injected regexpHelper. Any other host leaves regexpHelper unset and returns
     * false.
     */
    override fun injectDependencies(): Boolean {
        return (activity as? HasUserComponent)?.userComponent?.apply {
            injectContactsSearchFragment(this@ContactsSearchFragment)
        } != null
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setHomeAsUpEnabled(true)
        setHasOptionsMenu(true)
    }

    override fun initUi(view: View, savedInstanceState: Bundle?) {
        setupSearchBar()
        setupEmptyView()
        setupListView()
    }

    override fun onStart() {
        super.onStart()

        adapter.setItemActionsListener(object : ContactsSearchAdapter.IItemActionsListener {
            override fun onItemClicked(itemView: View, contact: UiContact) {
                activity?.let { activity ->
                    updateActivityTransitionOptions(itemView)
                    // A contact without a uri returns from the let block, so no card opens, even
                    // though the transition options were already applied.
                    activity.startActivity(ContactCardActivity.createIntent(activity, contact.uri ?: return@let))
                }
            }

            override fun onCallClicked(itemView: View, contact: UiContact) {
                activity?.let { activity ->
                    updateActivityTransitionOptions(itemView)
                    // Tags the analytics parameters as coming from search before the check, so the
                    // tag is stored even when calling is disabled and no call starts.
                    presenter.analyticsParametersStorage.store(ParamValues.SEARCH)
                    if (presenter.isCallingEnabled) {
                        presenter.callingUtils.callContact(activity, contact)
                    }
                }
            }

            override fun onChatClicked(itemView: View, contact: UiContact) {
                activity?.let { activity ->
                    updateActivityTransitionOptions(itemView)
                    presenter.analyticsParametersStorage.store(ParamValues.SEARCH)
                    activity.startActivity(ChatActivity.createIntent(activity, contact.jid))
                }
            }

            override fun onItemAttached(item: UiContact) {
                // Lets the presenter start whatever it tracks for a row as it appears; this pairs
                // with the removal in onItemDetached.
                presenter.onContactBinded(item)
            }

            override fun onItemDetached(item: UiContact) {
                // Takes the contact's entry out of the presenter's map and disposes it, so a row
                // that scrolls away leaves no subscription behind.
                presenter.contactDisposables.remove(item).disposeQuietly()
            }
        })
    }

    override fun onStop() {
        super.onStop()
        // Clearing the listener means row clicks and attach/detach events reach nothing while the
        // fragment is stopped.
        adapter.setItemActionsListener(null)
    }

    override fun clearSearchBar() {
        binding.toolbarSearchLayout.searchEditText.setText("")
    }

    override fun showKeyboard() {
        binding.toolbarSearchLayout.searchEditText.requestFocus()
        UIUtils.setKeyboardVisible(binding.toolbarSearchLayout.searchEditText, true, false)
    }

    @Suppress("UNCHECKED_CAST")
    override fun showSearchResults(contacts: List<Any>, searchString: String?) {
        switchEmptySearchResultsVisibility(false)
        // The unchecked cast requires the caller to pass only UiContact elements. A null search
        // string becomes empty before it reaches the adapter.
        adapter.setItems(contacts as List<UiContact>, searchString.orEmpty(), null)
    }

    override fun resetSearchResults(showNothingFoundPlaceholder: Boolean) {
        // Clears the list with an empty query. The nothing-found placeholder shows only when the
        // caller asks for it.
        adapter.setItems(emptyList(), "", null)
        switchEmptySearchResultsVisibility(showNothingFoundPlaceholder)
    }

    override fun updateContactPresence(uiContact: UiContact, presence: UiPresenceStatus?) {
        adapter.updatePresence(uiContact, presence)
    }

    override fun setUnreadCounter(chatJid: String, unreadCount: Int) {
        // Finds the first row with a matching jid. For example, a match at index 3 has its count
        // overwritten and only that row is redrawn, while an unknown jid gives -1 and is ignored.
        val index = adapter.items.indexOfFirst { it.jid == chatJid }
        if (index >= 0) {
            adapter.items[index].unreadCount = unreadCount
            adapter.notifyItemChanged(index)
        }
    }

    override fun hideLoading() {
        binding.swipeListLayout.swipeRefreshLayout.isRefreshing = false
    }

    override fun showStartSearchInvitation() {
        binding.startSearchingLayout.visibility = View.VISIBLE
    }

    override fun hideStartSearchInvitation() {
        binding.startSearchingLayout.visibility = View.GONE
    }

    private fun switchEmptySearchResultsVisibility(visible: Boolean) {
        // Text and image are always toggled together, so the placeholder never shows half-visible.
        binding.swipeListLayout.emptyText.visibility = if (visible) View.VISIBLE else View.GONE
        binding.swipeListLayout.emptyImage.visibility = if (visible) View.VISIBLE else View.GONE
    }

    private fun setupSearchBar() {
        with(binding.toolbarSearchLayout) {
            root.visibility = View.VISIBLE
            toolbarSearchLayoutClear.setOnClickListener {
                // Routed through the presenter's view state, which ends in clearSearchBar. The
                // cleared text then reaches the search stream as an empty query.
                presenter.viewState.clearSearchBar()
            }
            // textChanges emits the current text on subscription and then every edit, so the
            // presenter also receives the starting value.
            presenter.setSearchStream(searchEditText.textChanges())
        }
    }

    private fun setupEmptyView() {
        with(binding.swipeListLayout) {
            emptyText.setText(R.string.label_search_empty)
            emptyImage.setImageResource(R.drawable.ic_nothing_found)
        }
    }

    private fun setupListView() {
        adapter = ContactsSearchAdapter(regexpHelper)
        with(binding.swipeListLayout) {
            swipeRefreshLayout.setColorSchemeColors(
                ContextUtils.getColorFromAttr(requireContext(), android.R.attr.colorAccent)
            )
            swipeRefreshLayout.setOnRefreshListener {
                // Pull-to-refresh reloads nothing here; it only stops the spinner through the view
                // state.
                presenter.viewState.hideLoading()
            }
            with(listView) {
                // With item animations off, notifyItemChanged in setUnreadCounter redraws the row
                // without a change animation.
                itemAnimator = null
                swipeLayoutBehavior.attachRecyclerView(this)
                // Sets only the bottom padding to zero and keeps the other three sides from the
                // layout.
                setPadding(paddingLeft, paddingTop, paddingRight, 0)
                layoutManager = LinearLayoutManager(this@ContactsSearchFragment.context)
                adapter = this@ContactsSearchFragment.adapter
                addOnScrollListener(object : RecyclerView.OnScrollListener() {
                    override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                        // Any vertical movement, up or down, hides the keyboard; a purely
                        // horizontal scroll with dy 0 leaves it open.
                        if (dy > 0 || dy < 0) {
                            UIUtils.setKeyboardVisible(root, false, false)
                        }
                    }
                })
            }
        }
    }

    /**
     * Moxy calls this to build the presenter. The component passed in is null when the host
     * activity is not a HasUserComponent.
     */
    @ProvidePresenter
    fun provideContactSearchFragmentPresenter(): ContactsSearchFragmentPresenter {
        return ContactsSearchFragmentPresenter(
            (activity as? HasUserComponent)?.userComponent
        )
    }

    private fun updateActivityTransitionOptions(targetView: View) {
        // Uses the clicked row's view as the transition source for the activity started right
        // after this call.
        AnimationUtil.applyActivityTransition(targetView.context, targetView)
    }
}

/*
 * Shows a dial pad in a child fragment above a contact search list. Each text change in the dial
 * pad goes to the presenter as a search query, and the presenter answers through the view methods
 * that fill, clear or update presence in the adapter. The adapter is lateinit and only set in
 * setupListView, so initUi must run before onStart, onStop or any view method touches it. An
 * optional number passed to newInstance is typed into the dial pad on first setup and then removed
 * from the arguments.
 */
package net.evvotec.sip.ui.fragments.contactsearch

import android.animation.Animator
import android.os.Bundle
import android.view.Menu
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import by.kirich1409.viewbindingdelegate.viewBindingFragment
import com.arellomobile.mvp.presenter.InjectPresenter
import com.arellomobile.mvp.presenter.ProvidePresenter
import com.necam.mobileuc.R
import java.util.regex.Pattern
import javax.inject.Inject
import net.evvotec.sip.databinding.FragmentContactsDialpadBinding
import net.evvotec.sip.di.application.user.HasUserComponent
import net.evvotec.sip.ui.ContactCardActivity
import net.evvotec.sip.ui.component.adapters.contactsearch.ContactsSearchAdapter
import net.evvotec.sip.ui.fragments.BaseFragment
import net.evvotec.sip.ui.fragments.DialPadFragment
import net.evvotec.sip.ui.mvp.model.contact.UiContact
import net.evvotec.sip.ui.mvp.model.presence.UiPresenceStatus
import net.evvotec.sip.ui.mvp.presenters.contactsearch.DialPadSearchFragmentPresenter
import net.evvotec.sip.ui.mvp.views.contactsearch.IDialPadSearchView
import net.evvotec.sip.utils.regexp.RegexpHelper
import net.evvotec.sip.utils.ui.AnimationUtil

class DialPadSearchFragment() : BaseFragment(R.layout.fragment_contacts_dialpad), IDialPadSearchView {
    companion object {
        private const val ARG_NUMBER = "arg_number"

        @JvmStatic
        fun newInstance(number: String?): DialPadSearchFragment {
            return DialPadSearchFragment().apply {
                // With a null number no arguments bundle is set at all, so setupDialPad finds no
                // number to apply.
                if (number != null) {
                    arguments = Bundle().apply {
                        putString(ARG_NUMBER, number)
                    }
                }
            }
        }
    }

    @InjectPresenter
    lateinit var presenter: DialPadSearchFragmentPresenter

    @Inject
    lateinit var regexpHelper: RegexpHelper

    private var dialPadFragment: DialPadFragment? = null
    private lateinit var adapter: ContactsSearchAdapter

    private val binding by viewBindingFragment(FragmentContactsDialpadBinding::bind)

    /**
     * Does nothing while dialPadFragment is still null. Showing always passes 125 and no listener,
     * while hiding forwards the optional listener.
     */
    private fun animateDialPad(show: Boolean, listener: Animator.AnimatorListener? = null) {
        dialPadFragment?.let {
            if (show) {
                it.animateShow(125)
            } else {
                it.animateHide(listener)
            }
        }
    }

    private fun animateHide() {
        animateDialPad(false)
    }

    private fun setupDialPad() {
        // The child dial pad is restored by tag or else created and committed once; later calls
        // reuse the field and only rewire listeners.
        dialPadFragment = dialPadFragment
            ?: childFragmentManager.findFragmentByTag(DialPadFragment.TAG) as? DialPadFragment
        // The tag lookup found nothing, so a new dial pad without toolbar back navigation goes
        // into the dial_pad container under the same tag the lookup searches for.
        if (dialPadFragment == null) {
            dialPadFragment = DialPadFragment.newInstance(
                DialPadFragment.ToolBarNavOption.DISABLE_TOOLBAR_BACK_NAVIGATION
            ).also {
                childFragmentManager.beginTransaction().apply {
                    replace(R.id.dial_pad, it, DialPadFragment.TAG)
                    // commit only schedules the transaction, but the field is already set, so a
                    // repeated setup skips creation instead of adding a second dial pad.
                    commit()
                }
            }
        }

        dialPadFragment?.let { dialPadFragment ->
            dialPadFragment.mode = 0
            // Results come back asynchronously through showSearchResults or resetSearchResults.
            dialPadFragment.setOnTextChangeListener { text ->
                presenter.setSearchQuery(text)
            }
            // The initial number is applied once and then dropped from the arguments
            arguments?.let {
                it.getString(ARG_NUMBER)?.let { n ->
                    dialPadFragment.setPhoneNumber(n)
                    // Fragment arguments survive recreation, so without this removal a later setup
                    // would overwrite the typed digits with the initial number.
                    it.remove(ARG_NUMBER)
                }
            }
            // The call button only delegates, so the dial pad decides what gets dialled.
            binding.callBtn.setOnClickListener { dialPadFragment.dialBtnPressed() }

        }
    }

    private fun setupListView() {
        adapter = ContactsSearchAdapter(regexpHelper)
        binding.recycleView.let {
            // With no item animator, item changes such as presence updates redraw without the
            // default change animations.
            it.itemAnimator = null
            binding.recycleViewFastScroll.attachRecyclerView(it)
            it.layoutManager = LinearLayoutManager(it.context)
            it.adapter = adapter
        }
    }

    private fun updateActivityTransitionOptions(view: View) {
        AnimationUtil.applyActivityTransition(view.context, view)
    }

    fun animateShow() {
        animateDialPad(true)
    }

    override fun initUi(view: View, savedInstanceState: Bundle?) {
        setupDialPad()
        setupListView()
        binding.toolbarLayout.setNavigationOnClickListener { requireActivity().onBackPressed() }
    }

    /**
     * Returns false when the activity has no user component, and true only after injection has
     * run.
     */
    override fun injectDependencies(): Boolean {
        (activity as? HasUserComponent)?.userComponent?.injectDialPadSearchFragment(this) ?: return false
        return true
    }

    override fun isActionBarTitleEnabled() = false

    /**
     * The hide animation gets no listener, so the base back handling runs right away without
     * waiting for it to finish.
     */
    override fun onBackPressed(): Boolean {
        animateHide()
        return super.onBackPressed()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setHomeAsUpEnabled(true)
        setHasOptionsMenu(true)
    }

    override fun onPrepareOptionsMenu(menu: Menu) {
        super.onPrepareOptionsMenu(menu)
        // Clearing on every prepare leaves this fragment's screen with no options items, including
        // items that other parts of the screen added.
        menu.clear()
    }

    override fun onStart() {
        super.onStart()
        // The listener is set here and cleared in onStop, so the adapter holds no callback into
        // this fragment while it is stopped. Each click handler does nothing when no activity is
        // attached.
        adapter.setItemActionsListener(object : ContactsSearchAdapter.IItemActionsListener {
            override fun onCallClicked(itemView: View, contact: UiContact) {
                activity?.let {
                    updateActivityTransitionOptions(itemView)
                    presenter.onCallClick(it, contact)
                }
            }

            override fun onItemClicked(itemView: View, contact: UiContact) {
                activity?.let {
                    updateActivityTransitionOptions(itemView)
                    // A contact without a uri opens nothing, although the transition options have
                    // already been applied.
                    it.startActivity(ContactCardActivity.createIntent(it, contact.uri ?: return@let))
                }
            }

            override fun onItemAttached(item: UiContact) {
                presenter.onPresenceItemAttached(item)
            }

            override fun onItemDetached(item: UiContact) {
                presenter.onPresenceItemDetached(item)
            }

            override fun onChatClicked(itemView: View, contact: UiContact) {
                activity?.let {
                    updateActivityTransitionOptions(itemView)
                    presenter.onChatClick(it, contact)
                }
            }
        })
    }

    override fun onStop() {
        super.onStop()
        adapter.setItemActionsListener(null)
    }

    @ProvidePresenter
    fun provideDialPadSearchFragmentPresenter() = DialPadSearchFragmentPresenter((activity as? HasUserComponent)?.userComponent)

    override fun resetSearchResults() {
        // Clears the list with an empty search string and no highlight pattern.
        adapter.setItems(emptyList(), "", null)
    }

    @Suppress("UNCHECKED_CAST")
    override fun showSearchResults(contacts: List<Any>, searchString: String?,
                                   searchPattern: Pattern) {
        // The cast is unchecked, so the presenter must pass only UiContact items. A null
        // searchString becomes an empty string.
        adapter.setItems(contacts as List<UiContact>, searchString.orEmpty(), searchPattern)
    }

    override fun updateContactPresence(contact: UiContact, presence: UiPresenceStatus?) {
        adapter.updatePresence(contact, presence)
    }
}

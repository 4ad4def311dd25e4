/*
 * Screen for starting a new chat or channel, with a searchable contact list. Once
 * injectDependencies has filled the injected fields, the library builds the presenter through
 * provideNewMessagePresenter. initUi then wires the list, the buttons and the toolbar to that
 * presenter. The options menu adds a search view that forwards each query change to the presenter,
 * and the presenter pushes its results back through setSearchContacts and the other
 * INewMessageView callbacks. All view access goes through the binding that onCreateView creates.
 */
package net.evvotec.sip.ui.fragments.channels

import android.os.Bundle
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import androidx.annotation.StringRes
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.SearchView
import androidx.core.view.isGone
import androidx.core.view.isVisible
import androidx.recyclerview.widget.LinearLayoutManager
import com.arellomobile.mvp.presenter.InjectPresenter
import com.arellomobile.mvp.presenter.ProvidePresenter
import com.google.android.material.snackbar.Snackbar
import com.necam.mobileuc.R
import javax.inject.Inject
import net.evvotec.sip.databinding.FragmentNewMessageBinding
import net.evvotec.sip.di.application.user.HasUserComponent
import net.evvotec.sip.di.application.user.UserComponent
import net.evvotec.sip.di.application.user.managechat.ManageChatComponent
import net.evvotec.sip.domain.interactors.messaging.IManageChatInteractor
import net.evvotec.sip.ui.component.adapters.chat.ChatSearchContactsAdapter
import net.evvotec.sip.ui.component.util.ContextUtils
import net.evvotec.sip.ui.component.widgets.SnackBarHelper
import net.evvotec.sip.ui.fragments.BaseFragment
import net.evvotec.sip.ui.mvp.model.chat.UiChannelContact
import net.evvotec.sip.ui.mvp.model.chat.mapper.UiChannelContactMapper
import net.evvotec.sip.ui.mvp.presenters.NewMessagePresenter
import net.evvotec.sip.ui.mvp.transitions.managechat.NewMessageScreenTransitions
import net.evvotec.sip.ui.mvp.views.INewMessageView
import net.evvotec.sipdata.utils.log.AppFeature
import net.evvotec.sipdata.utils.log.AppSoftwareLevel
import net.evvotec.sipdata.utils.log.ILogger
import net.evvotec.sipdata.utils.log.LoggerFactory

class NewMessageFragment : BaseFragment(), INewMessageView {
    @Inject
    lateinit var newMessageScreenTransitions: NewMessageScreenTransitions

    @Inject
    lateinit var manageChatInteractor: IManageChatInteractor

    @Inject
    lateinit var uiChannelContactMapper: UiChannelContactMapper

    @InjectPresenter
    lateinit var newMessagePresenter: NewMessagePresenter

    private var _binding: FragmentNewMessageBinding? = null
    /**
     * Reading binding before onCreateView has set _binding throws NullPointerException, so view
     * callbacks need the view to exist.
     */
    private val binding get() = _binding ?: throw NullPointerException("binding is null")

    private val logger: ILogger = LoggerFactory.getLogger(AppSoftwareLevel.UI.View, AppFeature.User.Messaging)

    private var chatSearchContactsAdapter: ChatSearchContactsAdapter? = null

    /**
     * This is null when the host activity does not implement HasUserComponent, and it is passed to
     * the adapter in that form.
     */
    private val userComponent: UserComponent?
        get() = (activity as? HasUserComponent)?.userComponent

    override fun setSmsEnabled(showBillboard: Boolean?) {
        // A null argument throws NullPointerException at the !! operator; true enables the SMS
        // button and false disables it.
        binding.btnNewSms.isEnabled = showBillboard!!
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // The options menu is needed because it hosts the search view and the clear item.
        setHasOptionsMenu(true)
        setHomeAsUpEnabled(true)
    }

    override fun showError(@StringRes messageId: Int) {
        showError(getString(messageId))
    }

    override fun showError(@StringRes messageId: Int, vararg formatArgs: Any) {
        showError(getString(messageId, *formatArgs))
    }

    /**
     * Both showError overloads resolve the string resource and end here, which shows a short
     * snackbar on the fragment's view.
     */
    private fun showError(text: String) {
        SnackBarHelper(
            text,
            Snackbar.LENGTH_SHORT
        ).show(view)
    }

    override fun hideProgressDialog() {
        setProgressShown(null, false)
    }

    override fun initUi(view: View, savedInstanceState: Bundle?) {
        logger.log("[NewMessageFragment.initUi]")

        // Tapping a contact passes its jid to the presenter, and the vertical linear layout lists
        // the contacts one under another.
        chatSearchContactsAdapter = ChatSearchContactsAdapter(
            mvpDelegate,
            userComponent,
        ) { contactJid -> newMessagePresenter.onContactClick(contactJid) }
        binding.contacts.layoutManager = LinearLayoutManager(context)
        binding.contacts.adapter = chatSearchContactsAdapter

        // The new-channel button moves straight to the next screen through the transitions, with
        // no extra presenter logic.
        binding.btnNewChannel.setOnClickListener { newMessagePresenter.transitions.next() }
        binding.btnNewSms.setOnClickListener { newMessagePresenter.onCreateChatClick() }

        binding.toolbar.setNavigationOnClickListener { onNavigationClick() }
    }

    fun onNavigationClick() {
        val searchView = binding.toolbar.menu?.findItem(R.id.search)?.actionView as SearchView?
        // An expanded search view is collapsed first instead of leaving the screen
        if (searchView?.isIconified == false) {
            // Passing false sets the empty query without submitting it.
            searchView.setQuery("", false)
            searchView.setIconified(true)
        } else onBackPressed()
    }

    override fun injectDependencies(): Boolean {
        // When no ManageChatComponent is available it returns false, and the @Inject fields stay
        // uninitialised.
        val component = getComponent(ManageChatComponent::class.java) ?: return false
        component.inject(this)
        return true
    }

    override fun onBackPressed(): Boolean {
        // Navigation is handed to the transitions, and returning true marks the back press as
        // handled.
        newMessagePresenter.transitions.back()
        return true
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        logger.log("[NewMessageFragment.onCreateOptionsMenu]")

        super.onCreateOptionsMenu(menu, inflater)

        inflater.inflate(R.menu.new_message, menu)

        setMenuItemIconTint(menu, R.id.search, R.attr.uiPrimaryMain)

        val searchItem = menu.findItem(R.id.search)
        // If the menu has no search item, searchView is null and the whole setup block is skipped.
        val searchView = searchItem?.actionView as SearchView?

        searchView?.apply {
            queryHint = getString(R.string.label_search_participants)
            findViewById<EditText>(R.id.search_src_text)?.setTextColor(
                ContextUtils.getColorFromAttr(requireContext(), R.attr.uiTextDefault)
            )

            // The clear item starts hidden. Inside this nested apply, isVisible refers to the
            // MenuItem, while setQuery resolves to the outer SearchView because MenuItem has no
            // such method. A click empties the query with submit set to true.
            val clearItem = menu.add(
                0, MENU_ITEM_ID_CLEAR, 0, getString(R.string.button_clear)
            ).apply {
                setIcon(R.drawable.ic_cross_grey)
                setShowAsActionFlags(MenuItem.SHOW_AS_ACTION_ALWAYS)
                isVisible = false
                setOnMenuItemClickListener {
                    setQuery("", true)
                    true
                }
            }

            setOnQueryTextListener(object : SearchView.OnQueryTextListener {
                // Returning false leaves submission to the SearchView's default handling.
                override fun onQueryTextSubmit(query: String?): Boolean = false

                override fun onQueryTextChange(newText: String?): Boolean {
                    // Typing "a" shows the clear item and sends "a" to the presenter. Deleting it
                    // hides the item and sends "", and a null text is also sent as "".
                    clearItem.isVisible = !newText.isNullOrEmpty()
                    newMessagePresenter.onSearchQueryChanged(newText.orEmpty())
                    return true
                }
            })
        }

        // This cast throws ClassCastException if the host is not an AppCompatActivity.
        val activity = requireActivity() as AppCompatActivity
        val supportActionBar = activity.supportActionBar
        supportActionBar?.let {
            it.setHomeAsUpIndicator(R.drawable.ic_back)
            it.setDisplayHomeAsUpEnabled(true)
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        _binding = FragmentNewMessageBinding.inflate(inflater, container, false)

        // Adding a listener to an observer that is no longer alive throws IllegalStateException,
        // which the isAlive check prevents.
        binding.root.viewTreeObserver.let { observer ->
            if (observer.isAlive) {
                // The create-chat controls are hidden while the search field or its text box has
                // focus, and they reappear as soon as focus moves to any other view.
                observer.addOnGlobalFocusChangeListener { _, newFocus ->
                    binding.createChatControls.isGone = newFocus is SearchView || newFocus is SearchView.SearchAutoComplete
                }
            }
        }

        return binding.root
    }

    @ProvidePresenter
    fun provideNewMessagePresenter(): NewMessagePresenter {
        // This reads the lateinit injected fields, so it throws
        // UninitializedPropertyAccessException unless injectDependencies has already succeeded.
        val manageChatComponent = getComponent(ManageChatComponent::class.java)
        return NewMessagePresenter(
            manageChatComponent,
            newMessageScreenTransitions,
            manageChatInteractor,
            uiChannelContactMapper,
        )
    }

    override fun setSearchContacts(contacts: MutableCollection<Any?>) {
        logger.log("[NewMessageFragment.setSearchContacts]")

        // The empty-result label depends on the raw collection. Elements that are not
        // UiChannelContact are dropped before they reach the adapter, so a collection holding only
        // other types shows an empty list without the label.
        binding.nothingFound.isVisible = contacts.isEmpty()
        // Before initUi creates the adapter, this update is skipped.
        chatSearchContactsAdapter?.setContacts(contacts.filterIsInstance<UiChannelContact>())
    }

    override fun showProgressDialog(@StringRes labelStringID: Int) {
        setProgressShown(context, labelStringID, true, null)
    }

    companion object {
        val TAG = "NewMessageFragment"

        /**
         * This is the item id of the clear item that the options menu adds at runtime.
         */
        private const val MENU_ITEM_ID_CLEAR = 1
    }
}

package net.evvotec.sip.ui.fragments

import android.os.Bundle
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import com.github.terrakok.cicerone.NavigatorHolder
import com.github.terrakok.cicerone.androidx.AppNavigator
import com.necam.mobileuc.R
import javax.inject.Inject
import net.evvotec.sip.di.application.user.main.MainComponent
import net.evvotec.sip.ui.fragments.main.ChatsHistoryFragment
import net.evvotec.sip.ui.mvp.views.IMessagingView

/**
 * The messages section of the main screen: the chat history list, with a search over channels in
 * the toolbar when it is available.
 */
class MessagingFragment : BaseFragment(R.layout.fragment_messaging), IMessagingView {

    /** What the messages section asks of the host activity. */
    interface ICallback {
        fun showSearchOverChannels()
    }

    private val callback: ICallback? get() = activity as? ICallback

    private var searchAvailable = true

    /** The messaging section's router (MessagingSmartRouter) opens its screens over the chats list here. */
    @Inject
    lateinit var navigatorHolder: NavigatorHolder

    private val navigator by lazy { AppNavigator(requireActivity(), R.id.messaging_content, childFragmentManager) }

    override fun injectDependencies() = getComponent(MainComponent::class.java)?.let {
        it.inject(this)
        true
    } ?: false

    override fun onResume() {
        super.onResume()
        navigatorHolder.setNavigator(navigator)
    }

    override fun onPause() {
        navigatorHolder.removeNavigator()
        super.onPause()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setHasOptionsMenu(true)
    }

    override fun initUi(view: View, savedInstanceState: Bundle?) {
        if (childFragmentManager.findFragmentById(R.id.messaging_content) == null) {
            childFragmentManager.beginTransaction()
                .replace(R.id.messaging_content, ChatsHistoryFragment(), "ChatsHistoryFragment")
                .commit()
        }
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        menu.add(Menu.NONE, R.id.action_search, Menu.NONE, R.string.ab_label_search).apply {
            setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM)
            isVisible = searchAvailable
        }
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == R.id.action_search) {
            callback?.showSearchOverChannels()
            return true
        }
        return super.onOptionsItemSelected(item)
    }

    override fun setSearchOverChannelActionAvailable(available: Boolean) {
        searchAvailable = available
        activity?.invalidateOptionsMenu()
    }

    companion object {
        const val TAG = "MessagingFragment"

        @JvmStatic
        fun newInstance(): MessagingFragment = MessagingFragment()
    }
}

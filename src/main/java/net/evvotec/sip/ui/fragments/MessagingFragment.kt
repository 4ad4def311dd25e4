package net.evvotec.sip.ui.fragments

import android.os.Bundle
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import com.necam.mobileuc.R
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

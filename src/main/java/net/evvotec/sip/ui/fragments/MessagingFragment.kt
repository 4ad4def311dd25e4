package net.evvotec.sip.ui.fragments

import android.os.Bundle
import android.view.View
import androidx.core.view.isVisible
import com.github.terrakok.cicerone.NavigatorHolder
import com.github.terrakok.cicerone.androidx.AppNavigator
import com.necam.mobileuc.R
import javax.inject.Inject
import net.evvotec.sip.di.application.user.main.MainComponent
import net.evvotec.sip.ui.fragments.main.ChatsHistoryFragment
import net.evvotec.sip.ui.mvp.views.IMessagingView

/**
 * The messages section of the main screen: the chat history list, with a search bar over it that
 * opens the search over channels when it is available.
 */
class MessagingFragment : BaseFragment(R.layout.fragment_messaging), IMessagingView {

    /** What the messages section asks of the host activity. */
    interface ICallback {
        fun showSearchOverChannels()
    }

    private val callback: ICallback? get() = activity as? ICallback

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

    override fun initUi(view: View, savedInstanceState: Bundle?) {
        view.findViewById<View>(R.id.search_bar)!!.setOnClickListener { callback?.showSearchOverChannels() }
        if (childFragmentManager.findFragmentById(R.id.messaging_content) == null) {
            childFragmentManager.beginTransaction()
                .replace(R.id.messaging_content, ChatsHistoryFragment(), "ChatsHistoryFragment")
                .commit()
        }
    }

    /** Back goes to the screen the section opened its current one over (that screen's own Back first). */
    override fun onBackPressed(): Boolean =
        (childFragmentManager.findFragmentById(R.id.messaging_content) as? BaseFragment)?.onBackPressed() == true ||
            childFragmentManager.popBackStackImmediate()

    override fun setSearchOverChannelActionAvailable(available: Boolean) {
        view?.findViewById<View>(R.id.search_bar)?.isVisible = available
    }

    companion object {
        const val TAG = "MessagingFragment"

        @JvmStatic
        fun newInstance(): MessagingFragment = MessagingFragment()
    }
}

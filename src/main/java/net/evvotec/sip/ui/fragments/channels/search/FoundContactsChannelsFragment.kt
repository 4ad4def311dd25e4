/*
 * Shows contact and channel search results in a recycler list, along with a hint for requests that
 * are too short and a message when nothing was found. The presenter sends lists, presence changes
 * and errors in through the view interface. Item taps go back to the presenter, which then calls
 * startChatScreen or startContactScreen. initUi must run before any result arrives, because the
 * adapter is created there.
 */
package net.evvotec.sip.ui.fragments.channels.search

import android.net.Uri
import android.os.Bundle
import android.view.View
import androidx.core.view.isVisible
import androidx.recyclerview.widget.LinearLayoutManager
import by.kirich1409.viewbindingdelegate.viewBinding
import com.arellomobile.mvp.presenter.InjectPresenter
import com.arellomobile.mvp.presenter.ProvidePresenter
import com.necam.mobileuc.R
import net.evvotec.sip.databinding.FragmentFoundContactsChannelsBinding
import net.evvotec.sip.di.application.user.main.MainComponent
import net.evvotec.sip.ui.ChatActivity
import net.evvotec.sip.ui.ContactCardActivity
import net.evvotec.sip.ui.component.adapters.channels.search.FoundChannelAdapter
import net.evvotec.sip.ui.component.adapters.channels.search.FoundChannelsItemDecorator
import net.evvotec.sip.ui.component.widgets.SnackBarHelper
import net.evvotec.sip.ui.mvp.model.chat.search.UiFoundChannelItem
import net.evvotec.sip.ui.mvp.model.presence.UiPresenceStatus
import net.evvotec.sip.ui.mvp.presenters.channels.search.FoundContactsChannelsPresenter
import net.evvotec.sip.ui.mvp.views.channels.search.IFoundContactsChannelsView
import net.evvotec.sipdata.utils.log.AppFeature
import net.evvotec.sipdata.utils.log.AppSoftwareLevel
import net.evvotec.sipdata.utils.log.ILogger
import net.evvotec.sipdata.utils.log.lazyLogger

class FoundContactsChannelsFragment : BaseChannelSearchFragment(R.layout.fragment_found_contacts_channels),
    IFoundContactsChannelsView {

    @InjectPresenter
    lateinit var foundContactsChannelsPresenter: FoundContactsChannelsPresenter

    private val binding: FragmentFoundContactsChannelsBinding by viewBinding(FragmentFoundContactsChannelsBinding::bind)
    /**
     * Assigned only in initUi, so showResult or updatePresence called earlier throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var adapter: FoundChannelAdapter

    private val logger: Lazy<ILogger> = lazyLogger(
        AppSoftwareLevel.UI.View,
        AppFeature.User.Messaging.Search
    )

    // Throws unless the recycler view already has a LinearLayoutManager, so the view must be
    // bound with one before this is read.
    override val layoutManager: LinearLayoutManager
        get() = binding.recyclerView.layoutManager as? LinearLayoutManager
            ?: throw NullPointerException("LayoutManager is null or not LinearLayoutManager")

    override fun initUi(view: View, savedInstanceState: Bundle?) {
        // The click lambda passes the tapped item to the presenter, which decides which screen to
        // open.
        adapter = FoundChannelAdapter(
            { foundContactsChannelsPresenter.onItemClick(it) },
            null
        )
        // The hint is visible until the first showResult sets it from tooShortRequest.
        binding.noRequest.isVisible = true
        binding.recyclerView.run {
            adapter = this@FoundContactsChannelsFragment.adapter
            // With no item animator, list replacements and presence updates redraw without change
            // animations.
            itemAnimator = null
            addItemDecoration(FoundChannelsItemDecorator(requireContext()))
            addOnScrollListener(scrollListener)
        }
    }

    @ProvidePresenter
    fun provideFoundContactsChannelsPresenter(): FoundContactsChannelsPresenter {
        // The @ProvidePresenter factory makes Moxy build the presenter from the MainComponent
        // instead of a no-argument constructor.
        return FoundContactsChannelsPresenter(getComponent(MainComponent::class.java))
    }

    override fun showResult(
        list: List<UiFoundChannelItem>,
        tooShortRequest: Boolean,
        isPaginationAction: Boolean
    ) {
        // Example: an empty list with tooShortRequest true shows only the hint, and an empty list
        // with it false shows only noResult. A non-empty list hides noResult, and the hint then
        // follows tooShortRequest.
        val showEmptyMessage = list.isEmpty() && !tooShortRequest

        // Scroll position is restored once the new list has been committed
        adapter.submitList(list) { restoreScrollPosition(isPaginationAction) }
        binding.noRequest.isVisible = tooShortRequest
        binding.noResult.isVisible = showEmptyMessage
    }

    override fun updatePresence(item: UiFoundChannelItem.FoundChannel, presence: UiPresenceStatus) {
        adapter.updatePresence(item, presence)
    }

    override fun showError(
        message: Int
    ) {
        // Nothing is shown when the fragment currently has no view.
        view?.let { SnackBarHelper(getString(message), -1).show(it) }
    }

    override fun startChatScreen(jid: String) {
        // With a null activity, nothing starts, and the intent is never built.
        activity?.startActivity(ChatActivity.getStartIntent(context, jid))
    }

    override fun startContactScreen(contactUri: Uri) {
        // With ?. the argument is evaluated only for a non-null activity, so requireActivity does
        // not throw here.
        activity?.startActivity(ContactCardActivity.createIntent(requireActivity(), contactUri))
    }

    companion object {

        const val TAG = "FoundContactsChannelsFragment"

        @JvmStatic
        fun newInstance(): FoundContactsChannelsFragment {
            return FoundContactsChannelsFragment()
        }
    }
}

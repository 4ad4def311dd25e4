/*
 * Shows the top channel search results in a RecyclerView and sends item clicks and join taps to
 * FoundTopChannelsPresenter, which answers through the IFoundTopChannelsView methods here. initUi
 * creates the adapter and wires the list to the base class's scrollListener and layoutManager.
 * Later presenter calls (showResult, setChannelJoined, updatePresence) all act on that adapter.
 * provideFoundTopChannelsPresenter reads the injected searchOverChannelsSections, so injection
 * must run before the presenter is provided.
 */
package net.evvotec.sip.ui.fragments.channels.search

import android.net.Uri
import android.os.Bundle
import android.view.View
import androidx.annotation.StringRes
import androidx.core.view.isVisible
import androidx.recyclerview.widget.LinearLayoutManager
import by.kirich1409.viewbindingdelegate.viewBinding
import com.arellomobile.mvp.presenter.InjectPresenter
import com.arellomobile.mvp.presenter.ProvidePresenter
import com.google.android.material.snackbar.Snackbar
import com.necam.mobileuc.R
import javax.inject.Inject
import kotlin.jvm.JvmStatic
import net.evvotec.sip.databinding.FragmentFoundTopChannelsBinding
import net.evvotec.sip.di.application.user.main.MainComponent
import net.evvotec.sip.ui.ChatActivity
import net.evvotec.sip.ui.ContactCardActivity
import net.evvotec.sip.ui.component.adapters.channels.search.FoundChannelAdapter
import net.evvotec.sip.ui.component.adapters.channels.search.FoundChannelsItemDecorator
import net.evvotec.sip.ui.component.widgets.SnackBarHelper
import net.evvotec.sip.ui.mvp.model.chat.search.SearchOverChannelsSections
import net.evvotec.sip.ui.mvp.model.chat.search.UiFoundChannelItem
import net.evvotec.sip.ui.mvp.model.presence.UiPresenceStatus
import net.evvotec.sip.ui.mvp.presenters.channels.search.FoundTopChannelsPresenter
import net.evvotec.sip.ui.mvp.views.channels.search.IFoundTopChannelsView
import net.evvotec.sipdata.utils.log.AppFeature
import net.evvotec.sipdata.utils.log.AppSoftwareLevel
import net.evvotec.sipdata.utils.log.ILogger
import net.evvotec.sipdata.utils.log.lazyLogger

class FoundTopChannelsFragment : BaseChannelSearchFragment(R.layout.fragment_found_top_channels),
    IFoundTopChannelsView {

    @Inject
    lateinit var searchOverChannelsSections: SearchOverChannelsSections

    @InjectPresenter
    lateinit var foundTopChannelsPresenter: FoundTopChannelsPresenter

    private val binding: FragmentFoundTopChannelsBinding by viewBinding(FragmentFoundTopChannelsBinding::bind)
    private val logger: Lazy<ILogger> = lazyLogger(
        this,
        AppSoftwareLevel.UI.View,
        AppFeature.User.Messaging.Search
    )
    private lateinit var adapter: FoundChannelAdapter

    /**
     * Throws instead of returning null, so callers always get a LinearLayoutManager or fail at
     * once.
     */
    override val layoutManager: LinearLayoutManager
        get() = binding.recyclerView.layoutManager as? LinearLayoutManager
            ?: throw NullPointerException("LayoutManager is null or not LinearLayoutManager")

    override fun initUi(view: View, savedInstanceState: Bundle?) {
        // The adapter is lateinit, so any view method that reaches it before initUi throws
        // UninitializedPropertyAccessException.
        adapter = FoundChannelAdapter(
            onItemClick = { item -> foundTopChannelsPresenter.onItemClick(item) },
            onJoinButtonClick = { jid -> foundTopChannelsPresenter.onJoinClicked(jid) }
        )
        // Starts visible, before any result arrives; showResult then ties it to
        // isNextPageAvailable.
        binding.noRequest.isVisible = true
        binding.recyclerView.adapter = adapter
        // With no item animator, join-state and presence updates redraw rows without change
        // animations.
        binding.recyclerView.itemAnimator = null
        binding.recyclerView.addItemDecoration(FoundChannelsItemDecorator(requireContext()))
        binding.recyclerView.addOnScrollListener(scrollListener)
    }

    override fun injectDependencies(): Boolean {
        // Returns false without injecting when no MainComponent is found.
        getComponent(MainComponent::class.java)?.inject(this) ?: return false
        return true
    }

    @ProvidePresenter
    fun provideFoundTopChannelsPresenter(): FoundTopChannelsPresenter = FoundTopChannelsPresenter(
        component = getComponent(MainComponent::class.java),
        context = requireContext(),
        searchOverChannelsSections = searchOverChannelsSections
    )

    override fun setChannelJoined(jid: String, joined: Boolean) {
        adapter.setChannelJoined(jid, joined)
    }

    override fun showError(@StringRes textResId: Int) {
        // Does nothing once the fragment's view is gone, since the snackbar needs a view to attach
        // to.
        view?.let {
            val text = getString(textResId)
            SnackBarHelper(text, Snackbar.LENGTH_SHORT).show(it)
        }
    }

    override fun showResult(data: List<UiFoundChannelItem>, isNextPageAvailable: Boolean, isMessagesFiltered: Boolean) {
        // The empty state shows only when nothing more can load: an empty list with
        // isNextPageAvailable true keeps noResult hidden and noRequest shown.
        val showEmptyView = data.isEmpty() && !isNextPageAvailable
        // Restore the scroll position once the new list has been committed
        adapter.submitList(data) {
            restoreScrollPosition(isMessagesFiltered)
        }
        binding.noRequest.isVisible = isNextPageAvailable
        binding.noResult.isVisible = showEmptyView
    }

    override fun startChatScreen(jid: String) {
        // The activity? call means nothing starts while the fragment is detached.
        activity?.startActivity(ChatActivity.newIntent(context, jid))
    }

    override fun startContactScreen(contactUri: Uri) {
        activity?.startActivity(ContactCardActivity.createIntent(requireActivity(), contactUri))
    }

    override fun updatePresence(item: UiFoundChannelItem.FoundChannel, presence: UiPresenceStatus) {
        adapter.updatePresence(item, presence)
    }

    companion object {

        /**
         * A fixed string tag that callers can use to find this fragment.
         */
        const val TAG = "FoundTopChannelsFragment"

        @JvmStatic
        fun newInstance(): FoundTopChannelsFragment {
            return FoundTopChannelsFragment()
        }
    }
}

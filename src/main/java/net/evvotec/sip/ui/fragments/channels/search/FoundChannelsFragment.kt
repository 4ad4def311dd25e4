/*
 * Fragment that lists found channels and sends item clicks and join taps to its presenter. The
 * presenter calls back into it to open chat or contact screens, to mark channels as joined, to
 * show errors and to show results. showResult submits each list to the adapter and toggles the
 * no-request and no-result placeholders. After each diff is applied it restores the scroll
 * position through the base class.
 */
package net.evvotec.sip.ui.fragments.channels.search

import android.net.Uri
import android.os.Bundle
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import by.kirich1409.viewbindingdelegate.viewBinding
import com.arellomobile.mvp.presenter.InjectPresenter
import com.arellomobile.mvp.presenter.ProvidePresenter
import com.google.android.material.snackbar.Snackbar
import com.necam.mobileuc.R
import net.evvotec.sip.databinding.FragmentFoundChannelsBinding
import net.evvotec.sip.di.application.user.main.MainComponent
import net.evvotec.sip.ui.ChatActivity
import net.evvotec.sip.ui.ContactCardActivity
import net.evvotec.sip.ui.component.adapters.channels.search.FoundChannelAdapter
import net.evvotec.sip.ui.component.adapters.channels.search.FoundChannelsItemDecorator
import net.evvotec.sip.ui.component.widgets.SnackBarHelper
import net.evvotec.sip.ui.mvp.model.chat.search.UiFoundChannelItem
import net.evvotec.sip.ui.mvp.model.presence.UiPresenceStatus
import net.evvotec.sip.ui.mvp.presenters.channels.search.FoundChannelsPresenter
import net.evvotec.sip.ui.mvp.views.channels.search.IFoundChannelsView
import net.evvotec.sip.ui.mvp.views.channels.search.ISearchChannelsCallbacks

class FoundChannelsFragment : BaseChannelSearchFragment(R.layout.fragment_found_channels),
    IFoundChannelsView,
    ISearchChannelsCallbacks {

    companion object {
        const val TAG = "FoundChannelsFragment"

        @JvmStatic
        fun newInstance(): FoundChannelsFragment {
            return FoundChannelsFragment()
        }
    }

    private lateinit var adapter: FoundChannelAdapter

    /**
     * Nothing in this class sets a layout manager, so the recycler view must already have a
     * LinearLayoutManager. Otherwise the base scroll listener and restoreScrollPosition throw.
     */
    override val layoutManager: LinearLayoutManager
        get() = binding.recyclerView.layoutManager as? LinearLayoutManager
            ?: throw NullPointerException("LayoutManager is null or not LinearLayoutManager")

    /**
     * Set by the binder's bind with the instance that provideFoundChannelsPresenter creates.
     */
    @InjectPresenter
    lateinit var foundChannelsPresenter: FoundChannelsPresenter

    private val binding by viewBinding(FragmentFoundChannelsBinding::bind)

    /**
     * requireContext throws if the fragment is not attached when the library asks for the
     * presenter.
     */
    @ProvidePresenter
    fun provideFoundChannelsPresenter() =
        FoundChannelsPresenter(
            getComponent(MainComponent::class.java),
            requireContext()
        )

    override fun initUi(view: View, savedInstanceState: Bundle?) {
        // The first lambda handles a tap on a row and the second handles a join request for that
        // item.
        adapter = FoundChannelAdapter(
            { foundChannelsPresenter.onItemClick(it) },
            { foundChannelsPresenter.joinChannel(it) }
        )

        // The no-request placeholder is shown until the first showResult sets it.
        binding.noRequest.visibility = View.VISIBLE

        with(binding.recyclerView) {
            setAdapter(this@FoundChannelsFragment.adapter)
            // With no animator, rows changed by setChannelJoined redraw without any animation.
            itemAnimator = null
            addItemDecoration(FoundChannelsItemDecorator(requireContext()))
            // Saves the scroll position and hides the keyboard through the base class listener.
            addOnScrollListener(scrollListener)
        }
    }

    override fun startChatScreen(jid: String) {
        activity?.startActivity(
            ChatActivity.createIntent(context, jid)
        )
    }

    override fun startContactScreen(contactUri: Uri) {
        activity?.startActivity(
            ContactCardActivity.createIntent(requireActivity(), contactUri)
        )
    }

    override fun setChannelJoined(jid: String, isJoined: Boolean) {
        adapter.setChannelJoined(jid, isJoined)
    }

    override fun showError(resId: Int) {
        // If the view is gone, the error is dropped without showing a snackbar.
        val rootView = view ?: return

        SnackBarHelper(getString(resId), Snackbar.LENGTH_SHORT).show(rootView)
    }

    override fun showResult(list: List<UiFoundChannelItem>, loadMore: Boolean, reset: Boolean) {
        // The list counts as empty only when no further loading is pending. For example, an empty
        // list with loadMore set to true keeps noResult hidden and noRequest visible.
        val isResultEmpty = list.isEmpty() && !loadMore

        // The callback runs after the diff is committed. With reset set to true it clears the
        // saved index; otherwise it scrolls back to the saved row.
        adapter.submitList(list) { restoreScrollPosition(reset) }
        binding.noRequest.visibility =
            if (loadMore) View.VISIBLE
            else View.GONE
        binding.noResult.visibility =
            if (isResultEmpty) View.VISIBLE
            else View.GONE
    }

    override fun showOlderResults() {
        // Emits true on the subject of the presenter's foundChannelsSubscriber.
        foundChannelsPresenter.foundChannelsSubscriber.subject.onNext(true)
    }

    override fun updatePresence(item: UiFoundChannelItem.FoundChannel, presence: UiPresenceStatus) {
        // Nothing to update here
    }

}

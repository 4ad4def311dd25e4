/*
 * Shows the call history list in the main screen's calls section. The presenter pushes the whole
 * list through updateCallHistory, and the fragment keeps it and filters it locally for the
 * selected tab. Switching tabs therefore re-filters at once and also tells the presenter. Paging,
 * refresh and the empty and footer states are driven by the presenter; the fragment only reports
 * scrolling near the end and swipe-to-refresh. Row taps place a call, and the info action opens
 * the entry's contact card.
 */
package net.evvotec.sip.ui.fragments.main

import android.os.Bundle
import android.view.View
import android.widget.ProgressBar
import androidx.core.view.isVisible
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.arellomobile.mvp.presenter.InjectPresenter
import com.arellomobile.mvp.presenter.ProvidePresenter
import com.google.android.material.tabs.TabLayout
import com.necam.mobileuc.R
import net.evvotec.sip.di.application.user.main.MainComponent
import net.evvotec.sip.domain.model.callhistory.CallEntry
import net.evvotec.sip.domain.model.callhistory.HGStatus
import net.evvotec.sip.ui.ContactCardActivity
import net.evvotec.sip.ui.component.adapters.callhistory.CallHistoryAdapter
import net.evvotec.sip.ui.fragments.BaseFragment
import net.evvotec.sip.ui.fragments.IListRefreshFragment
import net.evvotec.sip.ui.mvp.model.callhistory.UICallHistory
import net.evvotec.sip.ui.mvp.model.contact.UiContact
import net.evvotec.sip.ui.mvp.model.main.MainSections
import net.evvotec.sip.ui.mvp.model.presence.UiPresenceStatus
import net.evvotec.sip.ui.mvp.presenters.main.CallHistoryPresenter
import net.evvotec.sip.ui.mvp.views.main.ICallHistoryView

/**
 * The calls section of the main screen: the call history, page by page as it is scrolled, with
 * tabs for all, missed and hunt-group missed calls when the user is in a hunt group queue.
 */
class CallHistoryFragment : BaseFragment(R.layout.fragment_call_history), ICallHistoryView,
    IListRefreshFragment, MainSections.SectionTaggable {

    /** Which calls the list shows. */
    enum class CallsTab(val titleRes: Int) {
        /**
         * The order matters: tabs are added in this order, so ordinal is also the tab's position
         * in TabLayout, which onCallsTabChanged and setCallHistoryTabs rely on.
         */
        ALL(R.string.call_history_tab_all),
        MISSED(R.string.call_history_tab_missed),
        HG_MISSED(R.string.call_history_tab_hg_missed)
    }

    @InjectPresenter
    lateinit var presenter: CallHistoryPresenter

    @ProvidePresenter
    fun providePresenter(): CallHistoryPresenter = CallHistoryPresenter(getComponent(MainComponent::class.java))

    fun getCallHistoryPresenter(): CallHistoryPresenter = presenter

    private lateinit var adapter: CallHistoryAdapter
    private lateinit var tabs: TabLayout
    private lateinit var swipeRefreshLayout: SwipeRefreshLayout
    private lateinit var emptyText: View
    private lateinit var footerProgress: ProgressBar
    /**
     * Last list from the presenter, unfiltered; showCalls filters it by shownTab.
     */
    private var calls: List<UICallHistory> = emptyList()
    /**
     * Starts as ALL to match the first tab. TabLayout selects that tab when it is added, before
     * the listener is attached, so no onTabSelected fires for it.
     */
    private var shownTab = CallsTab.ALL

    override fun initUi(view: View, savedInstanceState: Bundle?) {
        // Each !! throws at once if the layout lacks the id.
        tabs = view.findViewById<TabLayout>(R.id.calls_tabs)!!
        swipeRefreshLayout = view.findViewById<SwipeRefreshLayout>(R.id.swipe_refresh_layout)!!
        emptyText = view.findViewById<View>(R.id.empty_text)!!
        footerProgress = view.findViewById<ProgressBar>(R.id.footer_progress)!!
        CallsTab.values().forEach { tabs.addTab(tabs.newTab().setText(it.titleRes).setTag(it)) }
        tabs.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            override fun onTabSelected(tab: TabLayout.Tab) {
                (tab.tag as? CallsTab)?.let {
                    shownTab = it
                    // The presenter is told and the cached list is re-filtered right away, without
                    // waiting for new data.
                    presenter.selectTab(it)
                    showCalls()
                }
            }

            override fun onTabUnselected(tab: TabLayout.Tab) {}
            override fun onTabReselected(tab: TabLayout.Tab) {}
        })
        swipeRefreshLayout.setOnRefreshListener { presenter.refreshCallHistory() }
        adapter = CallHistoryAdapter(mvpDelegate, true)
        adapter.itemActionsListener = object : CallHistoryAdapter.IItemActionsListener {
            // A row calls its number back; its info icon opens the card of its call entry, where its number can be blocked or its call reported.
            override fun onItemClick(view: View, entry: CallEntry) {
                presenter.callingUtils.makeCall(requireActivity(), entry.mainRecord.phoneNumber, null)
            }

            override fun onCallButtonClick(view: View, entry: CallEntry) {
                startActivity(ContactCardActivity.createIntent(view.context, entry))
            }
            override fun onFirstItemChanged() {}
        }
        val layoutManager = LinearLayoutManager(view.context)
        view.findViewById<RecyclerView>(R.id.list)!!.apply {
            this.layoutManager = layoutManager
            adapter = this@CallHistoryFragment.adapter
            addOnScrollListener(object : RecyclerView.OnScrollListener() {
                override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                    // Near the end of the list the next page is asked for.
                    if (dy > 0 && layoutManager.findLastVisibleItemPosition() >= layoutManager.itemCount - 5) {
                        presenter.loadNextPage()
                    }
                }
            })
        }
    }

    override fun sectionTag(): String = TAG

    override fun refreshList() {
        presenter.refreshCallHistory()
    }

    override fun hideEmptyHistoryState() {
        emptyText.isVisible = false
    }

    override fun showEmptyHistoryState() {
        emptyText.isVisible = true
    }

    override fun hideFooterProgress() {
        footerProgress.isVisible = false
    }

    override fun showFooterProgress() {
        footerProgress.isVisible = true
    }

    override fun invalidateCallHistory() {
        adapter.notifyDataSetChanged()
    }

    override fun onCallsTabChanged(tab: CallHistoryFragment.CallsTab) {
        // Skipping an already selected tab keeps select from firing onTabSelected, which would
        // call presenter.selectTab again.
        tabs.getTabAt(tab.ordinal)?.takeIf { !it.isSelected }?.select()
    }

    override fun onPageChanged() {
        adapter.notifyDataSetChanged()
    }

    /**
     * Only the tab's view is hidden; the tab stays in the TabLayout, so the positions of the
     * others do not shift.
     */
    override fun setCallHistoryTabs(tabsVisible: Boolean) {
        // The hunt-group tab is offered only to members of a hunt group queue.
        tabs.getTabAt(CallsTab.HG_MISSED.ordinal)?.view?.isVisible = tabsVisible
    }

    override fun setIsRefreshing(refreshing: Boolean) {
        swipeRefreshLayout.isRefreshing = refreshing
    }

    override fun updateCallHistory(calls: MutableList<Any?>?) {
        // Null gives an empty list, and items that are not UICallHistory are dropped before
        // filtering.
        this.calls = calls.orEmpty().filterIsInstance<UICallHistory>()
        showCalls()
    }

    /** The calls of the shown tab: all, the missed ones, or the hunt-group calls nobody answered. */
    private fun showCalls() {
        // Items without a call record, such as entries that are not CallHistoryItem, stay in every
        // tab. Example: on MISSED, a list of one such item, one call with direction 2 and one with
        // another direction shows the first two.
        val shown = calls.filter { item ->
            val record = (item as? UICallHistory.CallHistoryItem)?.callEntry?.mainRecord
            when {
                record == null || shownTab == CallsTab.ALL -> true
                shownTab == CallsTab.MISSED -> record.direction == 2
                else -> record.isHuntGroupCall && record.hgStatus == HGStatus.MISSED
            }
        }
        adapter.setCallHistory(shown)
        // Set from the filtered result, so a tab with no matching calls shows the empty text even
        // when the full history has calls.
        emptyText.isVisible = shown.isEmpty()
    }

    override fun updateContactPresence(contact: UiContact, status: UiPresenceStatus) {
        adapter.updatePresence(contact, status)
    }

    companion object {
        const val TAG = "CallHistoryFragment"

        @JvmStatic
        fun newInstance(): CallHistoryFragment = CallHistoryFragment()
    }
}

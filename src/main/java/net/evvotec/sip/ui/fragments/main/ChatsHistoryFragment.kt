/*
 * Shows the user's recent chats in a list with an optional company SMS row above them, and drives
 * loading, paging, refresh and bulk chat actions for that list. The presenter pushes state in
 * through the view methods: item lists, per-chat unread counts, mentions, presence and typing, and
 * loading or error states. The fragment sends user input back to the presenter: scrolling, which
 * loads the next page, plus clicks, pull-to-refresh and retries. initUi builds the adapters before
 * onStart attaches the item listener, and onStop detaches it again. A long press starts an action
 * mode whose inner callback owns a second presenter for pin, mute, read, unread and leave
 * operations on the selected chats.
 */
package net.evvotec.sip.ui.fragments.main

import android.content.Context
import android.os.Bundle
import android.view.MenuItem
import android.view.View
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.view.ActionMode
import android.view.Menu
import androidx.recyclerview.widget.ConcatAdapter
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import by.kirich1409.viewbindingdelegate.viewBinding
import com.arellomobile.mvp.MvpDelegate
import com.arellomobile.mvp.presenter.InjectPresenter
import com.arellomobile.mvp.presenter.ProvidePresenter
import com.bumptech.glide.RequestManager
import com.google.android.material.snackbar.Snackbar
import com.daldevo.uanalytics.ParamValues
import com.necam.mobileuc.R
import javax.inject.Inject
import net.evvotec.sip.databinding.FragmentMessagesHistoryBinding
import net.evvotec.sip.di.application.user.main.MainComponent
import net.evvotec.sip.domain.model.messaging.ChatLastItemInfo
import net.evvotec.sip.ui.ChatActivity
import net.evvotec.sip.ui.component.adapters.messagehistory.ChatHistoryLoadingAdapter
import net.evvotec.sip.ui.component.adapters.messagehistory.ChatsHistoryAdapter
import net.evvotec.sip.ui.component.adapters.messagehistory.CompanySmsItemAdapter
import net.evvotec.sip.ui.component.adapters.messagehistory.MessageHistoryCompanySmsListDivider
import net.evvotec.sip.ui.component.util.ContextUtils
import net.evvotec.sip.ui.component.widgets.ExtendedRecycleView
import net.evvotec.sip.ui.component.widgets.MvpMultiSelectCallback
import net.evvotec.sip.ui.dialogs.ConfirmationDialog
import net.evvotec.sip.ui.dialogs.LeaveChatConfirmationDialog
import net.evvotec.sip.ui.fragments.BaseFragment
import net.evvotec.sip.ui.mvp.model.chat.CompanySmsItemUi
import net.evvotec.sip.ui.mvp.model.chat.UiChatContact
import net.evvotec.sip.ui.mvp.model.chatshistory.ChatsHistoryItem
import net.evvotec.sip.ui.mvp.model.main.MainSections
import net.evvotec.sip.ui.mvp.model.presence.UiPresenceStatus
import net.evvotec.sip.ui.mvp.presenters.main.ChatsHistoryActionModePresenter
import net.evvotec.sip.ui.mvp.presenters.main.ChatsHistoryPresenter
import net.evvotec.sip.ui.mvp.presenters.messaging.MessagingNavigationHistory
import net.evvotec.sip.ui.mvp.views.main.IChatsHistoryActionModeView
import net.evvotec.sip.ui.mvp.views.main.IChatsHistoryView
import net.evvotec.sip.ui.navigation.messaging.MessagingScreens
import net.evvotec.sip.ui.navigation.messaging.MessagingSmartRouter
import net.evvotec.sip.utils.extensions.RxExtensions
import net.evvotec.sip.utils.ui.MultiSelectorIds
import net.evvotec.sip.utils.ui.RecycleViewScrollAndItemsVisibilityListener
import net.evvotec.sip.utils.ui.ToastExt
import net.evvotec.sipdata.utils.log.AppFeature
import net.evvotec.sipdata.utils.log.AppSoftwareLevel
import net.evvotec.sipdata.utils.log.lazyLogger

/**
 * Acts as the chats list view for the presenter, as the receiver of the leave-confirmation result,
 * and as a main section identified by TAG.
 */
class ChatsHistoryFragment : BaseFragment(R.layout.fragment_messages_history), IChatsHistoryView,
    ConfirmationDialog.OnConfirmCallback, MainSections.SectionTaggable {

    @Inject
    lateinit var glideRequestManager: RequestManager

    @Inject
    lateinit var router: MessagingSmartRouter

    @Inject
    lateinit var navigationHistory: MessagingNavigationHistory

    @InjectPresenter
    lateinit var chatsHistoryPresenter: ChatsHistoryPresenter

    private val binding by viewBinding(FragmentMessagesHistoryBinding::bind)

    private val logger by lazyLogger(AppSoftwareLevel.UI.View, AppFeature.User.Messaging)

    private val component: MainComponent?
        get() = getComponent(MainComponent::class.java)

    /**
     * Holds the host activity when it implements IActionModeCallback, and null otherwise; while it
     * is null, onCreateActionMode inflates no menu and registers no data observer.
     */
    private var callback: IActionModeCallback? = null

    /**
     * Kept from startActionMode until onDestroyActionMode clears it, so repeated long presses
     * during one action mode reuse the same callback and presenter.
     */
    private var actionModeCallback: ChatsHistoryActionModeCallback? = null

    /**
     * Non-null only while an action mode is running; startActionMode checks it so a second mode is
     * never started on top of the first.
     */
    private var actionMode: ActionMode? = null
    /**
     * A single slot shared by the updating warning and the next-page error, so
     * showNextChatPageErrorLoading can see which snackbar is currently up.
     */
    private var loadingErrorSnackBar: Snackbar? = null
    private var itemsVisibilityListener : RecycleViewScrollAndItemsVisibilityListener? = null
    /**
     * Refers to the shared CompanySmsItemAdapter object, so its list and click listener outlive
     * this fragment's view unless onDestroyView releases them.
     */
    private val companySmsItemAdapter: CompanySmsItemAdapter = CompanySmsItemAdapter

    private lateinit var adapter: ChatsHistoryAdapter
    private lateinit var loadingAdapter: ChatHistoryLoadingAdapter

    init {
        // Lets the fragment take part in the options menu.
        setHasOptionsMenu(true)
    }

    private fun setupEmptyView() {
        with(binding.listWrapper) {
            emptyViewTextView.setText(R.string.chat_messaging_no_messages)
            emptyViewImageView.setImageResource(R.drawable.ic_empty_messages_history)
        }
    }

    private fun setupListView() {
        // The listener is set on the shared object, so the view that ran setup most recently
        // decides where a tap on the company SMS row navigates.
        CompanySmsItemAdapter.onClickListener = {
            router.ciceroneRouter.navigateTo(MessagingScreens.companySmsRecent())
            router.onChatOpened?.invoke(true)
            navigationHistory.push("CompanySmsRecentFragment")
        }

        val recyclerViewIds = binding.listWrapper.selectionContainer
        val recyclerView = binding.listWrapper.recycleView

        adapter = ChatsHistoryAdapter(mvpDelegate)
        // With shared stable ids, both child adapters draw from one id space, so their item ids
        // must not collide.
        val concatAdapterConfig = ConcatAdapter.Config.Builder().apply {
            setStableIdMode(ConcatAdapter.Config.StableIdMode.SHARED_STABLE_IDS)
        }.build()
        // The company SMS adapter comes first, so its row takes position 0 when present and every
        // chat row is shifted down by its itemCount.
        val concatAdapter = ConcatAdapter(concatAdapterConfig, companySmsItemAdapter, adapter)

        recyclerViewIds.attachRecyclerView(recyclerView)

        recyclerView.run {
            setHasFixedSize(true)
            val linearLayoutManager = LinearLayoutManager(context)
            layoutManager = linearLayoutManager
            addItemDecoration(
                MessageHistoryCompanySmsListDivider(requireContext(), companySmsItemAdapter)
            )
            this.adapter = concatAdapter
            setFirstItemVisibilityListener(chatsHistoryPresenter)
            // Converts the last visible concat position to an index in the chats adapter. For
            // example, with the company row present (itemCount 1) and position 20 last visible,
            // chat item 19 is read. Footer positions and the company row fall outside the list,
            // and getOrNull turns them into null, which loads nothing.
            val listener = RecycleViewScrollAndItemsVisibilityListener(linearLayoutManager,
                { visibleState ->
                    val previousLastItem = this@ChatsHistoryFragment.adapter.items
                        .getOrNull(visibleState.lastVisiblePosition - companySmsItemAdapter.itemCount)
                    if (previousLastItem != null) {
                        val presenter = chatsHistoryPresenter
                        val timestamp = previousLastItem.lastChatItemTimestamp
                        // A paging cursor cannot be built from an item with no timestamp, so that
                        // case is only logged.
                        if (timestamp == null) {
                            presenter.logger.e("[item without lastChatItemTimestamp]", null)
                        } else if (presenter.canLoadNextPage) {
                            // The timestamp is stored on the presenter before loading so the
                            // snackbar's Retry action can repeat the same page request.
                            presenter.lastItemTimestamp = timestamp
                            presenter.nextPageLoader.load(presenter.lastItemTimestamp)
                        }
                    }
                },
                { })
            addOnScrollListener(listener)
            itemsVisibilityListener = listener
        }
    }

    private fun setupLoadingView() {
        loadingAdapter = ChatHistoryLoadingAdapter()
        // The skeleton is a separate RecyclerView backed by its own loading adapter, shown and
        // hidden independently of the real list.
        binding.shimmedListRecyclerView.run {
            setHasFixedSize(true)
            setLayoutManager(LinearLayoutManager(context))
            adapter = loadingAdapter
        }
        binding.errorLoadingRetryBtn.setOnClickListener {
            reloadChatsHistory()
        }
    }

    private fun setupSwipeToRefresh() {
        val swipeLayout = binding.listWrapper.swipeLayout
        // The refresh spinner takes its colour from the theme's accent attribute.
        swipeLayout.setColorSchemeColors(
            ContextUtils.getColorFromAttr(requireContext(), android.R.attr.colorAccent)
        )
        swipeLayout.setOnRefreshListener {
            reloadChatsHistory()
        }
    }

    // Reloads the history from scratch, showing the skeleton while nothing has been loaded yet
    private fun reloadChatsHistory() {
        chatsHistoryPresenter.run {
            // For example, when the chats are loaded but not shown, the skeleton is still
            // requested; it is skipped only when chats are both loaded and shown.
            setSkeletonLoadingShown(!isChatsLoaded || !isChatsShown)
            setForceReload(true)
            refreshChatHistoryList(true)
        }
    }

    override fun cancelActionMode() {
        // Finishing the mode makes it call onDestroyActionMode, which also clears the selection;
        // the field is nulled here as well so a mode that never started leaves nothing behind.
        actionMode?.finish()
        actionMode = null
    }

    override fun hideHistoryLoadingError() {
        binding.errorLoadingContainer.visibility = View.GONE
    }

    override fun hideHistoryLoadingProgress() {
        // Ends both progress indicators at once: the pull-to-refresh spinner and the skeleton
        // list.
        binding.listWrapper.swipeLayout.isRefreshing = false
        binding.shimmedListRecyclerView.setVisibility(View.GONE)
    }

    override fun hideNextChatPageLoading() {
        adapter.setFooterProgressShown(false)
    }

    override fun initUi(view: View, savedInstanceState: Bundle?) {
        // Order matters: setupListView creates adapter, which onStart and every update method use
        // afterwards.
        setupSwipeToRefresh()
        setupEmptyView()
        setupListView()
        setupLoadingView()
    }

    /**
     * Returns true only when a MainComponent is available and has injected this fragment; with no
     * component nothing is injected and false is returned.
     */
    override fun injectDependencies() = component?.let {
        it.inject(this)
        true
    } ?: false

    override fun onAttach(context: Context) {
        super.onAttach(context)
        try {
            callback = context as? IActionModeCallback
        } catch (ex: ClassCastException) {
            throw ClassCastException(context.toString() + " must implement ChatsHistoryFragment.ICallback")
        }
    }

    override fun onConfirmed(confirmed: Boolean, tag: String?, data: Bundle?) {
        // Only a positive answer from the leave dialog acts; the chats selected at that moment are
        // left through the action mode presenter.
        if ("DeleteChatConfirmationDialog" == tag && confirmed) {
            actionModeCallback?.chatsHistoryActionModePresenter?.run {
                // Operations are skipped while the action mode presenter has not been injected
                // with the component.
                if (isInjected) {
                    runChatOperation(
                        chatsHistoryInteractor.leaveChats(selectedItems.map { it.chatJid }),
                        R.string.label_leaving,
                        R.string.chat_leave_failed
                    )
                }
            }
        }
    }

    override fun onDestroyView() {
        // Detaches view callbacks and the scroll listener's subscription so nothing calls into a
        // view that is being torn down.
        binding.listWrapper.swipeLayout.setOnRefreshListener(null)
        itemsVisibilityListener?.let { RxExtensions.unsubscribeQuietly(it.subscription) }
        itemsVisibilityListener = null
        // The shared object's listener captures this fragment's router and navigation history, so
        // a no-op replaces it.
        CompanySmsItemAdapter.onClickListener = { }
        // The shared company SMS adapter lets go of this view's list, which it would keep otherwise.
        (binding.listWrapper.recycleView.adapter as? ConcatAdapter)?.removeAdapter(companySmsItemAdapter)
        super.onDestroyView()
    }

    override fun onDetach() {
        super.onDetach();
        callback = null
    }

    override fun onStart() {
        super.onStart();

        adapter.run {
            // The listener exists only between onStart and onStop, so clicks, selections and
            // attach events reach the presenter only while the fragment is started.
            itemActionsListener = object : ChatsHistoryAdapter.IItemActionsListener {
                override fun onItemClicked(chatJid: String) {
                    chatsHistoryPresenter.run {
                        // Records the recents screen as the analytics source before the chat is
                        // opened.
                        analyticsParametersStorage.store(ParamValues.RECENTS)
                        viewState.openChat(chatJid)
                    }
                }

                override fun onItemAttached(newItem: ChatsHistoryItem) {
                    chatsHistoryPresenter.onChatItemAttached(newItem)
                }

                override fun onItemDetached(previousItem: ChatsHistoryItem) {
                    // Only subscribed items have an entry; removing it from the presenter's map
                    // and disposing it stops updates for a row that has gone off screen.
                    if (previousItem.isSubscribed) {
                        RxExtensions.disposeQuietly(
                            chatsHistoryPresenter.itemSubscriptions.remove(previousItem.chatJid)
                        )
                    }
                }

                override fun onItemLongClicked() {
                    chatsHistoryPresenter.viewState.startActionMode()
                }

                override fun onSelectionChanged(selectedItemsCount: Int) {
                    // Clearing the last selection ends the action mode; any other count becomes
                    // the mode's title.
                    if (selectedItemsCount == 0) {
                        chatsHistoryPresenter.viewState.cancelActionMode()
                    } else {
                        chatsHistoryPresenter.viewState.updateActionModeTitle(selectedItemsCount)
                    }
                }
            }
        }
    }

    override fun onStop() {
        super.onStop();
        // Drops the listener and ends any action mode, so a stopped fragment keeps no selection
        // UI.
        adapter.itemActionsListener = null
        cancelActionMode()
    }

    override fun openChat(chatJid: String) {
        // Does nothing when the fragment is not attached to an activity.
        activity?.let { startActivity(ChatActivity.createIntent(it, chatJid)) }
    }

    @ProvidePresenter
    fun provideMessagesHistoryPresenter() = ChatsHistoryPresenter(component)

    override fun sectionTag() = TAG

    override fun setCompanySmsItem(uiCompanySms: CompanySmsItemUi?) {
        uiCompanySms?.let {
            val recyclerView = binding.listWrapper.recycleView
            // Checked before the new list is applied: if the first row was fully visible, the list
            // is scrolled back to 0 after the update so a newly inserted company row appears at
            // the top instead of above the viewport.
            val scrollToTop = (recyclerView.layoutManager as? LinearLayoutManager)
                ?.run { findFirstCompletelyVisibleItemPosition() == 0 } ?: false
            companySmsItemAdapter.submitList(
                listOf(it),
                Runnable {
                    if (scrollToTop) {
                        recyclerView.scrollToPosition(0)
                    }
                }
            )
        } ?: kotlin.run {
            // A null item submits an empty list, which removes the company row and shifts every
            // chat up by one position.
            companySmsItemAdapter.submitList(emptyList(), null)
        }
    }

    override fun setEmptyViewVisibility(visible: Boolean) {
        // The list and the empty view are always toggled in opposite directions, so exactly one of
        // them is visible.
        binding.listWrapper.recycleView.setVisibility(if (visible) View.GONE else View.VISIBLE)
        binding.listWrapper.empty.setVisibility(if (visible) View.VISIBLE else View.GONE)
    }

    override fun showChatsHistory(chatsHistoryItems: List<*>, scrollToTop: Boolean) {
        val onItemsDisplayedCallback: (() -> Unit)? = if (scrollToTop) {
            {
                binding.listWrapper.recycleView.layoutManager?.scrollToPosition(0)
            }
        } else null

        // Entries that are not ChatsHistoryItem are dropped; the scroll to top runs only after the
        // adapter reports the items displayed.
        adapter.updateItems(chatsHistoryItems.filterIsInstance<ChatsHistoryItem>(), onItemsDisplayedCallback)
    }

    override fun showHistoryLoadingError() {
        binding.errorLoadingContainer.visibility = View.VISIBLE
    }

    override fun showHistoryLoadingProgress() {
        binding.listWrapper.swipeLayout.isRefreshing = true
    }

    override fun showHistoryLoadingWarning() {
        // Each call builds a fresh short warning, lifted 28dp above the bottom, and stores it in
        // the shared slot even when it cannot be shown.
        loadingErrorSnackBar = Snackbar.make(
            binding.root,
            getString(R.string.chat_history_updating_error),
            Snackbar.LENGTH_LONG
        ).apply {
            val marginPx = resources.getDimension(R.dimen.size_28dp)
            view.translationY = -marginPx
        }
        // The snackbar is shown only while the root view is attached to a window.
        if (binding.root.isAttachedToWindow) {
            loadingErrorSnackBar?.show()
        }
    }

    override fun showHistorySkeletonLoading() {
        binding.shimmedListRecyclerView.visibility = View.VISIBLE
    }

    override fun showNextChatPageErrorLoading() {
        // Only one snackbar is kept. A next-page error still shown is kept instead of stacking a
        // second; any other snackbar (the updating warning) is replaced by a new next-page error.
        if (loadingErrorSnackBar?.run { isShown && duration == Snackbar.LENGTH_INDEFINITE } != true) {
            loadingErrorSnackBar = Snackbar.make(
                binding.root,
                getString(R.string.chat_history_next_page_loading_error),
                Snackbar.LENGTH_INDEFINITE
            )
        }
        loadingErrorSnackBar?.run {
            // Retry is wired and shown only for a snackbar that is not already up, so the action
            // is not attached twice to one that is visible.
            if (!isShown) {
                setAction(R.string.label_retry) {
                    chatsHistoryPresenter.run {
                        // Re-requests the page from the timestamp the scroll listener stored last.
                        nextPageLoader.load(lastItemTimestamp)
                    }
                    loadingErrorSnackBar!!.dismiss()
                }
                // Lifted 72dp, higher than the 28dp warning.
                val marginPx = resources.getDimension(R.dimen.size_72dp)
                view.translationY = -marginPx
                if (binding.root.isAttachedToWindow) {
                    show()
                }
            }
        }
    }

    override fun showNextChatPageLoading() {
        adapter.setFooterProgressShown(true)
    }

    override fun startActionMode() {
        // The callback shares the adapter's multiSelector, so selections made on rows are what the
        // action presenter operates on.
        val callback = actionModeCallback ?: ChatsHistoryActionModeCallback(
            adapter.multiSelector,
            mvpDelegate,
            component
        )
            .also { actionModeCallback = it }

        val activity = activity as? AppCompatActivity
        activity?.let {
            if (actionMode == null) {
                // startSupportActionMode calls onCreateActionMode on the callback, which inflates
                // the menu and registers the data observer.
                actionMode = it.startSupportActionMode(callback)
            }
        }
    }

    override fun updateActionModeTitle(selectedCount: Int) {
        val ref = actionMode

        ref?.apply {
            // The title shows the number of selected chats, for example "3". invalidate makes the
            // mode call onPrepareActionMode again, which re-reads the menu items and resyncs the
            // presenter's selection.
            title = selectedCount.toString()
            invalidate()
        }
    }

    override fun updateChatInteractions(
        chatJid: String,
        typingParticipants: Collection<*>
    ) {
        // Only UiChatContact entries are kept as typing participants; the row for that chat is
        // then rebound to show them.
        adapter.chatInteractions[chatJid] = typingParticipants.filterIsInstance<UiChatContact>()
        adapter.logger.d(
            "Typing indicator was shown chatJID: $chatJid " +
                    "userJID: ${adapter.chatInteractions[chatJid]?.map { contact -> contact.jid }} " +
                    "place: Chat List Screen",
            null
        )
        adapter.notifyChatChanged(chatJid)
    }

    override fun updateEmptyView(isActive: Boolean) {
        binding.listWrapper.emptyViewTextView.run {
            setText(
                if (isActive) R.string.chat_messaging_no_messages else R.string.chat_messaging_is_disabled
            )
        }
    }

    override fun updateItemUnreadCount(chatJid: String, unreadCount: Int) {
        val prevValue = adapter.unreadCounts[chatJid]
        // The first value for a chat (null before) and any change are stored and rebound; an
        // unchanged count does no redraw.
        if (prevValue == null || prevValue != unreadCount) {
            adapter.unreadCounts[chatJid] = unreadCount
            adapter.notifyChatChanged(chatJid)
        }
    }

    override fun updateMentions(chatJid: String, isMention: Boolean) {
        // A chat with no stored flag reads as null, so its first value always differs and is
        // stored.
        if (adapter.mentions[chatJid] != isMention) {
            adapter.mentions[chatJid] = isMention
            adapter.notifyChatChanged(chatJid)
        }
    }

    override fun updatePresence(chatJid: String, presence: UiPresenceStatus) {
        if (adapter.presences[chatJid] != presence) {
            adapter.presences[chatJid] = presence
            adapter.notifyChatChanged(chatJid)
        }
    }

    override fun clearChatInteractions() {
        val adapterRef = adapter
        adapterRef.chatInteractions.run {
            // Entries are removed through the key iterator so the map can be emptied while it is
            // walked; each removed chat's row is rebound without its typing indicator.
            keys.iterator().run {
                while (hasNext()) {
                    val chatJid = next()
                    remove()
                    adapterRef.notifyChatChanged(chatJid)
                }
            }
        }
    }

    override fun clearChatInteractions(chatJid: String) {
        adapter.chatInteractions.run {
            if (keys.contains(chatJid)) {
                remove(chatJid)
            }
        }
        // The row is rebound even when the chat had no stored interactions.
        adapter.notifyChatChanged(chatJid)
    }

    /**
     * Callback for handling Action Mode events
     */
    inner class ChatsHistoryActionModeCallback(
        multiSelector: MultiSelectorIds, mvpDelegate: MvpDelegate<*>,
        component: MainComponent?,
    ) : MvpMultiSelectCallback(multiSelector, mvpDelegate), IChatsHistoryActionModeView {
        /**
         * Every menu action and onConfirmed check this presenter's isInjected flag before acting.
         */
        @InjectPresenter
        lateinit var chatsHistoryActionModePresenter: ChatsHistoryActionModePresenter

        var readMenuItem: MenuItem? = null
        var unreadMenuItem: MenuItem? = null
        var pinMenuItem: MenuItem? = null
        var unpinMenuItem: MenuItem? = null
        var muteMenuItem: MenuItem? = null
        var unmuteMenuItem: MenuItem? = null
        var leaveMenuItem: MenuItem? = null

        /**
         * Only onChanged is overridden, so only whole-dataset change notifications resync the
         * presenter's selection with the adapter.
         */
        val dataObserver: RecyclerView.AdapterDataObserver =
            object : RecyclerView.AdapterDataObserver() {
                override fun onChanged() {
                    chatsHistoryActionModePresenter.updateSelection(adapter.selectedItems())
                }
            }

        init {
            val presenter = chatsHistoryActionModePresenter
            // Without a component the presenter is not injected here, and isInjected is not set.
            if (component != null) {
                component.inject(presenter)
                presenter.isInjected = true
            }
        }

        override fun setMarkedAsUnreadVisible(visible: Boolean) {
            // Read and unread are exclusive: visible=true shows "mark as unread" and hides "mark
            // as read".
            readMenuItem?.isVisible = !visible
            unreadMenuItem?.isVisible = visible
        }

        override fun setPinVisible(visible: Boolean) {
            // Pin and unpin are exclusive in the same way.
            pinMenuItem?.isVisible = visible
            unpinMenuItem?.isVisible = !visible
        }

        override fun onPrepareActionMode(
            actionMode: ActionMode,
            menu: Menu
        ): Boolean {
            readMenuItem =
                menu.findItem(R.id.action_mark_as_read)
            unreadMenuItem =
                menu.findItem(R.id.action_mark_as_unread)
            pinMenuItem = menu.findItem(R.id.action_pin)
            unpinMenuItem = menu.findItem(R.id.action_unpin)
            muteMenuItem = menu.findItem(R.id.action_mute)
            unmuteMenuItem = menu.findItem(R.id.action_unmute)
            leaveMenuItem = menu.findItem(R.id.action_leave)
            // The menu items are looked up before updateSelection, so any visibility changes that
            // follow find current items.
            chatsHistoryActionModePresenter.updateSelection(adapter.selectedItems())
            return true
        }

        override fun onDestroyActionMode(actionMode: ActionMode) {
            super.onDestroyActionMode(actionMode)
            // Tears down in step with onCreateActionMode: clears the selection, tells the host,
            // unregisters the observer and clears both fields, so the next long press builds a
            // fresh callback.
            multiSelector.clearSelections()
            callback?.onActionModeEnded()
            adapter.unregisterAdapterDataObserver(dataObserver)
            this@ChatsHistoryFragment.actionMode = null
            actionModeCallback = null
        }

        override fun onActionItemClicked(actionMode: ActionMode, menuItem: MenuItem): Boolean {
            when (menuItem.itemId) {
                R.id.action_leave -> {
                    chatsHistoryActionModePresenter.run {
                        if (isInjected) {
                            // Leaving only shows a confirmation; the chats are left in
                            // onConfirmed, and nothing happens when no chat is selected.
                            if (selectedItems.size > 0) {
                                viewState.showDeleteConfirmation(selectedItems.size)
                            }
                        }
                    }
                }

                R.id.action_unpin -> {
                    chatsHistoryActionModePresenter.run {
                        if (isInjected) {
                            runChatOperation(
                                chatsHistoryInteractor.unpinChats(selectedItems.map { it.chatJid }),
                                R.string.label_updating,
                                R.string.chat_update_failed
                            )
                        }
                    }
                }

                R.id.action_pin -> {
                    chatsHistoryActionModePresenter.run {
                        if (isInjected) {
                            runChatOperation(
                                chatsHistoryInteractor.pinChats(selectedItems.map { it.chatJid }),
                                R.string.label_updating,
                                R.string.chat_update_failed
                            )
                        }
                    }
                }

                R.id.action_unmute -> {
                    chatsHistoryActionModePresenter.run {
                        if (isInjected) {
                            runChatOperation(
                                chatsHistoryInteractor.unmuteChats(selectedItems.map { it.chatJid }),
                                R.string.label_updating,
                                R.string.chat_update_failed
                            )
                        }
                    }
                }

                R.id.action_mute -> {
                    chatsHistoryActionModePresenter.run {
                        if (isInjected) {
                            runChatOperation(
                                chatsHistoryInteractor.muteChats(selectedItems.map { it.chatJid }),
                                R.string.label_updating,
                                R.string.chat_update_failed
                            )
                        }
                    }
                }

                R.id.action_mark_as_read -> {
                    chatsHistoryActionModePresenter.run {
                        if (isInjected) {
                            // Chats missing a last message id or timestamp are dropped. For
                            // example, of 3 selected chats with one lacking a timestamp, 2 are
                            // sent.
                            runChatOperation(
                                chatsHistoryInteractor.markAsRead(selectedItems.mapNotNull {
                                    it.run {
                                        val messageId = lastChatItemId
                                        val timestamp = lastChatItemTimestamp
                                        if (messageId != null && timestamp != null) {
                                            ChatLastItemInfo(
                                                chatJid, messageId, timestamp, lastChatItemSender, chatType
                                            )
                                        } else null
                                    }
                                }),
                                R.string.label_updating,
                                R.string.chat_update_failed
                            )
                        }
                    }
                }

                R.id.action_mark_as_unread -> {
                    chatsHistoryActionModePresenter.run {
                        if (isInjected) {
                            runChatOperation(
                                chatsHistoryInteractor.markAsUnread(selectedItems.mapNotNull {
                                    it.run {
                                        val messageId = lastChatItemId
                                        val timestamp = lastChatItemTimestamp
                                        if (messageId != null && timestamp != null) {
                                            ChatLastItemInfo(
                                                chatJid, messageId, timestamp, lastChatItemSender, chatType
                                            )
                                        } else null
                                    }
                                }),
                                R.string.label_updating,
                                R.string.chat_update_failed
                            )
                        }
                    }
                }
            }
            // Every click is reported as handled, including ids that match no branch.
            return true
        }

        override fun onCreateActionMode(action: ActionMode?, menu: Menu): Boolean {
            super.onCreateActionMode(action, menu)
            // The menu and data observer are set up only when the host implements
            // IActionModeCallback.
            callback?.let {
                it.onActionModeStarted()
                activity?.menuInflater?.inflate(R.menu.messages_list_item_options, menu)
                adapter.registerAdapterDataObserver(dataObserver)
            }
            return true
        }

        override fun showChatOperationError(messageRes: Int) {
            activity?.let {
                ToastExt.show(it, messageRes, Toast.LENGTH_SHORT)
            }
        }

        override fun setDeleteVisible(visible: Boolean) {
            leaveMenuItem?.isVisible = visible
        }

        override fun refreshList() {
            // Refreshes without the argument used by pull-to-refresh, so after a bulk operation
            // the list is reloaded without that flag.
            chatsHistoryPresenter.refreshChatHistoryList(false)
        }

        override fun setMuteVisible(anyIndividualSelected: Boolean, anyOneToOneSelected: Boolean) {
            // Trace: (true, true) shows mute and hides unmute; (false, true) shows unmute and
            // hides mute; when no one-to-one chat is selected, both are hidden.
            muteMenuItem?.isVisible = anyIndividualSelected && anyOneToOneSelected
            unmuteMenuItem?.isVisible = !anyIndividualSelected && anyOneToOneSelected
        }

        override fun finishActionMode() {
            this@ChatsHistoryFragment.cancelActionMode()
        }

        override fun showProgress(titleRes: Int) {
            activity?.run {
                setProgressShown(this, titleRes, true, null)
            }
        }

        override fun hideProgress() {
            setProgressShown(null, false)
        }

        override fun showDeleteConfirmation(selectedItemsCount: Int) {
            // The builder targets this fragment, and onConfirmed receives the answer.
            LeaveChatConfirmationDialog
                .Builder(this@ChatsHistoryFragment)
                .apply {
                    this@apply.selectedItemsCount = selectedItemsCount
                    prepare()
                }
                .show()
        }
    }

    companion object {
        /**
         * Returned by sectionTag to identify this section.
         */
        const val TAG = "ChatsHistoryFragment"

        @JvmStatic
        fun newInstance() = ChatsHistoryFragment()

        /** Scrolls the chats list to its first row when [scrollToTop] is set. */
        @JvmStatic
        fun scrollToFirstItem(scrollToTop: Boolean, recyclerView: ExtendedRecycleView) {
            if (scrollToTop) {
                recyclerView.scrollToPosition(0)
            }
        }
    }
}

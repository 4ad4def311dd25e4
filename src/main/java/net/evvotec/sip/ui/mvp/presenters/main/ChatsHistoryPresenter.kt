package net.evvotec.sip.ui.mvp.presenters.main

import com.arellomobile.mvp.InjectViewState
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.disposables.CompositeDisposable
import io.reactivex.rxjava3.disposables.Disposable
import net.evvotec.sip.di.application.user.main.MainComponent
import net.evvotec.sip.domain.analytics.AnalyticsParametersStorageHelper
import net.evvotec.sip.domain.interactors.chatshistory.IChatsHistoryInteractor
import net.evvotec.sip.domain.interactors.chatshistory.ICompanySmsGroupProvider
import net.evvotec.sip.domain.interactors.messaging.IChatInteractor
import net.evvotec.sip.domain.model.contact.newcontact.Contact
import net.evvotec.sip.domain.model.messaging.Chat
import net.evvotec.sip.domain.model.messaging.ChatInteraction
import net.evvotec.sip.domain.model.messaging.ChatMode
import net.evvotec.sip.domain.model.messaging.Message
import net.evvotec.sip.domain.usecase.ObservePresenceUseCase
import net.evvotec.sip.ui.component.widgets.ExtendedRecycleView
import net.evvotec.sip.ui.mvp.model.chat.CompanySmsItemUi
import net.evvotec.sip.ui.mvp.model.chat.UiChatInteractionHolder
import net.evvotec.sip.ui.mvp.model.chat.mapper.UiChatContactsMapper
import net.evvotec.sip.ui.mvp.model.chatshistory.ChatsHistoryItem
import net.evvotec.sip.ui.mvp.model.presence.mapper.UiPresenceDataMapper
import net.evvotec.sip.ui.mvp.presenters.BasePresenter
import net.evvotec.sip.ui.mvp.presenters.subscribers.ChatInteractionsSubscriber
import net.evvotec.sip.ui.mvp.presenters.subscribers.ChatTypingListener
import net.evvotec.sip.ui.mvp.views.main.IChatsHistoryView
import net.evvotec.sip.utils.extensions.RxExtensions
import net.evvotec.sip.utils.extensions.toObservable
import net.evvotec.sipdata.utils.log.AppFeature
import net.evvotec.sipdata.utils.log.AppSoftwareLevel
import net.evvotec.sipdata.utils.log.Logger
import net.evvotec.sipdata.utils.log.lazyLogger

/**
 * Presenter of the recent chats list: it shows the chats as the history holds them (pinned first,
 * then the latest), the company SMS chats folded into one row above them (there too once the user has
 * a company SMS group on the server), loads the history page by
 * page, and follows the unread count, mentions, presence and who is typing of the chats on screen.
 */
@InjectViewState
class ChatsHistoryPresenter(component: MainComponent?) : BasePresenter<IChatsHistoryView>(),
    ExtendedRecycleView.IFirstItemVisibilityListener {

    val logger: Logger by lazyLogger(AppSoftwareLevel.UI.Presenter, AppFeature.User.Messaging)

    lateinit var chatsHistoryInteractor: IChatsHistoryInteractor
    lateinit var chatInteractor: IChatInteractor
    lateinit var analyticsParametersStorage: AnalyticsParametersStorageHelper
    lateinit var observePresenceUseCase: ObservePresenceUseCase
    lateinit var uiPresenceDataMapper: UiPresenceDataMapper
    lateinit var companySmsGroupProvider: ICompanySmsGroupProvider

    /** The subscription of each chat row on screen, by chat jid. */
    val itemSubscriptions = HashMap<String, Disposable>()

    /** The time of the last chat item of the last row, the cursor of the next page. */
    var lastItemTimestamp: Long? = null

    /** Whether the history has a page after the ones loaded. */
    var canLoadNextPage = false
        private set

    /** Whether a page of the history has been loaded. */
    var isChatsLoaded = false
        private set

    /** Whether the list shows chats. */
    var isChatsShown = false
        private set

    val nextPageLoader = NextPageLoader()

    private var isSkeletonLoadingShown = true
    private var isForceReload = false
    private var isFirstItemVisible = true
    private var historyRequest: Disposable? = null

    /** The user's company SMS groups, as stored from the server: with one, the company SMS row shows. */
    private var companySmsGroupsCount = 0
    private var lastChats: List<Chat>? = null

    init {
        if (component != null) {
            component.inject(this)
            isInjected = true
        }
    }

    /** Loads the page of the history older than a timestamp, one request at a time. */
    inner class NextPageLoader {
        private var request: Disposable? = null

        fun load(timestamp: Long?) {
            if (timestamp == null || !canLoadNextPage || !RxExtensions.isDisposedOrNull(request)) {
                return
            }
            viewState.showNextChatPageLoading()
            request = chatsHistoryInteractor.loadChatsHistory(timestamp.toString(), false)
                .lastElement()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                    { hasNextPage ->
                        canLoadNextPage = hasNextPage
                        viewState.hideNextChatPageLoading()
                    },
                    { throwable ->
                        logger.error(throwable, "[next chats page]")
                        viewState.hideNextChatPageLoading()
                        viewState.showNextChatPageErrorLoading()
                    },
                    { viewState.hideNextChatPageLoading() }
                )
                .disposeOnPresenterDestroy()
        }
    }

    override fun onFirstViewAttach() {
        super.onFirstViewAttach()
        chatsHistoryInteractor.observeChats()
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ chats -> showChats(chats) }, { logger.error(it, "[observe chats]") })
            .disposeOnPresenterDestroy()
        companySmsGroupProvider.observeCompanySmsGroups().toObservable()
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ bar ->
                companySmsGroupsCount = bar.groupsCount
                lastChats?.let { showChats(it) }
            }, { logger.error(it, "[company sms groups]") })
            .disposeOnPresenterDestroy()
        refreshChatHistoryList(false)
    }

    fun setSkeletonLoadingShown(shown: Boolean) {
        isSkeletonLoadingShown = shown
    }

    fun setForceReload(forceReload: Boolean) {
        isForceReload = forceReload
    }

    /**
     * Loads the first page of the history again; [refresh] asks for it from the server rather than
     * the cache. A load still running is left alone unless a reload was forced.
     */
    fun refreshChatHistoryList(refresh: Boolean) {
        if (!RxExtensions.isDisposedOrNull(historyRequest)) {
            if (!isForceReload) {
                return
            }
            RxExtensions.disposeQuietly(historyRequest)
        }
        isForceReload = false
        if (isSkeletonLoadingShown) {
            viewState.showHistorySkeletonLoading()
        } else {
            viewState.showHistoryLoadingProgress()
        }
        historyRequest = chatsHistoryInteractor.loadChatsHistory("", refresh)
            .lastElement()
            .observeOn(AndroidSchedulers.mainThread())
            .doFinally { viewState.hideHistoryLoadingProgress() }
            .subscribe(
                { hasNextPage ->
                    isChatsLoaded = true
                    canLoadNextPage = hasNextPage
                    viewState.hideHistoryLoadingError()
                },
                { throwable ->
                    logger.error(throwable, "[chats history]")
                    // With chats on screen a warning is enough; otherwise the error replaces them.
                    if (isChatsLoaded) {
                        viewState.showHistoryLoadingWarning()
                    } else {
                        viewState.showHistoryLoadingError()
                    }
                },
                {
                    isChatsLoaded = true
                    viewState.hideHistoryLoadingError()
                }
            )
            .disposeOnPresenterDestroy()
    }

    /** Follows the row's chat (unread count, mentions, who is typing) and, for a one-to-one chat, its presence. */
    fun onChatItemAttached(item: ChatsHistoryItem) {
        val chatJid = item.chatJid
        if (!RxExtensions.isDisposedOrNull(itemSubscriptions[chatJid])) {
            return
        }
        val subscriptions = CompositeDisposable()
        subscriptions.add(
            chatsHistoryInteractor.observeChat(chatJid)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ optionalChat ->
                    optionalChat.ifPresent { chat ->
                        viewState.updateItemUnreadCount(chatJid, chat.unreadCount.toInt())
                        viewState.updateMentions(chatJid, chat.lastMentionTime > chat.lastReadTime)
                    }
                }, { logger.error(it, "[observe chat]") })
        )
        if (item.chatType == ChatMode.REGULAR) {
            subscriptions.add(
                observePresenceUseCase.execute(chatJid, false)
                    .map { uiPresenceDataMapper.toUiPresenceStatus(it) }
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe({ viewState.updatePresence(chatJid, it) }, { logger.error(it, "[presence]") })
            )
        }
        (chatInteractor.observeTyping(chatJid) as Observable<Pair<ChatInteraction, Contact?>>)
            .map { (interaction, contact) -> UiChatInteractionHolder(interaction, UiChatContactsMapper.mapContacts(listOfNotNull(contact)).firstOrNull()) }
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(ChatInteractionsSubscriber(object : ChatTypingListener {
                override fun onTypingSubscription(disposable: Disposable?) {
                    disposable?.let { subscriptions.add(it) }
                }

                override fun onTypingChanged(isTyping: Boolean, typingChatId: String?, typingUsers: Collection<*>?) {
                    if (isTyping) viewState.updateChatInteractions(chatJid, typingUsers.orEmpty())
                    else viewState.clearChatInteractions(chatJid)
                }
            }))
        item.isSubscribed = true
        itemSubscriptions[chatJid] = subscriptions
    }

    override fun onFirstItemVisibilityChanged(isVisible: Boolean) {
        isFirstItemVisible = isVisible
    }

    override fun onDestroy() {
        itemSubscriptions.values.forEach { RxExtensions.disposeQuietly(it) }
        itemSubscriptions.clear()
        super.onDestroy()
    }

    private fun showChats(chats: List<Chat>) {
        lastChats = chats
        val visibleChats = chats.filter { it.isVisible }
        val companySmsChats = visibleChats.filter { it.isCompanySms() }
        viewState.setCompanySmsItem(
            if (companySmsChats.isEmpty() && companySmsGroupsCount == 0) null else CompanySmsItemUi(
                companySmsChats.sumOf { it.unreadCount },
                companySmsChats.maxOfOrNull { it.lastMessageTime } ?: 0L
            )
        )
        val items = visibleChats
            .filterNot { it.isCompanySms() }
            .sortedWith(compareByDescending<Chat> { it.pinnedAt }.thenByDescending { it.lastMessageTime })
            .map { toItem(it) }
        isChatsShown = items.isNotEmpty()
        viewState.setEmptyViewVisibility(items.isEmpty() && companySmsChats.isEmpty() && companySmsGroupsCount == 0)
        // While the top of the list is on screen, it stays there as new chats come in.
        viewState.showChatsHistory(items, isFirstItemVisible)
    }

    private fun toItem(chat: Chat): ChatsHistoryItem {
        val lastItem = chat.lastMessage
        return ChatsHistoryItem(
            chatJid = chat.jid,
            title = chat.title,
            lastMessage = (lastItem as? Message)?.body,
            lastMessageTime = chat.lastMessageTime,
            unreadCount = chat.unreadCount,
            isPinned = chat.pinnedAt > 0L,
            isMuted = chat.isMuted,
            isMarkedAsRead = !chat.isUnread(),
            lastChatItemId = lastItem?.id,
            lastChatItemTimestamp = lastItem?.timestamp,
            lastChatItemSender = (lastItem as? Message)?.senderJid,
            chatType = chat.mode
        )
    }
}

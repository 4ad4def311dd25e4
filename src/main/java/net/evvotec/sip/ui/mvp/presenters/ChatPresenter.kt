/*
 * Drives one chat screen: it loads the chat from the cache, then wires up its history, features,
 * typing, uploads and input controls, and pushes each result to the view on the main thread. The
 * first cached chat that arrives in onFirstViewAttach starts initChat, subscribeToHistory and
 * subscribeToFeatures. Later attaches call initChat again once the chat is known, and detachView
 * marks the chat inactive. History comes in as chunk segments and single update events, both
 * merged into chatItems, while page requests go through loadHistoryChunk, whose
 * historyLoadObserver and chunkBoundary fields hold back duplicate loads. Upload records, SMS
 * availability, the company SMS group and feature flags all feed updateInputControls, and many
 * methods read chat with !!, so they need the cached chat to have arrived first.
 */
package net.evvotec.sip.ui.mvp.presenters

import android.content.Context
import android.content.Intent
import android.text.Editable
import android.text.SpannableStringBuilder
import android.text.TextUtils
import androidx.core.util.Pair
import com.arellomobile.mvp.InjectViewState
import com.daldevo.uanalytics.ParamNames
import com.daldevo.uanalytics.ParamValues
import com.daldevo.uanalytics.Params
import com.daldevo.uanalytics.performance.SimpleTrace
import com.daldevo.uanalytics.performance.Traces
import com.necam.mobileuc.R
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.core.Completable
import io.reactivex.rxjava3.core.Single
import io.reactivex.rxjava3.disposables.Disposable
import io.reactivex.rxjava3.internal.functions.Functions
import io.reactivex.rxjava3.internal.observers.CallbackCompletableObserver
import io.reactivex.rxjava3.internal.observers.ConsumerSingleObserver
import io.reactivex.rxjava3.internal.observers.LambdaObserver
import io.reactivex.rxjava3.schedulers.Schedulers
import net.evvotec.sip.data.datasource.storages.cache.IInteractingChatsCache
import net.evvotec.sip.data.model.messaging.db.ChatSubType
import net.evvotec.sip.di.application.user.chat.ChatComponent
import net.evvotec.sip.domain.analytics.AnalyticsHelper
import net.evvotec.sip.domain.analytics.ChatAnalyticsHelper
import net.evvotec.sip.domain.interactors.features.ChatFeaturesHelper
import net.evvotec.sip.domain.interactors.features.IFeatureCheckerInteractor
import net.evvotec.sip.domain.interactors.messaging.IChatInteractor
import net.evvotec.sip.domain.interactors.messaging.ICompanySmsRecentInteractor
import net.evvotec.sip.domain.interactors.messaging.IFilePreviewInteractor
import net.evvotec.sip.domain.interactors.messaging.reactions.IReactionsInteractor
import net.evvotec.sip.domain.model.contact.newcontact.Contact
import net.evvotec.sip.domain.model.messaging.Chat
import net.evvotec.sip.domain.model.messaging.ChatInteraction
import net.evvotec.sip.domain.model.messaging.ChatMode
import net.evvotec.sip.domain.model.messaging.ChunkBoundary
import net.evvotec.sip.domain.model.messaging.CompanySmsGroup
import net.evvotec.sip.domain.model.messaging.Direction
import net.evvotec.sip.data.model.messaging.mapper.DbMessageDataMapper
import net.evvotec.sip.domain.model.messaging.Message
import net.evvotec.sip.domain.model.messaging.ChatMessageDraft
import net.evvotec.sip.domain.model.messaging.ChatMessageDraftWithContact
import net.evvotec.sip.domain.model.messaging.MessageReply
import net.evvotec.sip.domain.model.messaging.MessageSubType
import net.evvotec.sip.domain.model.messaging.MessageHistoryContextWithContact
import net.evvotec.sip.domain.model.messaging.MessageHistoryResultWithContacts
import net.evvotec.sip.domain.model.messaging.MessageWithContact
import net.evvotec.sip.data.model.messaging.chunks.ChatHistoryElement
import net.evvotec.sip.domain.model.messaging.attachments.LoadFileStatus
import net.evvotec.sip.domain.model.messaging.attachments.MessageAttachment
import net.evvotec.sip.domain.model.messaging.attachments.UploadFileRecord
import net.evvotec.sip.domain.model.messaging.attachments.UploadFileRecordError
import net.evvotec.sip.domain.model.messaging.canShareFiles
import net.evvotec.sip.domain.repository.contacts.newcontacts.IContactsCache
import net.evvotec.sip.ui.component.spannables.MentionSpanNonReplacement
import net.evvotec.sip.ui.component.widgets.ExtendedRecycleView
import net.evvotec.sip.ui.dialogs.MessageClickOptionDialog
import net.evvotec.sip.ui.mvp.model.chat.Attachment
import net.evvotec.sip.ui.mvp.model.chat.ChatAffiliationUpdateItem
import net.evvotec.sip.ui.mvp.model.chat.ChatAttachmentItem
import net.evvotec.sip.ui.mvp.model.chat.ChatItem
import net.evvotec.sip.ui.mvp.model.chat.ChatItemsList
import net.evvotec.sip.ui.mvp.model.chat.ChatMessageItem
import net.evvotec.sip.ui.mvp.model.chat.ChatMessageSubType
import net.evvotec.sip.ui.mvp.model.chat.LoadingProgress
import net.evvotec.sip.ui.mvp.model.chat.ReplyItem
import net.evvotec.sip.ui.mvp.model.chat.UiChatInteractionHolder
import net.evvotec.sip.ui.mvp.model.chat.UiChatItemsSegments
import net.evvotec.sip.ui.mvp.model.chat.UiLoadFileStatus
import net.evvotec.sip.ui.mvp.model.chat.UiUploadFileRecord
import net.evvotec.sip.ui.mvp.model.chat.mapper.AttachmentsMapper
import net.evvotec.sip.ui.mvp.model.chat.mapper.ChatItemsMapper
import net.evvotec.sip.ui.mvp.model.chat.mapper.MentionMapper
import net.evvotec.sip.ui.mvp.model.chat.mapper.MessageStatusMapper
import net.evvotec.sip.ui.mvp.model.chat.mapper.SubjectUpdateMapper
import net.evvotec.sip.ui.mvp.model.chat.mapper.UiChatContactsMapper
import net.evvotec.sip.ui.mvp.model.contact.mapper.UiContactsDataMapper
import net.evvotec.sip.ui.mvp.presenters.subscribers.ChatInteractionsSubscriber
import net.evvotec.sip.ui.mvp.presenters.subscribers.ChatTypingListener
import net.evvotec.sip.ui.mvp.views.IChatView
import net.evvotec.sip.ui.navigation.messaging.MessagingSmartRouter
import net.evvotec.sip.utils.extensions.RxExtensions
import net.evvotec.sip.utils.rx.DefaultCompletableObserver
import net.evvotec.sip.utils.rx.Rx3Schedulers
import net.evvotec.sip.utils.rx.RxSchedulers
import net.evvotec.sipdata.utils.log.AppFeature
import net.evvotec.sipdata.utils.log.AppSoftwareLevel
import net.evvotec.sipdata.utils.log.Logger
import net.evvotec.sipdata.utils.log.LoggerFactory
import rx.Emitter
import rx.Observable
import rx.Scheduler
import rx.Subscription
import java.io.IOException
import java.util.Collections
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.TimeUnit
import java.util.concurrent.atomic.AtomicBoolean
import java.util.concurrent.atomic.AtomicReference
import javax.inject.Inject
import rx.android.schedulers.AndroidSchedulers as RxAndroidSchedulers

/**
 * The presenter also listens for first-item visibility in the list and for typing changes. The
 * constructor arguments chatId and intent are kept only when a component is given.
 */
@InjectViewState
class ChatPresenter(chatComponent: ChatComponent?, chatId: String?, intent: Intent?) :
    BasePresenter<IChatView>(), ExtendedRecycleView.IFirstItemVisibilityListener,
    ChatTypingListener {
    @Inject
    lateinit var attachmentsMapper: AttachmentsMapper
    /**
     * Null until observeCachedChat first emits. That first value triggers the setup in
     * onFirstViewAttach, and each later value only replaces it.
     */
    var chat: Chat? = null
    var historyLoadObserver: ConsumerSingleObserver<*>? = null
    var newMessagesObserver: LambdaObserver<*>? = null
    var messageUpdatesObserver: LambdaObserver<*>? = null
    var deleteMessageObserver: CallbackCompletableObserver? = null
    var participantsObserver: LambdaObserver<*>? = null
    var presenceObserver: LambdaObserver<*>? = null
    /**
     * Holds the latest sendDraft observer so the next send can dispose it first. It is cast to
     * Disposable at that point, which the completable observer implements.
     */
    var sendObserver: AtomicReference<*>? = null
    var retryObserver: CallbackCompletableObserver? = null
    var uploadsObserver: LambdaObserver<*>? = null
    var chatUpdatesObserver: LambdaObserver<*>? = null
    var chunkLoadObserverDisposable: LambdaObserver<*>? = null
    var forwardObserver: CallbackCompletableObserver? = null
    var highlightObserver: CallbackCompletableObserver? = null
    var reactionsObserver: LambdaObserver<*>? = null
    var contactsObserver: LambdaObserver<*>? = null
    var featuresSubscription: Subscription? = null
    var lifecycleDisposable: Disposable? = null
    var typingObserver: CallbackCompletableObserver? = null
    var companySmsObserver: LambdaObserver<*>? = null
    var readMarkerObserver: CallbackCompletableObserver? = null
    var draftDeleteDisposable: Disposable? = null
    /**
     * Set from observeSyncState. Every branch of updateInputControls that shows upload buttons
     * requires it.
     */
    var isFileUploadEnabled = false

    @Inject
    lateinit var context: Context

    @Inject
    lateinit var interactingChatsCache: IInteractingChatsCache

    @Inject
    lateinit var chatInteractor: IChatInteractor

    @Inject
    lateinit var featureCheckerInteractor: IFeatureCheckerInteractor

    @Inject
    lateinit var featuresHelper: ChatFeaturesHelper

    @Inject
    lateinit var chatItemsMapper: ChatItemsMapper

    @Inject
    lateinit var contactsMapper: UiChatContactsMapper

    @Inject
    lateinit var contactsDataMapper: UiContactsDataMapper

    @Inject
    lateinit var subjectUpdateMapper: SubjectUpdateMapper

    @Inject
    lateinit var analyticsHelper: ChatAnalyticsHelper

    @Inject
    lateinit var filePreviewInteractor: IFilePreviewInteractor

    @Inject
    lateinit var smartRouter: MessagingSmartRouter
    /**
     * Non-null while a message is being edited. In that state send and upload buttons are hidden
     * and saveDraft does nothing, and editMessage uses it as the message to change. hideEdit
     * clears it.
     */
    var editMessageId: String? = null

    @Inject
    lateinit var reactionsInteractor: IReactionsInteractor
    var editText: Editable? = null

    @Inject
    lateinit var mentionMapper: MentionMapper
    /**
     * The text the edited message started with. While it is non-null, updateEditApplyButton also
     * manages the apply button, comparing the trimmed input against this text.
     */
    var editOriginalText: String? = null

    @Inject
    lateinit var companySmsRecentInteractor: ICompanySmsRecentInteractor
    /**
     * The id of the message being replied to, set by replyToItem and cleared by cancelReply.
     * saveDraft stores it together with the draft text.
     */
    var replyMessageId: String? = null

    @Inject
    lateinit var messageStatusMapper: MessageStatusMapper

    var isCompanySmsGroupLoaded = false
    var mentions: MutableList<Any?> = ArrayList()
    /**
     * The boundary of the page request in flight. It is recorded only once that request has its
     * connection status, loadHistoryChunk compares new requests against it, and
     * updateLoadingProgress resets it to null.
     */
    var chunkBoundary: ChunkBoundary? = null
    val delayedCompletable: Completable = Completable.timer(2L, TimeUnit.SECONDS, Schedulers.computation())
    val chatItems = ChatItemsList()
    val chatItemsSegments = UiChatItemsSegments()
    val worker: Scheduler.Worker = rx.schedulers.Schedulers.computation().createWorker()
    /**
     * Message-status requests keyed by (pckMsgId, isSingle), so one message can have one single
     * and one non-single request running at a time. An entry leaves the map when its request is
     * disposed.
     */
    val pendingSubscriptions = ConcurrentHashMap<Pair<Long, Boolean>, Disposable>()
    /**
     * Raised when a message-status request is subscribed and lowered when it succeeds.
     */
    val isLoadingFlag = AtomicBoolean(false)
    /**
     * Starts as true. While it is true, an empty upload record list makes the isEnabled terms in
     * updateInputControls false, so input then depends on the other conditions.
     */
    var uploadEnabled = true
    /**
     * The first answer of observeSmsEnabled for an SMS chat. It gates the SMS upload buttons, the
     * send button, the input field and the input hint.
     */
    var isSmsAvailable = false
    /**
     * These two flags are recomputed by updateInputControls from the record list and read by
     * updateEditApplyButton to enable or disable send.
     */
    var hasUploadsInProgress = false
    var hasUploads = false
    /**
     * The current input text, read by saveDraft, updateEditApplyButton and onDestroy. onDestroy
     * treats a null value the same way as a blank one.
     */
    var inputText: CharSequence? = null
    var unreadMessagesCount = 0
    var unreadMentionsCount = 0
    val logger: Logger = LoggerFactory.getLogger(AppSoftwareLevel.UI.Presenter, AppFeature.User.Messaging)
    var searchQuery: String? = null
    var currentSearchMessage: Message? = null
    var highlighted = false
    /**
     * The messages found by the last search. updateSearchCounter looks up currentSearchMessage in
     * this list to show its position.
     */
    var searchResults: MutableList<Message> = ArrayList()
    /**
     * The latest upload records, replaced on each loadUploadRecords answer.
     */
    var unsentMessages: List<UploadFileRecord> = Collections.emptyList()
    /**
     * Guards subscribeToHistory: a new history pipeline is built only while this is null or
     * unsubscribed, so repeated calls do not stack pipelines.
     */
    var historySubscription: Subscription? = null
    /**
     * Null until loadSmsGroup answers. A loaded group with an empty companyNumber clears the
     * input, changes the hint and hides the company SMS upload buttons.
     */
    var companySmsGroup: CompanySmsGroup? = null
    var companySmsSubscription: Subscription? = null
    var chatId: String? = null
    /**
     * The intent the screen was opened with. initChat clears it before using it, so its message is
     * sent at most once per presenter.
     */
    var launchIntent: Intent? = null

    init {
        logger.info("[ChatPresenter()]")
        // Without a component nothing is injected, the late-init fields stay unset, and isInjected
        // is not set here. onDestroy() and onFirstViewAttach() check it before their draft and trace steps.
        if (chatComponent != null) {
            chatComponent.inject(this)
            this.chatId = chatId
            launchIntent = intent
            isInjected = true
        }
    }

    /**
     * Each chat change re-reads the upload records and recomputes the input controls. Errors are
     * only logged.
     */
    fun subscribeToChatChanges() {
        addDisposable(
            (chatInteractor.observeChatChanges(chatId) as io.reactivex.rxjava3.core.Observable<Any>)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                    { refreshInputControls(false) },
                    { e -> logger.error(e, null) })
        )
    }

    /**
     * Any open edit is closed before the search starts. When the search answers, the query and the
     * results are stored and the first result becomes the selected one; an empty answer only stops
     * the progress indicator.
     */
    fun searchMessages(query: String) {
        if (editMessageId != null) {
            hideEdit()
        }
        val observer = ConsumerSingleObserver<List<Message>>(
            { results ->
                searchQuery = query
                searchResults = ArrayList(results)
                if (results.isNotEmpty()) {
                    handleResult(results[0])
                } else {
                    viewState.setSearchInProgress(false)
                }
            },
            { e -> handleSearchError(this, e) })
        // The search emits a pair whose first element is a history result, and only its messages
        // are kept as a list. chat must already be loaded, because its mode is read with !!.
        chatInteractor.searchMessages(chatId, chat!!.mode, query)
            .map { found -> ((found as kotlin.Pair<*, *>).first as net.evvotec.sip.domain.model.messaging.MessageHistoryResult).messages.toList() }
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(observer)
        subscribe(observer)
    }

    fun subscribeToHistory() {
        if (RxExtensions.isUnsubscribedOrNull(historySubscription)) {
            val mode = Emitter.BackpressureMode.BUFFER
            // Each chunk segment is turned into a reload of the messages since that segment's last
            // timestamp, by loadSegmentItems. The BUFFER mode keeps segments queued rather than
            // dropped while the RxJava 3 stream is bridged to RxJava 1.
            val segmentsPipeline = RxExtensions.toRxJava1Observable(chatInteractor.observeChatChunks(chatId), mode)
                .flatMapSingle { segment -> loadSegmentItems(segment) }
            // Chat update events enter the same stream as one-item lists, each mapped with the
            // user's jid and the event's contact. This way both sources are added to chatItems in
            // the same manner.
            val historyObservable = Observable.merge(
                segmentsPipeline.flatMapSingle { segment -> rx.Single.just(segment) },
                RxExtensions.toRxJava1Observable(chatInteractor.observeChatUpdateEvents(chatId) as io.reactivex.rxjava3.core.Observable<MessageWithContact>, mode)
                    .map { revision -> listOf(chatItemsMapper.mapMessage(revision.message, chatInteractor.getOwnJid(), revision.contact)) }
            )
                .flatMapSingle { revision -> rx.Single.just(revision) }
                .subscribeOn(RxSchedulers.io())
                .observeOn(RxAndroidSchedulers.mainThread())
            // doOnSubscribe asks for the latest history page as soon as the pipeline is
            // subscribed. Items are added and rendered on the main thread, and the whole pipeline
            // is registered so it lives with the presenter.
            val subscription = historyObservable
                .doOnSubscribe { loadHistoryChunk(null) }
                .subscribe(
                    { items ->
                        // The first items shown are checked for messages not sent yet (ChatVisibilityRunnable kind 1).
                        val shown = chatItems.items.isEmpty()
                        chatItems.addAll(items as List<ChatItem>)
                        // Only the first batch prepares the list with the visibility runnable;
                        // every later batch re-renders while keeping the current scroll position.
                        if (shown) viewState.prepareChatItems(chatItems.items, null, ChatVisibilityRunnable(this, true, 1))
                        else viewState.prepareChatItemsAndKeepPosition(chatItems.items)
                    },
                    { e -> logger.error(e, null) })
            addSubscription(subscription)
            historySubscription = subscription
        }
    }

    /** The stored messages of the chat's latest history segment (all stored ones while it has none) as chat items: the latest segment. */
    fun loadSegmentItems(segment: Any?): rx.Single<List<ChatItem>> {
        // The segment is a list of history elements, and its last element's timestamp is the lower
        // bound. For example, a segment ending at 5000 loads the messages since 5000, and an empty
        // segment loads from 0.
        val since = (segment as List<*>).lastOrNull()?.let { (it as ChatHistoryElement).timestamp } ?: 0L
        // The page is mapped with its own contacts and the user's jid. chatItemsSegments is
        // updated with the result, flagged true, before the list is merged into chatItems.
        return RxExtensions.toRxJava1Single(chatInteractor.loadMessagesSince(since, chatId, false) as Single<MessageHistoryResultWithContacts>)
            .map { page -> chatItemsMapper.mapHistory(page.messages, page.contacts, chatInteractor.getOwnJid()).also { chatItemsSegments.update(it, true) } }
    }

    /**
     * Returns mention spans of the text together with their start positions.
     */
    fun extractMentions(spannable: CharSequence): List<Pair<MentionSpanNonReplacement, Int>> {
        // The text is copied into a SpannableStringBuilder so spans can be queried from any
        // CharSequence. A plain string therefore yields an empty list, and each span is paired
        // with where it starts.
        val spChar = SpannableStringBuilder(spannable)
        val mentions =
            spChar.getSpans(
                0, spChar.length,
                MentionSpanNonReplacement::class.java
            )
        return (mentions ?: emptyArray<MentionSpanNonReplacement>())
            .map { span -> Pair(span, spChar.getSpanStart(span)) }
    }

    /**
     * Maps mentions and drops those that could not be mapped.
     */
    fun filterMentions(mentions: List<Pair<MentionSpanNonReplacement, Int>>): List<Any> =
        mentions.map { mentionMapper.map(it) }.filterNotNull()

    /**
     * Reactions are offered only when a chat is loaded, is neither SMS nor company SMS, no company
     * SMS group is loaded, the feature is on and the chat is allowed. A chat whose restrictions
     * are null, or contain REACTIONS_NOT_ALLOWED, gets NONE.
     */
    fun getReactionsOptions(id: String?): MessageClickOptionDialog.ReactionsOptions {
        val chatItem = chatItems.find(id)
        val currentChat = chat
        val reactionsAvailable =
            currentChat != null
                    && !currentChat.isSms()
                    && !chat!!.isCompanySms()
                    && !isCompanySmsGroupLoaded
                    && (chat?.restrictions?.contains(
                        Chat.Restrictions.REACTIONS_NOT_ALLOWED
                    ) == false)

        return if (featuresHelper.isEnabled("features.chat.messageEditing.reactions")
            && reactionsAvailable
            && chatItem != null
            && featuresHelper.isChatAllowed(
                chat
            )
        ) {
            // Item type 1 that is not a meeting takes the message's reactions, and type 6 takes
            // the attachment's reactions. Every other item, a meeting message included, returns
            // NONE straight away.
            val currentReactions =
                if (chatItem.itemType() == 1
                    && chatItem.subType() !== ChatMessageSubType.MEETING
                ) {
                    (chatItem as ChatMessageItem).reactions
                } else if (chatItem.itemType() == 6) {
                    (chatItem as ChatAttachmentItem).reactions
                } else {
                    return MessageClickOptionDialog.ReactionsOptions.NONE
                }
            MessageClickOptionDialog.ReactionsOptions(
                currentReactions,
                featuresHelper.isEnabled("features.chat.messageEditing.reactions")
            )
        } else {
            MessageClickOptionDialog.ReactionsOptions.NONE
        }
    }

    /**
     * The messages before and after the target, and the target itself, are mapped with the
     * context's contacts and the user's jid. All of them are added to chatItems, which the view
     * then renders while the segment is built separately.
     */
    fun showMessageContext(runnable: Runnable?, historyContext: MessageHistoryContextWithContact) {
        val userJid = chatInteractor.getOwnJid()
        val context = historyContext.context
        val contactsCache: IContactsCache = historyContext.contactsCache
        val olderItems = chatItemsMapper.mapHistory(context.before.messages, contactsCache, userJid)
        val newerItems = chatItemsMapper.mapHistory(context.after.messages, contactsCache, userJid)
        val targetItem = chatItemsMapper.mapMessage(context.message, userJid, contactsCache)
        chatItems.addAll(olderItems)
        chatItems.addAll(newerItems)
        // The target goes in last as a one-item list, after the older and newer items.
        chatItems.add(Collections.singletonList(targetItem))
        val segmentItems = ChatItemsList()
        segmentItems.addAll(newerItems)
        val items = segmentItems.items
        val index = items.indexOf(targetItem)
        // the target message replaces its copy from the loaded chunk or opens the segment
        if (targetItem is ChatAffiliationUpdateItem) {
            items.add(0, targetItem)
        } else if (index >= 0) {
            items.removeAt(index)
            items.add(index, targetItem)
        } else {
            items.add(0, targetItem)
        }
        segmentItems.addAll(olderItems)
        // This segment is stored with the false flag, unlike history pages, and any pending typing
        // timer is dropped before the view rebuilds the list and runs runnable.
        chatItemsSegments.update(items, false)
        hideReply()
        viewState.prepareChatItems(chatItems.items, { }, runnable)
    }

    /** A tapped message: the view offers its reactions and the actions of MESSAGE_ACTIONS it allows (reply, edit, copy, forward, delete). */
    fun onMessageClick(id: String?) {
        val item = chatItems.find(id) ?: return
        val own = !item.isIncoming()
        // Each flag lines up by index with MESSAGE_ACTIONS. For example, an own text item of type
        // 1, with copying on and replies off, yields edit, copy, forward and delete, and forward
        // is offered for any item found.
        val actions = listOf(canReplyToMessage(id), own && item.itemType() == 1, isCopyAvailable(id), true, own)
        viewState.showMessageClickActionsDialog(id, getReactionsOptions(id), MESSAGE_ACTIONS.filterIndexed { index, _ -> actions[index] })
    }

    /**
     * When copying is enabled the item must exist, because it is read with !!. Only items of type
     * 1 can be copied.
     */
    fun isCopyAvailable(messageId: String?): Boolean {
        if (featuresHelper.isEnabled("features.chat.messageCopying")) {
            val itemType = chatItems.find(messageId)!!.itemType()
            return itemType == 1
        }
        return false
    }

    /**
     * A reply needs the composing feature, a chat that is neither SMS nor company SMS, no loaded
     * company SMS group, and no REPLIES_NOT_ALLOWED. The item must also have text and not be a
     * meeting, and the chat must be allowed, so an attachment without text does not qualify.
     */
    fun canReplyToMessage(messageId: String?): Boolean {
        val item = chatItems.find(messageId)
        val chatFeatureReplies =
            featuresHelper.isEnabled("features.chat.replies.composing")
        val isReplyAvailable = chatFeatureReplies &&
                (!isCompanySmsGroupLoaded
                        && (!chat!!.isSms() && !chat!!.isCompanySms())
                        && chat?.restrictions?.contains(Chat.Restrictions.REPLIES_NOT_ALLOWED) == false)
        return isReplyAvailable &&
                item != null &&
                !TextUtils.isEmpty(item.text) &&
                item.subType() !== ChatMessageSubType.MEETING &&
                featuresHelper.isChatAllowed(
                    chat
                )
    }

    /**
     * A null chat is unavailable. A user group, meaning a PUBLIC, PRIVATE or REGULAR mode, needs
     * the user's own jid among its participants, while every other group mode and every non-group
     * chat is available.
     */
    fun isChatAvailable(chat: Chat?): Boolean {
        if (chat == null) {
            return false
        }
        if (chat.isGroup()) {
            val mode = chat.mode
            // user groups are available only to their members
            if ((mode == ChatMode.PUBLIC || mode == ChatMode.PRIVATE || mode == ChatMode.REGULAR)
                && !chat.participants.contains(chatInteractor.getOwnJid())
            ) {
                return false
            }
        }
        return true
    }

    /**
     * The request is skipped while one for the same (pckMsgId, isSingle) is still active. On
     * success the whole list is re-rendered in place so the new status shows.
     */
    fun loadMessageStatus(pckMsgId: Long, isDelayed: Boolean, isSingle: Boolean) {
        val pckTypePair = Pair(pckMsgId, isSingle)
        if (RxExtensions.isActive(pendingSubscriptions[pckTypePair])) {
            return
        }

        // Disposing the request removes its map entry, so a later call for the same key can start
        // again.
        val single = loadMessageStatusSingle(pckMsgId, isSingle)
            .doOnDispose { pendingSubscriptions.remove(pckTypePair) }
        val observer = ConsumerSingleObserver<Any?>(
            { viewState.prepareChatItemsAndKeepPosition(chatItems.items) },
            { e -> logger.error(e, null) })
        single.subscribe(observer)
        subscribe(observer)
        pendingSubscriptions[pckTypePair] = observer
    }

    /**
     * Fetches the company SMS group for chatId and stores it before recomputing the controls,
     * because both the controls and the hint read companySmsGroup.
     */
    fun loadSmsGroup() {
        val observer = ConsumerSingleObserver<CompanySmsGroup>(
            { group ->
                companySmsGroup = group
                refreshInputControls(false)
            },
            { e -> logger.error(e, null) })
        companySmsRecentInteractor.getGroup(chatId!!)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(observer)
        subscribe(observer)
    }

    /**
     * A null boundary loads the latest page. Any other boundary loads a page in that boundary's
     * direction, starting from its anchor.
     */
    fun loadHistoryChunk(chunkBoundary: ChunkBoundary?) {
        // skip the request while a chunk with the same boundary is still loading
        if (!RxExtensions.isNotActive(historyLoadObserver)) {
            val currentBoundary = this.chunkBoundary
            // A null stored boundary also causes a skip, because it means the running request has
            // not yet had its connection status. For example, two quick calls with different
            // boundaries keep only the first.
            if (currentBoundary == null || chunkBoundary == currentBoundary) {
                logger.warn("[skipped request, chunkBoundary:$chunkBoundary]", null)
                return
            }
        }
        // Any other load still running is disposed and the progress reset, so at most one page
        // request is in flight.
        cancelChunkLoading()
        val currentChatId = chatId
        val isLatestMessages: Boolean
        val isDirectionBack: Boolean
        val stamp: Single<*>
        if (chunkBoundary == null) {
            stamp = chatInteractor.loadLastPage(
                currentChatId, chat!!.mode
            )
            isLatestMessages = true
            isDirectionBack = false
        } else {
            val direction = chunkBoundary.direction
            isDirectionBack = direction == Direction.BACK
            stamp = chatInteractor.loadPage(
                currentChatId, chat!!.mode,
                chunkBoundary.anchor,
                direction
            )
            isLatestMessages = false
        }
        // Success or failure both go through updateLoadingProgress, which clears the load state.
        // On failure it passes true only for a NotConnectedException.
        val observer = ConsumerSingleObserver<Any?>(
            { updateLoadingProgress(false) },
            { e ->
                logger.error(e, null)
                updateLoadingProgress(e is NotConnectedException)
            })
        (chatInteractor.observeConnection() as io.reactivex.rxjava3.core.Observable<Any>)
            .take(1)
            .firstOrError()
            .flatMap { isConnected ->
                this.chunkBoundary = chunkBoundary
                // The first connection status decides the outcome: when connected, the page
                // request runs; otherwise the chain fails with NotConnectedException. The boundary
                // is recorded just before this choice.
                if ((isConnected as net.evvotec.sip.domain.model.messaging.ConnectionStatus).isConnected()) stamp as Single<Any> else Single.error(NotConnectedException())
            }
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(observer)
        // The observer is stored so that cancelChunkLoading and the skip check above can see the
        // running request.
        historyLoadObserver = observer
        subscribe(observer)
    }

    /**
     * Nothing happens when no results are stored. Otherwise the message becomes the current
     * result, every result id is highlighted together with the query, the counter is updated and
     * the list scrolls to the message.
     */
    fun handleResult(message: Message) {
        val results = searchResults
        val query = searchQuery
        if (results.isEmpty()) {
            return
        }
        viewState.setSearchInProgress(false)
        currentSearchMessage = message
        viewState.updateTextSelection(messageIds(results), query)
        updateSearchCounter(false)
        scrollToItem(message.id, false)
    }

    /**
     * Trimming removes leading and trailing characters up to and including the space, so control
     * characters go too. Mentions are taken from the mention spans in the text, and with no
     * message being edited nothing is sent.
     */
    fun editMessage(message: Editable) {
        editText = message
        val updatedMentions = ArrayList(
            (filterMentions(extractMentions(editText!!)))
        )
        editMessageId?.let {
            val observer = CallbackCompletableObserver({ }, { })
            chatInteractor.editMessage(
                chatId!!, it,
                message.toString().trim { char -> char <= ' ' }, updatedMentions
            )
                .observeOn(AndroidSchedulers.mainThread())
                .doOnError { e -> logger.error(e, null) }
                .subscribe(observer)
            subscribe(observer)
            // The edit UI closes right after the request is subscribed, without waiting for the
            // server. Failures are only logged.
            hideEdit()
        }
    }

    /**
     * Once the interactor has handled the result, the upload strip and the controls are reloaded.
     * initChat also calls this with request code -1 for the launch intent.
     */
    fun handleActivityResult(requestCode: Int, data: Intent?) {
        addSubscription(
            chatInteractor.handleActivityResult(requestCode, chatId, data)
                .subscribeOn(RxSchedulers.io())
                .observeOn(RxAndroidSchedulers.mainThread())
                .subscribe(
                    { loadUploadRecords() },
                    { e -> logger.error(e, null) }
                )
        )
    }

    /**
     * Brings back the stored draft of the chat's jid after the edit is closed. chat must already
     * be loaded.
     */
    fun hideEdit() {
        viewState.hideEdit()
        editMessageId = null
        editOriginalText = null
        chatInteractor.restoreMessageDraft(chat!!.jid)
            .subscribe(DefaultCompletableObserver(logger))
    }

    /**
     * Brings back the draft attachments of the chat's jid after the reply is dropped.
     */
    fun cancelReply() {
        replyMessageId = null
        chatInteractor.restoreDraftAttachments(chat!!.jid)
            .subscribe(DefaultCompletableObserver(logger))
        viewState.hideReply()
    }

    /**
     * Clearing historyLoadObserver and chunkBoundary lets the next loadHistoryChunk run instead of
     * being skipped as a duplicate.
     */
    fun updateLoadingProgress(isLoading: Boolean) {
        historyLoadObserver = null
        chunkBoundary = null
        viewState.updateLoadingProgress(
            LoadingProgress(isLoading)
        )
    }

    /**
     * Unlike addReaction, this re-renders the list in place once the toggle completes.
     */
    fun updateReaction(messageId: String?, code: String?) {
        addSubscription(
            reactionsInteractor.toggleReaction(chatId, messageId, code, chat!!.isGroup())
                .observeOn(RxAndroidSchedulers.mainThread())
                .subscribe(
                    { viewState.prepareChatItemsAndKeepPosition(chatItems.items) },
                    { e -> logger.error(e, null) })
        )
    }

    /**
     * A negative position, or one past the end of the list, is ignored. When the sender lookup
     * fails, the reply still shows, just without a contact.
     */
    fun replyToPosition(position: Int) {
        if (editMessageId != null) {
            hideEdit()
        }
        val item: ChatItem? = if (position >= 0) {
            val items = chatItems.items
            if (items.size > position) items[position] else null
        } else {
            null
        }
        if (item != null) {
            val senderId = item.senderId()
            if (senderId != null) {
                val observer = ConsumerSingleObserver<Contact>(
                    { contact -> replyToItem(item, contact) },
                    { replyToItem(item, null) })
                chatInteractor.getContactByJid(senderId)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(observer)
                subscribe(observer)
            } else {
                replyToItem(item, null)
            }
        }
    }

    /**
     * The UI load state is mapped to the domain state by its ordinal. The UI enum's first four
     * constants must therefore stay in the order IDLE, LOADING, LOADED, LOAD_ERROR, and any
     * further constant throws.
     */
    fun saveAttachment(attachment: Attachment) {
        val loadStatus: UiLoadFileStatus = attachment.loadStatus
        val state = when (loadStatus.state.ordinal) {
            0 -> LoadFileStatus.LoadState.IDLE
            1 -> LoadFileStatus.LoadState.LOADING
            2 -> LoadFileStatus.LoadState.LOADED
            3 -> LoadFileStatus.LoadState.LOAD_ERROR
            else -> throw NoWhenBranchMatchedException()
        }
        chatInteractor.downloadAttachment(
            chatId, MessageAttachment(
                attachment.id,
                attachment.fileName, attachment.fileSize, attachment.mimeType,
                LoadFileStatus(
                    state,
                    loadStatus.progress
                ),
                attachment.width,
                attachment.height,
                attachment.url
            )
        )
    }

    /**
     * Needs chat loaded, because updateChatStatus reads its mode. It runs once when the chat first
     * loads and again on each attach after that, and before subscribing again it disposes the
     * previous typing subscription, mapping only the first contact of each typing event.
     */
    fun initChat() {
        loadUnreadMarker()
        interactingChatsCache.add(chatId)
        chatInteractor.cancelNotifications(chatId)
        updateChatStatus(ChatInteraction.Status.ACTIVE)
        subscribeToChatChanges()
        // Who is typing in the chat drives its typing row (onTypingSubscription, onTypingChanged).
        RxExtensions.disposeQuietly(lifecycleDisposable)
        (chatInteractor.observeTyping(chatId) as io.reactivex.rxjava3.core.Observable<kotlin.Pair<ChatInteraction, Contact?>>)
            .map { (interaction, contact) -> UiChatInteractionHolder(interaction, UiChatContactsMapper.mapContacts(listOfNotNull(contact)).firstOrNull()) }
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(ChatInteractionsSubscriber(this))
        // An upload's record as it changes (ChatPresenterCallback case 25): an error shows and the strip reloads, as it does
        // when an upload starts, ends or fails; a running upload's row takes its progress.
        addDisposable((chatInteractor.observeUploadRecords(chatId!!) as io.reactivex.rxjava3.core.Observable<UploadFileRecord>)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ record ->
                val error = record.error
                // A record that carries an error shows a message for that error and then reloads
                // the whole strip.
                if (error != null) {
                    viewState.showFilesError(when (error) {
                        UploadFileRecordError.SIZE_LIMIT -> R.string.file_error_size_limit
                        UploadFileRecordError.MMS_FILE_SIZE_LIMIT -> R.string.mms_error_size_limit
                        UploadFileRecordError.MMS_INVALID_FILE_FORMAT -> R.string.mms_error_file_type
                        UploadFileRecordError.DUPLICATE -> R.string.file_error_duplicate
                        UploadFileRecordError.FILE_NOT_FOUND -> R.string.file_error_general
                        UploadFileRecordError.UPLOAD_FAILED -> R.string.file_error_upload_failed
                    })
                    loadUploadRecords()
                } else when (record.loadStatus.state) {
                    LoadFileStatus.LoadState.LOADING, LoadFileStatus.LoadState.COMPRESSING, LoadFileStatus.LoadState.COMPRESSED ->
                        viewState.updateUploadStatus(record.uid.toString(), record.filePath, attachmentsMapper.toUiStatus(record.loadStatus))
                    else -> loadUploadRecords()
                }
            }, { e -> logger.error(e, null) }))
        // The initial strip load, before any upload record changes arrive.
        loadUploadRecords()
        val intent = launchIntent
        if (intent != null) {
            // The intent is cleared before use, so a later attach does not send its message again.
            launchIntent = null
            val observer = CallbackCompletableObserver(
                { e -> logger.error(e, null) },
                { })
            // The message carried by the intent is built and sent on the io scheduler. The same
            // intent then also goes through handleActivityResult.
            chatInteractor.getMessageFromIntent(chatId!!, intent)
                .flatMapCompletable { message -> sendMessageCompletable(message, null) }
                .subscribeOn(Rx3Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(observer)
            subscribe(observer)
            handleActivityResult(-1, intent)
        }
        // The join button shows only for a channel while a company SMS group is loaded and joining
        // channels is available.
        viewState.showJoinChannelButton(
            isCompanySmsGroupLoaded && chat!!.isChannel() && featuresHelper.isJoinChannelAvailable()
        )
        hideReply()
        viewState.prepareChatItemsAndKeepPosition(
            chatItems.items
        )
    }

    /**
     * Sends the message body and its reply with an empty mention list. action runs on the main
     * thread after success, and errors are logged and still passed on to the caller.
     */
    fun sendMessageCompletable(message: Message, action: Runnable?): Completable {
        return chatInteractor.sendMessage(message.chatJid, message.body, ArrayList<Any>(), message.reply)
            .subscribeOn(Rx3Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .doOnComplete { action?.run() }
            .doOnError { e -> logger.error(e, null) }
    }

    /**
     * Any previous send is disposed first. The stored draft is then read, turned into a message by
     * draftMessage and sent, and the progress dialog hides on both completion and error.
     */
    fun sendDraft() {
        RxExtensions.disposeQuietly(sendObserver as Disposable?)
        val observer = CallbackCompletableObserver({ e ->
            logger.error(e, null)
            viewState.hideProgressDialog()
        }, { })
        chatInteractor.getMessageDraft(chatId)
            .observeOn(AndroidSchedulers.mainThread())
            .flatMapCompletable { draft -> sendMessageCompletable(draftMessage((draft as ChatMessageDraftWithContact).draft!!), null) }
            .doOnSubscribe {
                viewState.prepareChatItemsAndKeepPosition(
                    chatItems.items
                )
            }
            .doOnComplete { viewState.hideProgressDialog() }
            .subscribe(observer)
        subscribe(observer)
        sendObserver = observer
    }

    /** The draft as the message to send: its text, and the message it replies to. */
    fun draftMessage(draft: ChatMessageDraft): Message =
        Message(null, draft.chatJid, "", draft.timestamp, chatInteractor.getOwnJid(), draft.text.orEmpty(), true, ChatSubType.REGULAR, MessageSubType.REGULAR)
            .also { message -> message.reply = draft.replyMessage?.let { MessageReply(it.id, it.senderJid, it.body, it.attachment) } }

    fun subscribeToFeatures() {
        // Whether the server offers file upload (the stored answer, then the server's): the attach button shows by it.
        addSubscription(
            (chatInteractor.observeSyncState() as Observable<Boolean>)
                .observeOn(RxAndroidSchedulers.mainThread())
                .subscribe({ enabled -> isFileUploadEnabled = enabled; refreshInputControls(false) }, { e -> logger.error(e, null) })
        )
        // Each feature set is stored in featuresHelper first, so the reply-swipe check and
        // refreshInputControls that follow read the new flags.
        addSubscription(
            featureCheckerInteractor.observeFeatures()
                .observeOn(RxAndroidSchedulers.mainThread())
                .subscribe(
                    { feature ->
                        featuresHelper.feature = feature
                        // Reply swiping is enabled for non-SMS chats with the replies-composing feature (ChatPresenterCallback case 23).
                        if (featuresHelper.isEnabled("features.chat.replies.composing") && chat?.isSms() == false) viewState.enableReplySwipe()
                        refreshInputControls(false)
                    },
                    { e -> logger.error(e, null) }
                )
        )
    }

    /**
     * The status is mapped by messageStatusMapper and emitted on the main thread. The request
     * itself runs on the io scheduler.
     */
    fun loadMessageStatusSingle(pckMsgId: Long, isSingle: Boolean): Single<*> {
        return chatInteractor.getMessageStatus(
            pckMsgId, chatId,
            isSingle
        )
            .doOnSubscribe { isLoadingFlag.set(true) }
            .map { status -> messageStatusMapper.map(status, isSingle) }
            .doOnSuccess { isLoadingFlag.set(false) }
            .subscribeOn(Rx3Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
    }

    /**
     * When the first item is visible, both the scroll button and the unread indicator are hidden.
     * When it is not, the button shows only if the list has items.
     */
    override fun onFirstItemVisibilityChanged(isVisible: Boolean) {
        if (isVisible) {
            viewState.showScrollToBottomButton(false)
            viewState.showUserHasUnreadMessages(false)
        } else if (chatItems.items.size != 0) {
            viewState.showScrollToBottomButton(true)
        }
    }

    /** Loads the message [messageId] names, with the messages around it, into the list and scrolls to it (a reply's quote). */
    fun loadMessageContext(messageId: String) {
        // Only the id, chat and subtype of this message matter here; the subtype is derived from
        // the chat's mode. It serves as the key for getMessageContexts.
        val message = Message(messageId, chatId!!, messageId, 0L, null, "", true, DbMessageDataMapper.toChatSubType(chat!!.mode), MessageSubType.REGULAR)
        // A loading failure is reported through showItemHistoryLoadingError. On success the
        // context is applied and the list then scrolls to the message.
        val observer = CallbackCompletableObserver({ e -> viewState.showItemHistoryLoadingError(e) }, { })
        (chatInteractor.getMessageContexts(message) as Single<Any>).subscribeOn(Rx3Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .flatMapCompletable { HistoryContextCompletableFunction(this, Runnable { scrollToItem(messageId, false) }, 0).apply(it) as Completable }
            .subscribe(observer)
        subscribe(observer)
    }

    /**
     * Selects the item and clears the selection 1800 ms later. A new call disposes the old timer
     * first, so each selection lasts the full 1800 ms.
     */
    fun scrollToItem(messageId: String?, forceScrollTo: Boolean) {
        viewState.scrollToItemIfNotVisible(messageId, forceScrollTo)
        viewState.setItemSelection(messageId)
        RxExtensions.disposeQuietly(highlightObserver)
        val observer = CallbackCompletableObserver({ }, { })
        Completable.complete()
            .delay(1800L, TimeUnit.MILLISECONDS, Rx3Schedulers.computation())
            .observeOn(AndroidSchedulers.mainThread())
            .doOnTerminate { viewState.setItemSelection(null) }
            .subscribe(observer)
        subscribe(observer)
        highlightObserver = observer
    }

    /**
     * The disposable is registered and kept, so the next initChat can dispose it before
     * subscribing again.
     */
    override fun onTypingSubscription(disposable: Disposable?) {
        subscribe(disposable)
        lifecycleDisposable = disposable
    }

    /**
     * Fire-and-forget on the io scheduler with the chat's mode. Errors are ignored.
     */
    fun updateChatStatus(status: ChatInteraction.Status) {
        val mode = chat!!.mode
        val observer = CallbackCompletableObserver({ }, { })
        chatInteractor.updateChatStatus(chatId, status, mode)
            .subscribeOn(Rx3Schedulers.io())
            .subscribe(observer)
        subscribe(observer)
    }

    fun replyToItem(chatItem: ChatItem, contact: Contact?) {
        val item: ReplyItem? = chatItemsMapper.mapReply(
            chatItem,
            contact, chatInteractor.getOwnJid()
        )
        // mapReply may return null, and in that case neither the reply id nor the view changes.
        if (item != null) {
            replyMessageId = chatItem.id
            viewState.showReplyAndFocusInput(
                filePreviewInteractor,
                item
            )
        }
    }

    fun deleteMessage(messageId: String?) {
        if (messageId == null) {
            return
        }
        // Only the latest delete is kept; a failure is reported with the message's id.
        RxExtensions.disposeQuietly(deleteMessageObserver)
        val observer = CallbackCompletableObserver(
            { e ->
                logger.error(e, null)
                viewState.showDeleteMessageError(messageId)
            },
            { })
        chatInteractor.deleteMessage(messageId)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(observer)
        deleteMessageObserver = observer
        subscribe(observer)
    }

    /**
     * The upload records reload after the cancel completes. Several cancels can run at once,
     * unlike retryUpload, which keeps only its latest request.
     */
    fun cancelUpload(recordId: String) {
        val observer = CallbackCompletableObserver({ e -> logger.error(e, null) }, { loadUploadRecords() })
        RxExtensions.toCompletable(chatInteractor.cancelAttachmentUpload(chatId!!, recordId))
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(observer)
        subscribe(observer)
    }

    fun retryUpload(recordId: String) {
        RxExtensions.disposeQuietly(retryObserver)
        val observer = CallbackCompletableObserver({ e -> logger.error(e, null) }, { loadUploadRecords() })
        RxExtensions.toCompletable(chatInteractor.retryAttachmentUpload(chatId!!, recordId))
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(observer)
        retryObserver = observer
        subscribe(observer)
    }

    fun hideReply() {
        RxExtensions.disposeQuietly(typingObserver)
    }

    /**
     * The input text is saved with the reply id only when no edit is open and the chat is both
     * available and allowed; otherwise onFinished runs at once. When a save does run, onFinished
     * runs after it ends or when it is disposed.
     */
    fun saveDraft(onFinished: Runnable?) {
        if (editMessageId == null && isChatAvailable(chat)) {
            if (featuresHelper.isChatAllowed(chat)) {
                val text = inputText?.toString()
                val observer = CallbackCompletableObserver({ }, { })
                chatInteractor.saveDraft(chatId, text, replyMessageId)
                    .subscribeOn(Rx3Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .doAfterTerminate { onFinished?.run() }
                    .doOnDispose { onFinished?.run() }
                    .subscribe(observer)
                subscribe(observer)
            } else {
                onFinished?.run()
            }
        } else {
            onFinished?.run()
        }
    }

    /**
     * When users are typing, the indicator shows at once. With nobody typing, one 500 ms timer
     * hides it, and further empty updates while that timer is pending start no new one.
     */
    override fun onTypingChanged(isTyping: Boolean, typingChatId: String?, typingUsers: Collection<*>?) {
        if (typingUsers != null && !typingUsers.isEmpty()) {
            hideReply()
            viewState.showUserTyping(isTyping, typingUsers)
        } else if (RxExtensions.isNotActive(typingObserver)) {
            // hide the typing indicator with a short delay
            val observer = CallbackCompletableObserver(
                { e -> logger.error(e, null) },
                { viewState.showUserTyping(false, Collections.emptyList<Any>()) })
            // Disposing the timer clears typingObserver, so the next empty update can start a
            // timer again.
            Completable.timer(500L, TimeUnit.MILLISECONDS, Rx3Schedulers.computation())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnDispose { typingObserver = null }
                .subscribe(observer)
            typingObserver = observer
            subscribe(observer)
        }
    }

    /**
     * The input is cleared on subscribe. After the given completable succeeds, the reply is hidden
     * and the draft deleted on io, while an error skips both later steps and is only logged.
     */
    fun handleCompletable(completable: Completable) {
        val observer = CallbackCompletableObserver(
            { e -> logger.error(e, null) },
            { })
        completable
            .observeOn(AndroidSchedulers.mainThread())
            .doOnSubscribe { viewState.setInputText("", 0, 0) }
            .andThen(Completable.fromAction { viewState.hideReply() })
            .andThen(chatInteractor.deleteMessageDraft(chatId).subscribeOn(Rx3Schedulers.io()))
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(observer)
        subscribe(observer)
    }

    /**
     * Toggles the reaction without re-rendering the list. Errors are only logged.
     */
    fun addReaction(messageId: String?, reactionCode: String?) {
        val completable = reactionsInteractor.toggleReaction(
            chatId,
            messageId,
            reactionCode,
            chat!!.isGroup()
        )
        addSubscription(
            completable
                .observeOn(RxAndroidSchedulers.mainThread())
                .subscribe(
                    { },
                    { e -> logger.error(e, null) })
        )
    }

    fun markChatAsRead() {
        if (isChatAvailable(chat)) {
            val dateRead = System.currentTimeMillis()
            // The local chat's lastReadTime is set before the request goes out, so it keeps the
            // new time even if the request fails.
            chat!!.lastReadTime = dateRead

            val completable = chatInteractor.setChatRead(chatId, dateRead)
            val observer = CallbackCompletableObserver({ e -> logger.error(e, null) }, { })
            completable.subscribe(observer)
            subscribe(observer)
        }
    }

    /**
     * Company SMS is checked before SMS, and SMS before group, so a company SMS chat never reaches
     * the SMS or group branch.
     */
    fun updateInputHint() {
        when {
            chat!!.isCompanySms() -> {
                // A group that has not loaded yet still shows the typing hint. Only a loaded group
                // without a company number shows that messaging is no longer available.
                if (companySmsGroup == null || !TextUtils.isEmpty(companySmsGroup!!.companyNumber)) {
                    viewState.setInputFieldHint(R.string.chat_message_hint_type_company_sms)
                } else {
                    viewState.setInputFieldHint(R.string.chat_messaging_not_available_anymore)
                }
            }

            chat!!.isSms() -> {
                if (featuresHelper.isSmsEnabled()) {
                    viewState.setInputFieldHint(
                        if (isSmsAvailable) R.string.chat_message_hint
                        else R.string.chat_messaging_is_disabled
                    )
                } else {
                    viewState.setInputFieldHint(R.string.chat_messaging_is_disabled)
                }
            }

            chat!!.isGroup() -> {
                if (featuresHelper.isEnabled("features.chat.messaging.group")) {
                    // A channel while isCompanySmsGroupLoaded is set gets no hint change here.
                    if (!isCompanySmsGroupLoaded || !chat!!.isChannel()) {
                        val isChatAvailable = isChatAvailable(chat)
                        if (!isChatAvailable) {
                            viewState.setInputFieldHint(R.string.chat_message_hint_not_participant)
                        } else {
                            viewState.setInputFieldHint(R.string.chat_message_hint)
                        }
                    }
                } else {
                    viewState.setInputFieldHint(R.string.chat_messaging_is_disabled)
                }
            }

            else -> {
                if (featuresHelper.isEnabled("features.chat.messaging.single")) {
                    viewState.setInputFieldHint(R.string.chat_message_hint)
                } else {
                    viewState.setInputFieldHint(R.string.chat_messaging_is_disabled)
                }
            }
        }
    }

    /**
     * Until the chat is loaded, setup waits for the first cached chat that onFirstViewAttach
     * receives.
     */
    override fun attachView(view: IChatView) {
        super.attachView(view)
        interactingChatsCache.add(chatId)
        if (chat != null) {
            initChat()
        }
    }

    /**
     * Recomputes the upload flags and the widgets from the given records. The first matching
     * branch (company SMS, SMS or one-to-one) returns, while user groups and a missing chat fall
     * through to the group logic at the end.
     */
    fun updateInputControls(unsentMessages: List<UploadFileRecord>, isNewChat: Boolean) {
        hasUploadsInProgress = false
        hasUploads = false
        // Upload buttons stay enabled below 10 records: with 9 they are enabled, with 10 they are
        // not.
        viewState.enableUploadButtons(unsentMessages.size < 10)
        if (unsentMessages.isNotEmpty()) {
            hasUploads = true
            // Any record not yet LOADED counts as in progress, and updateEditApplyButton then
            // disables send.
            if (unsentMessages.any { it.loadStatus.state != LoadFileStatus.LoadState.LOADED }) {
                hasUploadsInProgress = true
            }
        }

        // A loaded group without a company number empties the input on every recompute.
        if (companySmsGroup != null && TextUtils.isEmpty(companySmsGroup!!.companyNumber)) {
            viewState.setInputText("", 0, 0)
        }
        val currentChat = chat
        if (currentChat != null) {
            // User groups skip the per-type branches and go straight to the group logic below.
            val isUserGroup = currentChat.isGroup() && chat!!.mode.let {
                it == ChatMode.PUBLIC || it == ChatMode.PRIVATE || it == ChatMode.REGULAR
            }
            if (!isUserGroup) {
                when {
                    // Company SMS
                    chat!!.isCompanySms() -> {
                        val isCompanyNumberRecent =
                            companySmsGroup != null && !TextUtils.isEmpty(companySmsGroup!!.companyNumber)
                        // With uploadEnabled true this is true only when records exist. For
                        // example, no records and no recent company number disable both the input
                        // and the send button.
                        val isEnabled = !(uploadEnabled && unsentMessages.isEmpty())
                        viewState.showCompanySmsMarker(if (isCompanyNumberRecent) companySmsGroup!!.name else null)
                        viewState.showButtonSend((isEnabled || isCompanyNumberRecent) && editMessageId == null)
                        viewState.setInputFieldEnabled(isEnabled || isCompanyNumberRecent)
                        viewState.removeBytesFilterSize()
                        viewState.showUploadButtons(
                            isFileUploadEnabled && editMessageId == null
                                    && isCompanyNumberRecent && canShareFiles(chat!!)
                        )
                        updateEditApplyButton()
                        return
                    }

                    // SMS
                    chat!!.isSms() -> {
                        val isSmsEnabled = featuresHelper.isSmsEnabled()
                        viewState.showUploadButtons(
                            isSmsEnabled && isFileUploadEnabled && isSmsAvailable && canShareFiles(chat!!)
                        )
                        viewState.showButtonSend(isSmsEnabled && isSmsAvailable)
                        viewState.setInputFieldEnabled(isSmsEnabled && isSmsAvailable)
                        // SMS input is limited to 1440 bytes through the view's filter. The other
                        // branches remove that filter.
                        viewState.setBytesFilterSize(1440)
                        updateEditApplyButton()
                        return
                    }

                    // Single
                    else -> {
                        val isSingleEnabled = featuresHelper.isEnabled("features.chat.messaging.single")
                        viewState.showUploadButtons(
                            isSingleEnabled && isFileUploadEnabled && editMessageId == null && canShareFiles(chat!!)
                        )
                        viewState.showButtonSend(isSingleEnabled && editMessageId == null)
                        viewState.setInputFieldEnabled(isSingleEnabled)
                        viewState.removeBytesFilterSize()
                        updateEditApplyButton()
                        return
                    }
                }
            }
        }

        // User group or no chat yet
        val isGroupEnabled = featuresHelper.isEnabled("features.chat.messaging.group")
        // For a new chat with group messaging on and uploadEnabled false, the controls are left
        // unchanged.
        if (isGroupEnabled && isNewChat && !uploadEnabled) {
            return
        }
        val isChatAvailable = isChatAvailable(chat)
        val isEnabled = !(uploadEnabled && unsentMessages.isEmpty())
        // isChatAvailable is false for a missing chat, so evaluation stops before canShareFiles
        // reads chat with !!.
        viewState.showUploadButtons(
            isGroupEnabled && isFileUploadEnabled && isChatAvailable && editMessageId == null && canShareFiles(chat!!)
        )
        viewState.showCompanySmsMarker(null)
        // Send needs group messaging, records or membership, and no open edit.
        viewState.showButtonSend(isGroupEnabled && (isEnabled || isChatAvailable) && editMessageId == null)
        viewState.setInputFieldEnabled(isGroupEnabled && (isEnabled || isChatAvailable))
        viewState.removeBytesFilterSize()
        updateEditApplyButton()
    }

    /**
     * Reads the current upload records and recomputes the controls. It does not touch the uploads
     * strip or unsentMessages; loadUploadRecords updates both.
     */
    fun refreshInputControls(isNewChat: Boolean) {
        val observer = ConsumerSingleObserver<List<UploadFileRecord>>(
            { records -> updateInputControls(records, isNewChat) },
            { e -> logger.error(e, null) })
        chatInteractor.getAttachmentUris(chatId!!)
            .subscribeOn(Rx3Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(observer)
        subscribe(observer)
    }

    /**
     * Unregisters the chat as being interacted with. When the chat is loaded, it also marks the
     * chat INACTIVE and reports it closed, both fire-and-forget on io.
     */
    override fun detachView(view: IChatView) {
        super.detachView(view)
        interactingChatsCache.remove(chatId)
        if (chat != null) {
            updateChatStatus(ChatInteraction.Status.INACTIVE)
            val observer = CallbackCompletableObserver({ }, { })
            chatInteractor.onChatClosed(chatId)
                .subscribeOn(Rx3Schedulers.io())
                .subscribe(observer)
            subscribe(observer)
        }
    }

    /**
     * Send is enabled when no upload is in progress, the text has at most 2000 characters, and
     * there is text or an upload. For example, 2001 characters disable it, and empty text with one
     * finished upload enables it.
     */
    fun updateEditApplyButton() {
        val textCount = inputText?.length ?: 0
        val isValid = (MAX_MESSAGE_LENGTH - textCount) >= 0

        viewState.setButtonSendEnabled(
            !hasUploadsInProgress && isValid && (textCount > 0 || hasUploads)
        )

        // In edit mode the apply button needs trimmed text that differs from the original and
        // contains a non-whitespace character.
        if (editOriginalText != null) {
            val currentText = inputText
            if (currentText != null) {
                val text = currentText.toString().trim { it <= ' ' }
                var isEnabled = false
                if (editOriginalText != text) {
                    isEnabled = text.any { !Character.isWhitespace(it) }
                }
                viewState.setButtonEditApplyEnabled(isEnabled)
            }
        }
    }

    /**
     * The draft is deleted when the input is null or blank, and non-blank input keeps it. The
     * reactions release pairs with the initialize call in onFirstViewAttach.
     */
    override fun onDestroy() {
        super.onDestroy()
        if (isInjected) {
            val text = inputText
            if (text != null) {
                // a blank input leaves no draft behind
                if (text.toString().trim { it <= ' ' }.isEmpty()) {
                    val observer = chatInteractor.deleteMessageDraft(chatId).subscribe()
                    subscribe(observer)
                    draftDeleteDisposable = observer
                }
            } else {
                val observer = chatInteractor.deleteMessageDraft(chatId).subscribe()
                subscribe(observer)
                draftDeleteDisposable = observer
            }
        }
        reactionsInteractor.release()
    }

    /**
     * Finds the first incoming item that is either unread or from a company number and reports it
     * as displayed. This is skipped when the stored read position already covers that item.
     */
    fun loadUnreadMarker() {
        if (isChatAvailable(chat)) {
            var item: ChatItem? = null
            for (chatItem in chatItems.items) {
                if (chatItem.isIncoming() && (chatItem.isUnread() ||
                            chatItem.chatSubType() == ChatSubType.COMPANY_NUMBER)
                ) {
                    item = chatItem
                    break
                }
            }
            if (item != null) {
                if (attachedViews.isNotEmpty() && item.isIncoming() && (item.isUnread() ||
                            item.chatSubType() == ChatSubType.COMPANY_NUMBER)
                ) {
                    val readPosition = chatItems.state.lastReadPosition
                    // A read position of -1 means none is stored. For example, with read position
                    // 40, an item at 35 returns early and an item at 45 is sent, while a chat
                    // marked unread is sent regardless.
                    if (readPosition != -1L && !chat!!.isMarkedUnread && readPosition >= item.position) {
                        return
                    }
                    // Only the latest displayed-status request is kept.
                    RxExtensions.disposeQuietly(readMarkerObserver)
                    val isSms = chat!!.isSms()
                    val completable = chatInteractor.sendDisplayedStatus(
                        item.position,
                        item.id, chatId, isSms
                    )
                    val observer = CallbackCompletableObserver({ }, { })
                    completable.subscribe(observer)
                    subscribe(observer)
                    readMarkerObserver = observer
                }
            }
        }
    }

    /**
     * Starts two open-chat traces, and tags the loaded-history one with whether it has to wait for
     * a connection. Both are skipped when nothing was injected.
     */
    override fun onFirstViewAttach() {
        if (isInjected) {
            val helper: AnalyticsHelper = analyticsHelper
            helper.startTrace(Traces.UI_OPEN_CHAT_SHOW_CACHED_HISTORY)
            val connected = chatInteractor.isConnected()
            val traces = Traces.UI_OPEN_CHAT_AND_SHOW_LOADED_HISTORY
            val builder = Params.Builder()
            builder.putParamValue(
                ParamNames.WAITING_FOR_CONNECTION,
                if (connected) ParamValues.NO else ParamValues.YES
            )
            val params = builder.build()
            val trace = SimpleTrace(traces.traceName, params)
            // A trace with the same name that is still running is stopped before the new one
            // starts. A value of -1 from getOrDefault means no such trace is running.
            if ((helper.runningTraces.getOrDefault(trace.name, -1) as Number).toInt() != -1) {
                helper.stopTrace(trace, Params.EMPTY, false)
            }
            helper.startTrace(trace)
            // The chat of chatId (ChatPresenterCallback case 4): kept up to date; the first one starts the chat and its history.
            addDisposable((chatInteractor.observeCachedChat(chatId) as io.reactivex.rxjava3.core.Observable<Chat>)
                .subscribeOn(Rx3Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ loaded ->
                    val firstResult = chat == null
                    chat = loaded
                    // Only the first emission runs the setup. Later emissions just replace chat,
                    // because chat is no longer null by then.
                    if (firstResult) {
                        initChat()
                        subscribeToHistory()
                        subscribeToFeatures()
                        // An SMS chat takes the first answer of the SMS service lookup (ChatPresenterCallback case 2, index 9).
                        if (loaded.isSms()) addDisposable((chatInteractor.observeSmsEnabled() as io.reactivex.rxjava3.core.Observable<Boolean>).take(1)
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe({ isSmsAvailable = it; refreshInputControls(false) }, { e -> logger.error(e, null) }))
                        // A company SMS chat waits for the group it sends from (ChatPresenterCallback case 1, index 19).
                        if (loaded.isCompanySms()) loadSmsGroup()
                    }
                }, { e -> logger.error(e, null) }))
        }
        if (isInjected) {
            reactionsInteractor.initialize()
        }
    }

    /**
     * Shows the position of the current result counting from 1, so the third of eight results
     * shows as 3 of 8. Nothing is shown when the message is not among the results.
     */
    fun updateSearchCounter(showButtons: Boolean) {
        val currentMessage = currentSearchMessage
        val results = searchResults
        val messageIndex =
            if (results.isEmpty() || currentMessage == null) -1
            else try {
                // indexOf compares with equals, so the current message must equal one of the
                // stored results.
                results.indexOf(currentMessage)
            } catch (e: IndexOutOfBoundsException) {
                logger.error(e, null)
                -1
            }
        if (messageIndex != -1) {
            val messageNumber = messageIndex + 1
            viewState.updateSearchResults(
                messageNumber, searchResults.size,
                highlighted, showButtons
            )
        }
    }

    /**
     * Stores the records, shows or hides the uploads strip, and then recomputes the controls from
     * the same list.
     */
    fun loadUploadRecords() {
        val observer = ConsumerSingleObserver<List<UploadFileRecord>>(
            { records ->
                unsentMessages = records
                // The uploads strip (ChatResultConsumer case 16): hidden with no records, else it shows them in order.
                viewState.showUploadsLayout(records.isNotEmpty())
                if (records.isNotEmpty()) {
                    // Each record becomes a UI row keyed by its uid as text, carrying its mapped
                    // status, progress and state.
                    viewState.setUploads(records.map { UiUploadFileRecord(it.uid.toString(), it.fileName, attachmentsMapper.toUiStatus(it.loadStatus), it.loadStatus.progress, it.loadStatus.state, null) })
                }
                updateInputControls(records, false)
            },
            { e -> logger.error(e, null) })
        chatInteractor.getAttachmentUris(chatId!!)
            .subscribeOn(Rx3Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(observer)
        subscribe(observer)
    }

    /**
     * Only an active load is disposed. The view then gets an empty LoadingProgress.
     */
    fun cancelChunkLoading() {
        val observer = historyLoadObserver
        if (RxExtensions.isActive(observer)) {
            RxExtensions.disposeQuietly(observer)
            viewState.updateLoadingProgress(LoadingProgress())
        }
    }

    /**
     * Observes the messages that have not been sent yet.
     */
    fun checkNotSentMessages() {
        // Watches the ids of the messages currently held in the list. Only the newest watch is
        // kept, and each emission re-renders the list in place.
        logger.info("[ChatPresenter.checkNotSentMessages]")
        RxExtensions.disposeQuietly(chunkLoadObserverDisposable)
        val observer = LambdaObserver<Any?>(
            { viewState.prepareChatItemsAndKeepPosition(chatItems.items) },
            { e -> logger.error(e, null) },
            Functions.EMPTY_ACTION,
            Functions.emptyConsumer()
        )
        // The keys are read once, at subscription time, so messages added later are not part of
        // this watch.
        chatInteractor.observeNotSentMessages(chatItems.state.messages.keys)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(observer)
        subscribe(observer)
        chunkLoadObserverDisposable = observer
    }

    /**
     * The failure of loadHistoryChunk when the first connection status reports no connection.
     */
    class NotConnectedException : IOException("not connected")

    companion object {
        /**
         * The character limit checked by updateEditApplyButton.
         */
        private const val MAX_MESSAGE_LENGTH = 2000

        /** A message's actions, as the message_actions bar orders them (ChatFragmentClickListener types 5-9). */
        @JvmField
        val MESSAGE_ACTIONS = listOf(R.string.chat_action_reply, R.string.chat_action_edit, R.string.chat_action_copy, R.string.chat_action_forward, R.string.chat_action_delete)

        /**
         * Duplicate ids collapse into one entry, and messages without an id together add a single
         * null.
         */
        @JvmStatic
        fun messageIds(messages: List<Message>): HashSet<String?> {
            val ids = HashSet<String?>(messages.size)
            for (message in messages) {
                ids.add(message.id)
            }
            return ids
        }

        /**
         * Logs the error, stops the search progress and refreshes the counter. It then warns of a
         * too-short query on IllegalArgumentException, or reports a general search failure for any
         * other error.
         */
        @JvmStatic
        fun handleSearchError(presenter: ChatPresenter, error: Throwable) {
            presenter.logger.error(error, AppFeature.User.Messaging.Search)
            presenter.viewState.setSearchInProgress(false)
            presenter.updateSearchCounter(false)
            if (error is IllegalArgumentException) {
                presenter.viewState.showSearchStringWarning(R.string.search_string_too_short)
            } else {
                presenter.viewState.showChatOperationError(R.string.search_in_chat_failed)
            }
        }
    }
}

/*
 * Composes the messaging, chat, attachment, draft and contact repositories and the messaging use
 * cases into reactive streams for one chat screen at a time. Outgoing messages are stored in the
 * chat's local history before they are sent, and loaded history pages are saved locally before
 * they reach the caller. Three publish subjects carry upload records, reset attachments and search
 * queries to observers. Two per-jid stream caches hold shared chat and chat-event streams until
 * resetChatState drops them. Uploads are tracked under the chat jid and the record uid, so
 * cancelAttachmentUpload and retryAttachmentUpload must receive that same pair to reach a running
 * upload.
 */
package net.evvotec.sip.domain.interactors.messaging

import android.content.Context
import android.content.Intent
import android.net.Uri
import androidx.work.WorkManager
import io.reactivex.rxjava3.core.CompletableSource
import io.reactivex.rxjava3.core.Maybe
import io.reactivex.rxjava3.core.Single
import io.reactivex.rxjava3.core.SingleSource
import io.reactivex.rxjava3.functions.Function
import io.reactivex.rxjava3.functions.Action
import io.reactivex.rxjava3.internal.functions.Functions
import io.reactivex.rxjava3.internal.observers.CallbackCompletableObserver
import io.reactivex.rxjava3.internal.operators.completable.CompletableAndThenCompletable
import io.reactivex.rxjava3.internal.operators.completable.CompletableDefer
import io.reactivex.rxjava3.internal.operators.completable.CompletableFromAction
import io.reactivex.rxjava3.internal.operators.completable.CompletableFromSingle
import io.reactivex.rxjava3.internal.operators.completable.CompletableOnErrorComplete
import io.reactivex.rxjava3.internal.operators.completable.CompletableSubscribeOn
import io.reactivex.rxjava3.internal.operators.mixed.SingleFlatMapObservable
import io.reactivex.rxjava3.internal.operators.observable.ObservableDoOnLifecycle
import io.reactivex.rxjava3.internal.operators.observable.ObservableFilter
import io.reactivex.rxjava3.internal.operators.observable.ObservableFlatMapCompletableCompletable
import io.reactivex.rxjava3.internal.operators.observable.ObservableFlatMapSingle
import io.reactivex.rxjava3.internal.operators.observable.ObservableMap
import io.reactivex.rxjava3.internal.operators.observable.ObservableSubscribeOn
import io.reactivex.rxjava3.internal.operators.observable.ObservableThrottleFirstTimed
import io.reactivex.rxjava3.internal.operators.single.SingleDefer
import io.reactivex.rxjava3.internal.operators.single.SingleDelayWithCompletable
import io.reactivex.rxjava3.internal.operators.single.SingleDoOnError
import io.reactivex.rxjava3.internal.operators.single.SingleDoOnSuccess
import io.reactivex.rxjava3.internal.operators.single.SingleFlatMap
import io.reactivex.rxjava3.internal.operators.single.SingleFlatMapCompletable
import io.reactivex.rxjava3.internal.operators.single.SingleMap
import io.reactivex.rxjava3.internal.operators.single.SingleOnErrorReturn
import io.reactivex.rxjava3.internal.operators.single.SingleSubscribeOn
import io.reactivex.rxjava3.schedulers.Schedulers
import io.reactivex.rxjava3.subjects.PublishSubject
import java.io.File
import java.util.Collections
import java.util.Optional
import java.util.UUID
import java.util.concurrent.TimeUnit
import net.evvotec.sip.data.datasource.db.DbDeferredAction
import net.evvotec.sip.data.datasource.storages.IGlobalStorage
import net.evvotec.sip.data.datasource.storages.cache.IInteractingChatsCache
import net.evvotec.sip.data.datasource.xmpp.wrappers.EmitterSubscriber
import net.evvotec.sip.data.model.messaging.mapper.XmppLibMessageDataMapper
import net.evvotec.sip.data.repository.contacts.newcontacts.ContactsCache
import net.evvotec.sip.data.model.messaging.db.ChatSubType
import net.evvotec.sip.data.repository.messaging.AttachmentTask
import net.evvotec.sip.data.repository.messaging.ChatMessageFunction
import net.evvotec.sip.data.repository.messaging.DraftUpdateFunction
import net.evvotec.sip.domain.model.messaging.Chat
import net.evvotec.sip.domain.model.messaging.ChatInteraction
import net.evvotec.sip.domain.model.messaging.ChatMessageDraft
import net.evvotec.sip.domain.model.messaging.ChatMode
import net.evvotec.sip.domain.model.messaging.ChatWithContact
import net.evvotec.sip.domain.model.messaging.Direction
import net.evvotec.sip.domain.model.messaging.Message
import net.evvotec.sip.domain.model.messaging.MessageHistoryContext
import net.evvotec.sip.domain.model.messaging.MessageHistoryResult
import net.evvotec.sip.domain.model.messaging.MessageReply
import net.evvotec.sip.domain.model.messaging.MessageStatus
import net.evvotec.sip.domain.model.messaging.MessageStatusUpdate
import net.evvotec.sip.domain.model.messaging.MessageSubType
import net.evvotec.sip.domain.model.messaging.MessageWithContact
import net.evvotec.sip.domain.model.messaging.attachments.LoadFileStatus
import net.evvotec.sip.domain.model.messaging.attachments.MessageAttachment
import net.evvotec.sip.domain.model.messaging.attachments.UploadFileRecord
import net.evvotec.sip.domain.repository.contacts.newcontacts.IContactRepository
import net.evvotec.sip.domain.repository.contacts.newcontacts.IContactsCacheProvider
import net.evvotec.sip.domain.repository.developer.settings.IAppConfigRepository
import net.evvotec.sip.domain.repository.messaging.IAttachmentsRepository
import net.evvotec.sip.domain.repository.messaging.IChatChunksRepositoryProxy
import net.evvotec.sip.domain.repository.messaging.IChatMessageDraftRepository
import net.evvotec.sip.domain.repository.messaging.IChatMuteStatusRepository
import net.evvotec.sip.domain.repository.messaging.IChatPinStatusRepository
import net.evvotec.sip.domain.repository.messaging.IChatRepository
import net.evvotec.sip.domain.repository.messaging.ILocalFilesRepository
import net.evvotec.sip.domain.repository.messaging.IMessagingRepository
import net.evvotec.sip.domain.repository.notifications.IMessageNotificationsRepository
import net.evvotec.sip.domain.usecase.AddContactsToEmptyNameChatUseCase
import net.evvotec.sip.domain.usecase.ApplyParticipantRestrictionsToChatUseCase
import net.evvotec.sip.domain.usecase.GetChatMessageDraftUseCase
import net.evvotec.sip.domain.usecase.GetOrCreateChatUseCase
import net.evvotec.sip.domain.usecase.GetOrCreateOrRequestChatUseCase
import net.evvotec.sip.domain.usecase.GetSingleContactByJidUseCase
import net.evvotec.sip.domain.usecase.IsSmsEnabledUseCase
import net.evvotec.sip.domain.usecase.ObserveCompanySmsGroupRemovedUseCase
import net.evvotec.sip.domain.usecase.ObserveXmppAuthenticationChangesUseCase
import net.evvotec.sip.domain.usecase.ProcessChatDeletedEventUseCase
import net.evvotec.sip.domain.usecase.SetMarkAsUnreadSignUseCase
import net.evvotec.sip.domain.usecase.SetMuteChatUseCase
import net.evvotec.sip.ui.mvp.model.chat.ReplyItem
import net.evvotec.sip.ui.service.messaging.ResendMessagesWorker
import net.evvotec.sip.utils.cache.SharedObservableCache
import net.evvotec.sip.utils.extensions.toCompletable
import net.evvotec.sip.utils.extensions.toObservable
import net.evvotec.sip.utils.extensions.toRxJava1Completable
import net.evvotec.sip.utils.extensions.toRxJava1Single
import net.evvotec.sip.utils.extensions.toSingleDeferred
import net.evvotec.sip.utils.log.LogHelper
import net.evvotec.sip.utils.rx.Rx3Schedulers
import net.evvotec.sip.utils.rx.RxSchedulers
import net.evvotec.sipdata.utils.TextUtil
import net.evvotec.sipdata.utils.log.AppFeature
import net.evvotec.sipdata.utils.log.AppSoftwareLevel
import net.evvotec.sipdata.utils.log.Logger
import net.evvotec.sipdata.utils.log.LoggerFactory
import rx.Completable
import rx.Observable
import rx.Observer
import rx.functions.Action1
import rx.Subscription
import rx.internal.operators.CompletableFromEmitter
import rx.internal.operators.OperatorOnErrorResumeNextViaFunction
import rx.internal.util.UtilityFunctions

/**
 * This class composes the messaging repositories and use cases into Rx streams. Most methods
 * return cold streams that do nothing until subscribed. uploadFile, downloadAttachment and
 * markAllChatsAsRead instead subscribe during the call. Version-1 and version-3 Rx types are
 * mixed, and conversions go through the RxExtensions conversions.
 */
open class ChatInteractor(
    @JvmField val context: Context,
    @JvmField val messagingRepository: IMessagingRepository,
    @JvmField val chatRepository: IChatRepository,
    @JvmField val chatChunksRepository: IChatChunksRepositoryProxy,
    @JvmField val contactRepository: IContactRepository,
    @JvmField val messageNotificationsRepository: IMessageNotificationsRepository,
    @JvmField val globalStorage: IGlobalStorage,
    @JvmField val interactingChatsCache: IInteractingChatsCache,
    @JvmField val localFilesRepository: ILocalFilesRepository,
    @JvmField val attachmentsRepository: IAttachmentsRepository,
    @JvmField val appConfigRepository: IAppConfigRepository,
    @JvmField val chatMessageDraftRepository: IChatMessageDraftRepository,
    @JvmField val attachmentValidator: IAttachmentValidator,
    @JvmField val chatMuteStatusRepository: IChatMuteStatusRepository,
    @JvmField val xmppLibMessageDataMapper: XmppLibMessageDataMapper,
    @JvmField val observeXmppAuthenticationChangesUseCase: ObserveXmppAuthenticationChangesUseCase,
    @JvmField val getOrCreateChatUseCase: GetOrCreateChatUseCase,
    @JvmField val getOrCreateOrRequestChatUseCase: GetOrCreateOrRequestChatUseCase,
    @JvmField val addContactsToEmptyNameChatUseCase: AddContactsToEmptyNameChatUseCase,
    @JvmField val applyParticipantRestrictionsToChatUseCase: ApplyParticipantRestrictionsToChatUseCase,
    @JvmField val chatPinStatusRepository: IChatPinStatusRepository,
    @JvmField val isSmsEnabledUseCase: IsSmsEnabledUseCase,
    @JvmField val getSingleContactByJidUseCase: GetSingleContactByJidUseCase,
    @JvmField val observeCompanySmsGroupRemovedUseCase: ObserveCompanySmsGroupRemovedUseCase,
    @JvmField val setMuteChatUseCase: SetMuteChatUseCase,
    @JvmField val getChatMessageDraftUseCase: GetChatMessageDraftUseCase,
    @JvmField val setMarkAsUnreadSignUseCase: SetMarkAsUnreadSignUseCase,
    @JvmField val contactsCacheProvider: IContactsCacheProvider,
    @JvmField val processChatDeletedEventUseCase: ProcessChatDeletedEventUseCase,
) : IChatInteractor {

    // Logger for the domain level and the messaging feature; error callbacks,
    // cancelAttachmentUpload, downloadAttachment, checkParticipants and the compression observer
    // all write to it.
    @JvmField val logger: Logger = LoggerFactory.getLogger(AppSoftwareLevel.Domain, AppFeature.User.Messaging)

    // Wraps the same logger; sendDisplayedStatus uses its completable transformer to log that
    // status stream under the method's tag.
    @JvmField val logHelper = LogHelper(logger)

    // Every record passed to uploadFile is pushed here when the call starts, and again once a
    // finished upload's stored record has been removed. As a PublishSubject it replays nothing, so
    // an observer sees only the records pushed after it subscribes.
    @JvmField val messageSubject: PublishSubject<UploadFileRecord> = PublishSubject.create()

    // Receives attachments whose loading was reset by resetAttachmentLoading.
    // observeAttachmentUpdates returns this subject itself, so anyone holding it can also push
    // into it.
    @JvmField val attachmentSubject: PublishSubject<MessageAttachment> = PublishSubject.create()

    // Holds trimmed search patterns from onSearchQueryChanged; observeSearchQueries reads them
    // through a time throttle.
    @JvmField val searchSubject: PublishSubject<String> = PublishSubject.create()

    // Per-jid shared chat streams built by ChatStreamFunction with index 0; observeCachedChat
    // reads an entry and resetChatState removes it.
    @JvmField val chatCache = SharedObservableCache<String, Any>(ChatStreamFunction(this, 0))

    // Same keying as chatCache, but its streams come from ChatStreamFunction with index 1;
    // observeCachedChatEvents reads them and resetChatState drops them together with the chat
    // entry.
    @JvmField val chatEventsCache = SharedObservableCache<String, Any>(ChatStreamFunction(this, 1))

    final override fun clear() {
    }

    /**
     * Uploads the file of the given record unless it already has an upload.
     *
     * @param chatJid chat's jid
     * @param record  upload file record
     */
    fun uploadFile(chatJid: String, record: UploadFileRecord) {
        // The record is published before the guard below, so a repeated call for a record that is
        // already uploading still pushes it to upload observers again.
        messageSubject.onNext(record)
        // uploadSubscription is the only guard against a second upload of the same record. It is
        // set after the chain is subscribed, so a record uploads at most once per interactor that
        // holds it.
        if (record.uploadSubscription == null) {
            // The repository's upload step for the record. The chain assembled below uses andThen,
            // so nothing from the target lookup runs until this completable completes, and its
            // failure goes straight to the error callback.
            val completable: Completable = attachmentsRepository.uploadRecord(record)
            // Sending needs a live connection, so the chain first waits for awaitConnection. It
            // then resolves the upload target through getUploadTarget and flattens that result
            // through AttachmentUploadMapper with index 1 into a stream.
            val observable = messagingRepository.awaitConnection().toRxJava1Completable().andThen(getUploadTarget(chatJid))
                .flatMapObservable<Any>(AttachmentUploadMapper(this, record, 1).typed())
            // Each item from the target stream then passes in turn through two single-producing
            // steps, both bound to this chat: ChatInteractorAction with index 4, then
            // IndexedLambda with index 8, which also receives the record.
            val jidCallbacks = ChatInteractorAction(this, chatJid, 4)
            val observable1 = observable.flatMapSingle<Any>(jidCallbacks.typed())
            val uploadLambda = IndexedLambda(8, this, chatJid, record)
            // Errors inside the chain are turned by AttachmentUploadMapper with index 3 into a
            // final value, so they end the stream as an emission rather than as an error. Only a
            // failure of the first upload step or of the steps after that recovery reaches the
            // error callback.
            val subscription: Subscription = completable.andThen(
                observable1.flatMapSingle<Any>(uploadLambda.typed())
                    .flatMap<Any>(AttachmentUploadMapper(this, record, 2).typed())
                    .onErrorReturn(AttachmentUploadMapper(this, record, 3).typed())
                    // The uploaded file's message goes to the chat once, when its record is first loaded
                    // (UploadedMessageSender); the stored record is then removed, which ends it in the uploads strip.
                    .takeUntil { (it as UploadFileRecord).loadStatus.state == LoadFileStatus.LoadState.LOADED }
                    .concatMap<Any> { uploaded ->
                        if ((uploaded as UploadFileRecord).loadStatus.state == LoadFileStatus.LoadState.LOADED) {
                            // As sendMessage does, the file's message is stored in the user's own chat first, then sent under the same id.
                            val message = ownMessage(chatJid, uploaded.fileName)
                                .also { it.attachment = MessageAttachment(uploaded.uid.toString(), uploaded.fileName, uploaded.fileSize, uploaded.mimeType, LoadFileStatus(), 0, 0, uploaded.slot?.url?.toString()) }
                            // The insert's single result is dropped, and only its completion lets
                            // the send start. Because takeUntil passes the LOADED record itself
                            // and then completes, this branch runs once for each upload.
                            chatRepository.insertMessage(message.senderJid, message).ignoreElement().toRxJava1Completable()
                                .andThen(UploadedMessageSender(chatJid, message.id, this, null, net.evvotec.sip.utils.messaging.JidUtils.isGroupJid(chatJid)).call(uploaded) as Completable)
                                // retryUpload removes the stored record, then unsubscribes this upload (tracked under its uid): it runs
                                // on a subscription of its own, and the record is published once removed, so the strip reloads without it.
                                .andThen(Completable.fromAction { attachmentsRepository.retryUpload(uploaded).subscribe { messageSubject.onNext(uploaded) } }).toObservable<Any>()
                        } else Observable.just<Any>(uploaded)
                    }
            )
                .subscribeOn(RxSchedulers.background())
                .subscribe(
                    Action1<Any> { ChatInteractorAction(this, chatJid, 5).accept(it) },
                    Action1<Throwable> { AttachmentUploadMapper(this, record, 4).accept(it) }
                )
            // The subscription is stored under the chat jid and the record's uid as a string, which
            // is the same key that cancelAttachmentUpload and retryAttachmentUpload receive.
            attachmentsRepository.trackUploadProgress(chatJid, record.uid.toString(), subscription)
            // The record keeps the subscription it started, and the guard above reads it to skip
            // later calls for the same record.
            record.uploadSubscription = subscription
        }
    }

    // The chat's chunk stream, with each emission passed through MessagingResultMapper with index
    // 4.
    final override fun observeChatChunks(chatJid: String): ObservableMap<*, *> {
        val observable = chatChunksRepository.observeChunks(chatJid)
        val mapper = MessagingResultMapper(4)
        return ObservableMap(observable, mapper)
    }

    // Finds the stored message that holds the attachment's url, then maps it with
    // ChatMessageFunction with index 5, bound to this attachment and message. fillAttachments
    // calls it both for a message's own attachment and for the attachment of the message it
    // replies to.
    fun fillAttachment(message: Message, attachment: MessageAttachment): SingleMap<*, *> {
        val url = attachment.url
        val single = chatRepository.findByAttachmentUrl(url)
        val lambda = ChatMessageFunction(5, this, attachment, message)
        return SingleMap(single, lambda)
    }

    // Reads the per-jid event stream. The same jid gets the cached entry until resetChatState
    // removes it.
    final override fun observeCachedChatEvents(jid: String): io.reactivex.rxjava3.core.Observable<*> {
        return chatEventsCache.get(jid)
    }

    // Loads all chats and flattens them into a stream with MessagingResultMapper index 0. Each
    // item becomes a completable through ChatInteractorSwitchFunction index 1, bound to the jid.
    // Errors are not delayed, so the first failing item ends the whole run, and that error goes to
    // ChatInteractorHandler index 0. The returned observer is the live subscription, and disposing
    // it stops the remaining work.
    final override fun markAllChatsAsRead(jid: String): CallbackCompletableObserver {
        val chats = chatRepository.getAllChats()
        val flatMapper = MessagingResultMapper(0)
        val observable = SingleFlatMapObservable<Any, Any>(chats, flatMapper.typed())
        val completableMapper = ChatInteractorSwitchFunction(this, jid, 1)
        val completable: io.reactivex.rxjava3.core.Completable =
            ObservableFlatMapCompletableCompletable<Any>(observable, completableMapper.typed(), false)
        val onError = ChatInteractorHandler(this, 0)
        val observer = CallbackCompletableObserver(onError.typed(), Functions.EMPTY_ACTION)
        completable.subscribe(observer)
        return observer
    }

    // The chat's outgoing attachments are mapped with the given text by ChatInteractorAction index
    // 3. Deferral means the repository is not queried until the single is subscribed.
    final override fun loadChatAttachments(chatJid: String, text: String): SingleDefer<*> {
        return attachmentsRepository.getOutgoingAttachments(chatJid).map<Any>(ChatInteractorAction(this, text, 3).typed()).toSingleDeferred()
    }

    final override fun resetChatState(chatJid: String): CompletableFromAction {
        // The chat's shared streams are dropped, so the next observer loads its state afresh.
        val action = Action { chatCache.remove(chatJid); chatEventsCache.remove(chatJid) }
        // The removal happens on subscription, not at call time, so nothing is dropped until the
        // completable runs.
        return CompletableFromAction(action)
    }

    // Invalid input comes back as an error single rather than a thrown exception, so the caller
    // sees it in onError; both null and "" are rejected.
    final override fun fetchChatHistory(chatJid: String?): Single<*> {
        if (TextUtil.isEmpty(chatJid)) {
            return Single.error<Any>(IllegalArgumentException("The 'chatJid' is null or empty"))
        }
        // One configured limit sizes the fetch and is also given to the sorter that maps the
        // result.
        val limit = appConfigRepository.getHistoryLimit()
        val single = messagingRepository.fetchMessages(limit, chatJid)
        // HistoryResultSorter gets the same limit with index 0; searchMessages uses the same class
        // with index 1.
        val mapper = HistoryResultSorter(limit, 0)
        val map = SingleMap<Any, Any>(single, mapper)
        val onError = ChatInteractorHandler(this, 1)
        return SingleDoOnError(map, onError.typed())
    }

    // Resolves the stored path to a file and asks the attachments repository for the URI used to
    // share it; the result may be null.
    final override fun getShareFileUri(path: String): Uri? {
        val file = localFilesRepository.getFile(path)
        return attachmentsRepository.getUriForFile(file)
    }

    // Gets or creates the chat on the background scheduler, then turns it into a stream with
    // ChatInteractorSwitchFunction index 4. The outer subscribeOn also moves subscription to the
    // whole flattened stream onto the background.
    final override fun observeChat(chatJid: String): ObservableSubscribeOn<*> {
        val chat = getOrCreateChat(chatJid)
        val mapper = ChatInteractorSwitchFunction(this, chatJid, 4)
        return ObservableSubscribeOn(SingleFlatMapObservable<Any, Any>(chat.typed(), mapper.typed()), Rx3Schedulers.background())
    }

    // The limit is read before the checks, and the checks run in order. For example, a reply item
    // with a message id and a configured limit of 0 fails with the limit message, while an empty
    // id fails first whatever the limit is. Valid input loads the history around the reply and
    // flattens it with ChatInteractorMapper index 15.
    final override fun loadReplyPage(chatJid: String, mode: ChatMode, replyItem: ReplyItem): Single<*> {
        val limit = appConfigRepository.getHistoryLimit()
        if (TextUtil.isEmpty(replyItem.messageId)) {
            return Single.error<Any>(IllegalArgumentException("Reply message 'uid' must be not null or empty."))
        }
        if (limit <= 0) {
            return Single.error<Any>(IllegalArgumentException("The 'limit' must be positive number"))
        }
        val single = messagingRepository.loadHistoryAround(chatJid, mode, replyItem, limit)
        val mapper = ChatInteractorMapper(this, 15)
        val single1 = SingleFlatMap<Any, Any>(single, mapper.typed()).compose<Any>(ChatInteractorHandler(this, 3).typed())
        val onError = ChatInteractorHandler(this, 8)
        return SingleDoOnError(single1, onError.typed())
    }

    // The draft lookup is followed by ChatInteractorSwitchFunction index 0, and every error is
    // swallowed through alwaysTrue, so a missing draft or a failed restore still completes
    // normally.
    final override fun restoreMessageDraft(chatJid: String): CompletableOnErrorComplete {
        val draft = getChatMessageDraftUseCase.execute(chatJid)
        val mapper = ChatInteractorSwitchFunction(this, chatJid, 2)
        return CompletableOnErrorComplete(SingleFlatMapCompletable<Any>(draft.typed(), mapper.typed()), Functions.alwaysTrue())
    }

    // Loads the newest page with the configured limit. The page is saved with complete set to true
    // before MultiModeSingleTransformer receives it with a null message id and LAST_PAGE.
    final override fun loadLastPage(chatJid: String, mode: ChatMode): Single<*> {
        val limit = appConfigRepository.getHistoryLimit()
        val single = messagingRepository.loadLatestHistory(chatJid, mode, limit)
            .compose<Any>(ChatInteractorHandler(this, 2).typed()).compose<Any>(ChatInteractorHandler(this, 1).typed())
        // Passing true marks this stored page as the last one. loadPage passes false for the same
        // save.
        val mapper = Function<Any, SingleSource<Any>> { saveHistoryPage(chatJid, it, true) }
        val single1 = SingleFlatMap<Any, Any>(single, mapper)
        val direction = Direction.LAST_PAGE
        return single1.compose<Any>(MultiModeSingleTransformer(this, chatJid, null, direction).typed())
            .compose<Any>(ChatInteractorHandler(this, 0).typed())
    }

    // Filters the shared upload subject down to this chat's records using MessagePredicate index
    // 2; records pushed before subscription are not replayed.
    final override fun observeUploadRecords(chatJid: String): ObservableFilter<*> {
        val predicate = MessagePredicate(chatJid, 2)
        return ObservableFilter(messageSubject, predicate)
    }

    // Errors are logged but still reach the subscriber, because doOnError does not swallow them.
    final override fun cancelAttachmentUpload(chatJid: String, recordId: String): Completable {
        // The stopped upload's record is dropped; nothing is uploaded again.
        return attachmentsRepository.stopUpload(chatJid, recordId).toCompletable()
            .doOnError { logger.error(it, null, null) }
    }

    // The limit is read first. The checks run in order, so null message, then empty uid, then a
    // limit of zero or less. The loaded context is flattened with MessageHistoryContextMapper
    // index 0, bound to the message, and the result is then composed with ChatInteractorHandler
    // index 3.
    final override fun getMessageContexts(message: Message?): Single<*> {
        val limit = appConfigRepository.getHistoryLimit()
        if (message == null) {
            return Single.error<Any>(IllegalArgumentException("The 'message' is null"))
        }
        if (TextUtil.isEmpty(message.uid)) {
            return Single.error<Any>(IllegalArgumentException("Message 'uid' must be not null or empty."))
        }
        if (limit <= 0) {
            return Single.error<Any>(IllegalArgumentException("The 'limit' must be positive number"))
        }
        val single = messagingRepository.loadContext(message, limit)
        val mapper = MessageHistoryContextMapper(this, message, 0)
        val single1 = SingleFlatMap<Any, Any>(single, mapper.typed()).compose<Any>(ChatInteractorHandler(this, 3).typed())
        val onError = ChatInteractorHandler(this, 6)
        return SingleDoOnError(single1, onError.typed())
    }

    // All incoming messages are filtered down to this chat by MessagePredicate index 1, with
    // subscription on the background scheduler.
    final override fun observeChatMessages(chatJid: String): ObservableSubscribeOn<*> {
        val observable = messagingRepository.observeIncomingMessages()
        val predicate = MessagePredicate(chatJid, 1)
        return ObservableSubscribeOn(ObservableFilter(observable, predicate), Rx3Schedulers.background())
    }

    // Each jid is flattened through ChatInteractorMapper index 16. flatMap merges the inner
    // streams, so emissions from different chats interleave. An empty set completes at once.
    // ChatInteractorHandler index 10 runs on subscribe, and disposal does nothing extra.
    final override fun observeChatInteractions(chatJids: Set<*>): ObservableDoOnLifecycle<*> {
        val observable = io.reactivex.rxjava3.core.Observable.fromIterable(chatJids.typed<Iterable<Any>>())
            .flatMap<Any>(ChatInteractorMapper(this, 16).typed())
        val onSubscribe = ChatInteractorHandler(this, 10)
        val onDispose: Action = Functions.EMPTY_ACTION
        return ObservableDoOnLifecycle(observable, onSubscribe.typed(), onDispose)
    }

    // Reads the per-jid chat stream; removal happens only in resetChatState.
    final override fun observeCachedChat(jid: String): io.reactivex.rxjava3.core.Observable<*> {
        return chatCache.get(jid)
    }

    // Message updates are filtered to this chat by MessagePredicate index 4, then mapped by
    // MessagingResultMapper index 5.
    final override fun observeChatChanges(chatJid: String): ObservableSubscribeOn<*> {
        val observable = messagingRepository.observeMessageUpdates()
        val predicate = MessagePredicate(chatJid, 4)
        val filter = ObservableFilter(observable, predicate)
        val mapper = MessagingResultMapper(5)
        return ObservableSubscribeOn(ObservableMap(filter, mapper), Rx3Schedulers.background())
    }

    // The draft stream is converted to a version-3 Observable and subscribed on the background
    // scheduler.
    final override fun observeDraftChanges(): ObservableSubscribeOn<*> {
        val observable = chatMessageDraftRepository.observeDrafts()
        return ObservableSubscribeOn(observable.toObservable(), Rx3Schedulers.background())
    }

    // Any error, including a record that can't be found under this chat and id, ends in plain
    // completion through onErrorComplete.
    final override fun retryAttachmentUpload(chatJid: String, recordId: String): Completable {
        return attachmentsRepository.getOutgoingAttachment(chatJid, recordId)
            .flatMapCompletable(ChatInteractorHandler(this, 3).typed())
            .onErrorComplete()
    }

    final override fun sendMessage(
        chatJid: String,
        messageBody: String?,
        pendingAttachments: ArrayList<*>,
        reply: MessageReply?
    ): SingleFlatMapCompletable<*> {
        // The chat is loaded with the contact repository's current-user jid, while the stored
        // copy's sender is the messaging account jid from ownMessage.
        val ownJid = contactRepository.getCurrentUserDelegate().getCurrentUserJid()
        val chat = chatRepository.loadChatByJid(chatJid, ownJid)
        // The message is stored in the chat's own history first, then sent under the same id. One that can't go
        // (no connection) is stored as not sent and its resend queued, as a failed quick reply's is (ResendMessagesWorker).
        val sender = Function<Chat, io.reactivex.rxjava3.core.Completable> { loaded ->
            val message = ownMessage(loaded.jid, messageBody.orEmpty()).also { it.reply = reply }
            // The stored copy and the sent message share one id and one timestamp, so later status
            // updates match both. Group chats and company SMS chats are sent with the first flag
            // set. If sending fails, NOT_SENT is saved and a resend is scheduled only after that
            // save completes. The original error is then re-emitted, so the caller still sees the
            // failure. If the save itself fails, its error replaces the original and no resend is
            // scheduled.
            chatRepository.insertMessage(message.senderJid, message).ignoreElement().andThen(CompletableFromAction { messagingRepository.sendMessage(loaded.isGroupChat || loaded.isCompanySms(), loaded.jid, message.id, messageBody, message.timestamp, null, reply, pendingAttachments, null) }
                .onErrorResumeNext { e -> chatRepository.saveStatusUpdate(MessageStatusUpdate(message.id, loaded.jid, MessageStatus.NOT_SENT, message.timestamp, false))
                    .doOnComplete { ResendMessagesWorker.scheduleResend(WorkManager.getInstance(context)) }.andThen(io.reactivex.rxjava3.core.Completable.error(e)) })
        }
        // The chat load must succeed before anything is stored or sent; if the load fails, the
        // completable fails and nothing is written.
        return SingleFlatMapCompletable<Any>(chat, sender.typed())
    }

    /** The user's message [body] in [chatJid] under a new id; its sender is the messaging account, known before the user's own contact is. */
    private fun ownMessage(chatJid: String, body: String) =
        Message(null, chatJid, UUID.randomUUID().toString(), System.currentTimeMillis(), messagingRepository.getOwnJid(), body, true, ChatSubType.REGULAR, MessageSubType.REGULAR)

    // Reads stored messages of the chat from the timestamp on, capped by the configured history
    // limit, with the SMS flag and the current user's jid. The result is composed with
    // ChatInteractorHandler index 0.
    final override fun loadMessagesSince(timestamp: Long, chatJid: String, isSms: Boolean): Single<*> {
        return chatRepository.getMessages(
            chatJid,
            timestamp,
            appConfigRepository.getHistoryLimit(),
            isSms,
            contactRepository.getCurrentUserDelegate().getCurrentUserJid()
        ).compose<Any>(ChatInteractorHandler(this, 0).typed())
    }

    // Delegates directly to the participant-restriction use case with the chat and participants
    // unchanged.
    final override fun applyParticipantRestrictions(chat: ChatWithContact, participants: List<*>): Single<*> {
        return applyParticipantRestrictionsToChatUseCase.execute(chat, participants)
    }

    // Loads the chat the same way as sendMessage. MessageSendMapper then receives the caller's
    // uid, body, attachments and SMS flag, so this path stores no local copy of its own.
    final override fun sendMessageWithAttachments(
        isSms: Boolean,
        messageBody: String?,
        messageUid: String?,
        chatJid: String,
        pendingAttachments: List<*>
    ): SingleFlatMapCompletable<*> {
        val ownJid = contactRepository.getCurrentUserDelegate().getCurrentUserJid()
        val chat = chatRepository.loadChatByJid(chatJid, ownJid)
        val sender = MessageSendMapper(messageUid, messageBody, pendingAttachments, this, isSms)
        return SingleFlatMapCompletable<Any>(chat, sender.typed())
    }

    // Uses the contact repository's current-user jid, the same one sendMessage and syncChat use to
    // load a chat.
    final override fun loadChat(chatJid: String): Single<*> {
        val ownJid = contactRepository.getCurrentUserDelegate().getCurrentUserJid()
        return chatRepository.loadChatByJid(chatJid, ownJid)
    }

    final override fun getContactByJid(jid: String): Single<*> {
        return getSingleContactByJidUseCase.execute(jid)
    }

    // Flattens the draft lookup through ChatInteractorMapper index 6.
    final override fun getMessageDraft(chatJid: String): SingleFlatMap<*, *> {
        val draft = getChatMessageDraftUseCase.execute(chatJid)
        val mapper = ChatInteractorMapper(this, 6)
        return SingleFlatMap<Any, Any>(draft.typed(), mapper.typed())
    }

    // The messaging account's jid. Most other methods here load chats with the contact
    // repository's current-user jid instead.
    final override fun getOwnJid(): String {
        return messagingRepository.getOwnJid()
    }

    // Only Direction.BACK is sent as true for the backward flag; every other direction is sent as
    // false. The page is saved with complete set to false, and it then goes through
    // MultiModeSingleTransformer with the anchor message id and the requested direction.
    final override fun loadPage(chatJid: String, mode: ChatMode, messageId: String?, direction: Direction): Single<*> {
        val single = messagingRepository.fetchChatPage(
            chatJid,
            mode,
            messageId,
            direction == Direction.BACK,
            appConfigRepository.getHistoryLimit()
        ).compose<Any>(ChatInteractorHandler(this, 2).typed()).compose<Any>(ChatInteractorHandler(this, 1).typed())
        val mapper = Function<Any, SingleSource<Any>> { saveHistoryPage(chatJid, it, false) }
        val single1 = SingleFlatMap<Any, Any>(single, mapper)
        return single1.compose<Any>(MultiModeSingleTransformer(this, chatJid, messageId, direction).typed())
            .compose<Any>(ChatInteractorHandler(this, 0).typed())
    }

    // Runs the authentication-changes use case with false as its only argument.
    final override fun observeAuthenticationChanges(): io.reactivex.rxjava3.core.Observable<*> {
        return observeXmppAuthenticationChangesUseCase.execute(false)
    }

    // zip waits for all three singles: the attachment built from the activity result, the chat's
    // current outgoing attachments, and the upload target. It fails if any of them fails. The
    // combined value is flattened by MessageUpdateFunction index 2, and each item goes through
    // UploadRetryAction. The collected list is discarded, so only completion or error remains.
    final override fun handleActivityResult(requestCode: Int, chatJid: String, intent: Intent): Completable {
        val observable = rx.Single.zip(
            attachmentsRepository.createAttachmentFromIntent(requestCode, chatJid, intent),
            attachmentsRepository.getOutgoingAttachments(chatJid),
            getUploadTarget(chatJid),
            ChatInteractorAction(this, chatJid, 1).typed<rx.functions.Func3<Any, Any, Any, Any>>()
        ).flatMapObservable<Any>(MessageUpdateFunction(2).typed())
        // UploadRetryAction is bound to the request code and the chat jid, so every flattened item
        // is handled in the context of the same activity result.
        val mapper = UploadRetryAction(requestCode, this, chatJid)
        return observable.flatMapSingle<Any>(mapper.typed()).toList().toCompletable()
    }

    // SingleDelayWithCompletable subscribes to the chat fetch only after the pin completes. The
    // emitted chat therefore reflects the pin, and a failed pin emits its error without any fetch.
    final override fun pinChat(chatJid: String): SingleDelayWithCompletable<*> {
        val pin = chatPinStatusRepository.pinChat(chatJid)
        return SingleDelayWithCompletable(getUpdatedChat(chatJid), pin)
    }

    // Loads the chat with its status, runs ChatInteractorHandler index 2 on success, and then
    // drops the value, so callers get only completion or an error.
    final override fun refreshChat(chatJid: String): CompletableFromSingle<*> {
        val ownJid = contactRepository.getCurrentUserDelegate().getCurrentUserJid()
        val chat = chatRepository.getChatWithStatus(chatJid, ownJid)
        val onSuccess = ChatInteractorHandler(this, 2)
        val success = SingleDoOnSuccess<Any>(chat, onSuccess.typed())
        val subscribeOn = SingleSubscribeOn(success, Rx3Schedulers.background())
        return CompletableFromSingle(subscribeOn)
    }

    final override fun observeSmsEnabled(): io.reactivex.rxjava3.core.Observable<*> {
        return isSmsEnabledUseCase.invoke()
    }

    // Affiliation updates are filtered by MessagePredicate index 8, and each one is turned into a
    // single by ChatInteractorMapper index 11. The inner singles run concurrently, so results can
    // arrive in a different order from the updates.
    final override fun observeMessageUpdates(chatJid: String): ObservableSubscribeOn<*> {
        val observable = messagingRepository.observeAffiliationUpdates()
        val predicate = MessagePredicate(chatJid, 8)
        val filter = ObservableFilter(observable, predicate)
        val mapper = ChatInteractorMapper(this, 11)
        return ObservableSubscribeOn(ObservableFlatMapSingle<Any, Any>(filter.typed(), mapper.typed(), false), Rx3Schedulers.background())
    }

    // The repository-wide history clear runs first, and the chat info is fetched only after it
    // completes. ChatInteractorMapper index 1 then turns that info into a completable, and the
    // local history of this chat is cleared last. A failure at any step skips the steps after it.
    final override fun deleteChatHistory(chatJid: String): CompletableAndThenCompletable {
        val history = messagingRepository.clearHistory()
        val completable = SingleDelayWithCompletable<Any>(messagingRepository.getChatInfo(chatJid), history)
        val mapper = ChatInteractorMapper(this, 1)
        val completable1: io.reactivex.rxjava3.core.Completable = SingleFlatMapCompletable<Any>(completable, mapper.typed())
        return CompletableAndThenCompletable(completable1, chatRepository.clearHistory(chatJid))
    }

    // Builds a version-1 completable from an emitter driven by SendMessageAction and
    // EmitterSubscriber, then converts it to version 3. Nothing is sent until it is subscribed.
    final override fun sendMessageDeferred(
        chatJid: String,
        messageBody: String?,
        pendingAttachments: List<*>,
        isSms: Boolean
    ): CompletableDefer {
        val action = SendMessageAction(messageBody, null, chatJid, pendingAttachments, this, null, isSms)
        val subscriber = EmitterSubscriber(this, action, chatJid, isSms, null, null)
        return Completable.create(CompletableFromEmitter(subscriber)).toCompletable()
    }

    // The use case takes a list, so the single jid is wrapped in a one-element list with true to
    // mute. The updated chat is fetched only after the mute completes.
    final override fun muteChat(chatJid: String): SingleDelayWithCompletable<*> {
        val list = Collections.singletonList(chatJid)
        val mute = setMuteChatUseCase.execute(list, true)
        return SingleDelayWithCompletable(getUpdatedChat(chatJid), mute)
    }

    // Reads the outgoing attachments on subscription, then hands them to DraftUpdateFunction index
    // 1 with the body, uid and chat jid.
    final override fun sendAttachments(chatJid: String, messageBody: String?, messageUid: String?): SingleFlatMapCompletable<*> {
        val uris = attachmentsRepository.getOutgoingAttachments(chatJid).toSingleDeferred()
        val sender = DraftUpdateFunction(this, messageBody, messageUid, chatJid, 1)
        return SingleFlatMapCompletable<Any>(uris.typed(), sender.typed())
    }

    // Parsing of the intent's attachments is deferred until subscription.
    final override fun getUriFromIntent(intent: Intent): SingleDefer<*> {
        return attachmentsRepository.parseIntentAttachments(intent).toSingleDeferred()
    }

    // The search string is checked before the jid, so a call where both are empty fails with the
    // search-string message.
    final override fun searchMessages(chatJid: String?, mode: ChatMode, searchString: String?): Single<*> {
        if (TextUtil.isEmpty(searchString)) {
            return Single.error<Any>(IllegalArgumentException("The 'searchString' is null or empty"))
        }
        if (TextUtil.isEmpty(chatJid)) {
            return Single.error<Any>(IllegalArgumentException("The 'chatJid' is null or empty"))
        }
        val limit = appConfigRepository.getHistoryLimit()
        val single = messagingRepository.searchMessages(chatJid, mode, searchString, limit)
        // The sorter gets the same limit as the search, with index 1, while fetchChatHistory uses
        // index 0.
        val mapper = HistoryResultSorter(limit, 1)
        val map = SingleMap<Any, Any>(single, mapper)
        val onError = ChatInteractorHandler(this, 9)
        return SingleDoOnError(map, onError.typed())
    }

    // Clears only the local history of this chat; deleteChatHistory also clears history on the
    // messaging side.
    final override fun clearChat(chatJid: String): io.reactivex.rxjava3.core.Completable {
        return chatRepository.clearHistory(chatJid)
    }

    // Same file lookup as getShareFileUri, but the URI comes from the repository's getFileUri and
    // is used for opening.
    final override fun getOpenFileUri(path: String): Uri? {
        val file = localFilesRepository.getFile(path)
        return attachmentsRepository.getFileUri(file)
    }

    // A synchronous snapshot of the connection; observeConnection gives the changes as a stream.
    final override fun isConnected(): Boolean {
        return messagingRepository.isConnected()
    }

    final override fun observeConnection(): ObservableSubscribeOn<*> {
        return ObservableSubscribeOn(messagingRepository.observeConnectionState(), Rx3Schedulers.background())
    }

    // The draft repository's deletion, converted to a version-3 completable that runs on
    // subscription.
    final override fun deleteMessageDraft(chatJid: String): CompletableDefer {
        return chatMessageDraftRepository.deleteDraft(chatJid).toCompletable()
    }

    // The chat's outgoing attachments, read only on subscription.
    final override fun getAttachmentUris(chatJid: String): SingleDefer<*> {
        return attachmentsRepository.getOutgoingAttachments(chatJid).toSingleDeferred()
    }

    // The displayed time is the later of the clock and the message timestamp. For example, with
    // the clock at 5000 and a message stamped 5200, 5200 is saved; with a message stamped 4000,
    // 5000 is saved. The displayed time is therefore never earlier than the message's own time.
    final override fun sendDisplayedStatus(
        timestamp: Long,
        messageUid: String,
        chatJid: String,
        isSms: Boolean
    ): CompletableSubscribeOn {
        val update = MessageStatusUpdate(
            messageUid, chatJid, MessageStatus.DISPLAYED,
            Math.max(System.currentTimeMillis(), timestamp), false
        )
        val ownJid = contactRepository.getCurrentUserDelegate().getCurrentUserJid()
        // ChatSubscriptionConsumer runs on both completion and error, bound to the SMS flag, the
        // chat and the message uid.
        val completable = chatRepository.updateMessageStatus(ownJid, update)
            .doOnEvent(ChatSubscriptionConsumer(this, isSms, chatJid, messageUid).typed())
        val feature = AppFeature.User.Messaging.MessageStatus
        return CompletableSubscribeOn(
            completable.compose(logHelper.completableTransformer("ChatInteractor.sendDisplayedStatus()", feature)),
            Rx3Schedulers.background()
        )
    }

    final override fun unmuteChat(chatJid: String): SingleDelayWithCompletable<*> {
        val list = Collections.singletonList(chatJid)
        val unmute = setMuteChatUseCase.execute(list, false)
        return SingleDelayWithCompletable(getUpdatedChat(chatJid), unmute)
    }

    final override fun observeTyping(chatJid: String): ObservableSubscribeOn<*> {
        // The first source is the chat-state stream filtered to this chat by MessagePredicate
        // index 0.
        val interactions = messagingRepository.observeChatStates()
        val predicate = MessagePredicate(chatJid, 0)
        val filter = ObservableFilter(interactions, predicate)
        // A second, separate subscription to the chat-state stream, which feeds the batched source
        // in the combination.
        val interactions1 = messagingRepository.observeChatStates()
        appConfigRepository.getInteractionTimeout()
        // Batches of 10 interactions, starting as unavailable
        val observable = io.reactivex.rxjava3.core.Observable.combineLatest(
            filter,
            interactions1.buffer(10).flatMap<Any>(ChatInteractionFunction(chatJid, 0).typed()).startWithItem(ChatInteraction.Unavailable),
            { interaction: Any, _: Any -> interaction }
        ).switchMap<Any>(ChatInteractorMapper(this, 5).typed())
        // Authentication changes are filtered by MessageUpdateFunction index 1 and mapped by
        // MessagingResultMapper index 2, then merged into the interaction stream.
        val authChanges = observeAuthenticationChanges()
        val authPredicate = MessageUpdateFunction(1)
        val filter1 = ObservableFilter(authChanges, authPredicate)
        val mapper = MessagingResultMapper(2)
        return ObservableSubscribeOn(
            io.reactivex.rxjava3.core.Observable.merge(observable, ObservableMap<Any, Any>(filter1.typed(), mapper)),
            Rx3Schedulers.background()
        )
    }

    // The updated chat is fetched only after the unpin completes, as in pinChat.
    final override fun unpinChat(chatJid: String): SingleDelayWithCompletable<*> {
        val unpin = chatPinStatusRepository.unpinChat(chatJid)
        return SingleDelayWithCompletable(getUpdatedChat(chatJid), unpin)
    }

    // Surrounding whitespace is removed before publishing, so "  hi " is sent as "hi" and a blank
    // pattern as "".
    final override fun onSearchQueryChanged(pattern: String) {
        searchSubject.onNext(pattern.trim())
    }

    // concat subscribes to the unread-chats fetch only after the upload flag has been emitted and
    // completed. The flag is read from storage at subscription time, not at call time.
    // MessagingFunctionAdapter index 2 receives the unread-chats result on success, before that
    // result is emitted.
    final override fun observeSyncState(): Observable<*> {
        val storage = globalStorage
        val single = rx.Single.fromCallable { storage.isFileUploadEnabled() }
        val single1 = messagingRepository.fetchUnreadChats().toRxJava1Single()
        val single2 = single1.doOnSuccess(MessagingFunctionAdapter<Boolean>(storage, 2).typed())
        return Observable.concat(single.toObservable(), single2.toObservable())
    }

    // Loads the chat, then turns it into a completable with ChatInteractorMapper index 14.
    final override fun syncChat(chatJid: String): SingleFlatMapCompletable<*> {
        val ownJid = contactRepository.getCurrentUserDelegate().getCurrentUserJid()
        val chat = chatRepository.loadChatByJid(chatJid, ownJid)
        val mapper = ChatInteractorMapper(this, 14)
        return SingleFlatMapCompletable<Any>(chat, mapper.typed())
    }

    // The room is deleted first, and the chat-deleted event is processed only if that deletion
    // completes.
    final override fun deleteChat(chatJid: String): CompletableAndThenCompletable {
        return CompletableAndThenCompletable(
            messagingRepository.deleteRoom(chatJid),
            processChatDeletedEventUseCase.execute(chatJid)
        )
    }

    final override fun createChatForCall(recipientJid: String, callContextId: Long?): CompletableAndThenCompletable {
        val completable = chatRepository.updateLastReadTime(recipientJid, callContextId)
        // The chat is fetched or created on the background, mapped by ChatInteractorMapper index
        // 18, and then turned into a completable by ChatInteractorMapper index 19.
        val chat = getOrCreateChat(recipientJid)
        val mapper = ChatInteractorMapper(this, 18)
        val map = SingleMap<Any, Any>(chat.typed(), mapper)
        val completableMapper = ChatInteractorMapper(this, 19)
        // The last read time is saved before the chat is fetched or created. A failure while saving
        // means no chat is created.
        return CompletableAndThenCompletable(completable, SingleFlatMapCompletable<Any>(map, completableMapper.typed()))
    }

    // Refreshes the IPS domain with false, then maps the result with ChatInteractionFunction index
    // 1. A refresh error is replaced by the value from ChatInteractionFunction index 2, so the
    // lookup continues either way. The result is flattened through ChatInteractorSwitchFunction
    // index 8 and converted to a version-1 Single for the version-1 chains in uploadFile and
    // handleActivityResult.
    fun getUploadTarget(chatJid: String): rx.Single<Any> {
        val single = messagingRepository.refreshIpsDomain(false)
        val mapper = ChatInteractionFunction(chatJid, 1)
        val map = SingleMap<Any, Any>(single, mapper.typed())
        val fallback = ChatInteractionFunction(chatJid, 2)
        val onErrorReturn = SingleOnErrorReturn<Any>(map, fallback.typed(), null)
        val flatMapper = ChatInteractorSwitchFunction(this, chatJid, 8)
        return SingleFlatMap<Any, Any>(onErrorReturn, flatMapper.typed()).toRxJava1Single()
    }

    // Returns the subject itself rather than a read-only view.
    final override fun observeAttachmentUpdates(): PublishSubject<*> {
        return attachmentSubject
    }

    // The chat repository's stream of this chat's stored record.
    final override fun observeChatRecord(chatJid: String): io.reactivex.rxjava3.core.Observable<*> {
        return chatRepository.observeChat(chatJid)
    }

    // Loading the file from the local repository is deferred until subscription.
    final override fun loadLocalFile(path: String): SingleDefer<*> {
        return localFilesRepository.loadFile(path).toSingleDeferred()
    }

    // An unknown url leaves everything unchanged. A known attachment is changed in place to IDLE
    // with progress 0, so the repository's object reflects the reset, and the same object is
    // published.
    final override fun resetAttachmentLoading(url: String) {
        val attachment = attachmentsRepository.findAttachment(url)
        if (attachment != null) {
            attachment.loadStatus = LoadFileStatus(LoadFileStatus.LoadState.IDLE, 0)
            attachmentSubject.onNext(attachment)
        }
    }

    // throttleFirst passes the first pattern in each 300 ms window and drops the rest of that
    // window. For example, "a" at 0 ms, "ab" at 100 ms and "abc" at 350 ms give "a" and "abc".
    final override fun observeSearchQueries(): ObservableThrottleFirstTimed<*> {
        val unit = TimeUnit.MILLISECONDS
        return ObservableThrottleFirstTimed(searchSubject, 300L, unit, Schedulers.computation(), null)
    }

    // Subject updates are filtered to this chat by MessagePredicate index 9. They are flattened by
    // ChatInteractorMapper index 12, and each result is then turned into a single by index 13,
    // with inner work running concurrently.
    final override fun observeChatUpdates(chatJid: String): ObservableSubscribeOn<*> {
        val observable = messagingRepository.observeSubjectUpdates()
        val predicate = MessagePredicate(chatJid, 9)
        val observable1 = ObservableFilter(observable, predicate).flatMap<Any>(ChatInteractorMapper(this, 12).typed())
        val mapper = ChatInteractorMapper(this, 13)
        return ObservableSubscribeOn(ObservableFlatMapSingle<Any, Any>(observable1, mapper.typed(), false), Rx3Schedulers.background())
    }

    // The LinkedHashSet keeps insertion order, so the list passes the jids in the caller's order.
    // Each element is cast to String, and a non-String element fails the call with a
    // ClassCastException.
    final override fun getContactsByJids(jids: LinkedHashSet<*>): Single<*> {
        val list = ArrayList(jids.map { it as String })
        return contactRepository.getContactByJids(list)
    }

    // Chat states are filtered to this chat by MessagePredicate index 3 and mapped by
    // MessagingResultMapper index 3.
    final override fun observeChatStates(chatJid: String): ObservableSubscribeOn<*> {
        val observable = messagingRepository.observeChatStates()
        val predicate = MessagePredicate(chatJid, 3)
        val filter = ObservableFilter(observable, predicate)
        val mapper = MessagingResultMapper(3)
        return ObservableSubscribeOn(ObservableMap(filter, mapper), Rx3Schedulers.background())
    }

    // Uses the same draft lookup as restoreMessageDraft but ChatInteractorSwitchFunction index 0,
    // and it also completes normally on every error.
    final override fun restoreDraftAttachments(chatJid: String): CompletableOnErrorComplete {
        val draft = getChatMessageDraftUseCase.execute(chatJid)
        val mapper = ChatInteractorSwitchFunction(this, chatJid, 0)
        return CompletableOnErrorComplete(SingleFlatMapCompletable<Any>(draft.typed(), mapper.typed()), Functions.alwaysTrue())
    }

    // Each value from stopping all uploads is turned into a completable by ChatInteractorHandler
    // index 1.
    final override fun cancelAllUploads(): Completable {
        return attachmentsRepository.stopAllUploads().flatMapCompletable(ChatInteractorHandler(this, 1).typed())
    }

    // Stores the loaded context around a message in six writes. The older and newer messages go
    // into the chat history, the chat info is saved, and three chunks are anchored on the message:
    // the message alone with no anchor and Direction.NONE, the older page as BACK and the newer
    // page as FORWARD.
    fun saveMessageContext(message: Message, context: MessageHistoryContext): io.reactivex.rxjava3.core.Completable {
        val sources = arrayOfNulls<CompletableSource>(6)
        val chatJid = message.chatJid
        val before = context.before
        val ownJid = contactRepository.getCurrentUserDelegate().getCurrentUserJid()
        sources[0] = chatRepository.saveHistory(chatJid, before, ownJid, false)
        val ownJid1 = contactRepository.getCurrentUserDelegate().getCurrentUserJid()
        val chatJid1 = message.chatJid
        val after = context.after
        sources[1] = chatRepository.saveHistory(chatJid1, after, ownJid1, false)
        sources[2] = chatRepository.saveChat(context.chatInfo)
        // A one-message result holding only the message itself, saved as the chunk around which
        // the BACK and FORWARD pages are anchored.
        val result = MessageHistoryResult(Int.MAX_VALUE, null).apply { messages.add(message) }
        sources[3] = chatChunksRepository.saveHistoryChunk(chatJid1, null, Direction.NONE, result)
        val before1 = context.before
        val messageId = message.id
        sources[4] = chatChunksRepository.saveHistoryChunk(chatJid1, messageId, Direction.BACK, before1)
        sources[5] = chatChunksRepository.saveHistoryChunk(chatJid1, messageId, Direction.FORWARD, after)
        // mergeArray subscribes to all six writes at once, so their order is not fixed. The
        // completable completes after all six complete, and the first error ends it and disposes
        // the others.
        return io.reactivex.rxjava3.core.Completable.mergeArray(*sources.requireNoNulls())
    }

    // The repository's message-update stream is filtered by MessageUpdateFunction index 2 and
    // mapped by MessagingResultMapper index 7. It is then filtered to this chat by
    // MessagePredicate index 6 and passed through two single-producing steps, ChatInteractorMapper
    // index 9 and then index 10.
    final override fun observeChatUpdateEvents(chatJid: String): ObservableSubscribeOn<*> {
        val subject = chatRepository.messageUpdates()
        val eventPredicate = MessageUpdateFunction(2)
        val filter = ObservableFilter(subject, eventPredicate)
        val mapper = MessagingResultMapper(7)
        val map = ObservableMap<Any, Any>(filter, mapper)
        val predicate = MessagePredicate(chatJid, 6)
        val filter1 = ObservableFilter(map, predicate)
        val singleMapper = ChatInteractorMapper(this, 9)
        val single = ObservableFlatMapSingle<Any, Any>(filter1, singleMapper.typed(), false)
        val singleMapper1 = ChatInteractorMapper(this, 10)
        return ObservableSubscribeOn(ObservableFlatMapSingle<Any, Any>(single, singleMapper1.typed(), false), Rx3Schedulers.background())
    }

    // Only logs; the chat is not changed and nothing is thrown. For caller X and chat jid J, the
    // text reads "[X return chat with empty participants, chatJid:J]".
    fun checkParticipants(caller: String, chat: Chat) {
        if (chat.participants.isEmpty()) {
            val text = "[$caller return chat with empty participants, chatJid:${chat.jid}]"
            logger.e(text, null)
        }
    }

    // Delegates the cancellation of this chat's notifications to the notifications repository.
    final override fun cancelNotifications(chatJid: String) {
        messageNotificationsRepository.cancelChatNotifications(chatJid, true)
    }

    // A null message gives an error single holding a NullPointerException instead of throwing.
    // Otherwise the reply's sender, the sender, the chat jid and the mentioned jids are added to
    // the provider's contacts cache. The cache is refreshed on the background, and the message is
    // then emitted with that cache.
    fun withContacts(message: Message?): Single<*> {
        if (message == null) {
            return Single.error<Any>(NullPointerException("The 'message' is null"))
        }
        val cache: ContactsCache = contactsCacheProvider.getContactsCache()
        val reply = message.reply
        if (reply != null) {
            cache.addPersonJid(reply.senderJid)
        }
        cache.addPersonJid(message.senderJid)
        cache.addPersonJid(message.chatJid)
        cache.addPersonJids(message.mentionedJids)
        return cache.refreshCache().subscribeOn(Rx3Schedulers.background())
            .andThen(Single.just(MessageWithContact(message, cache)))
    }

    final override fun updateChatStatus(
        chatJid: String,
        status: ChatInteraction.Status,
        mode: ChatMode
    ): CompletableFromAction {
        // DbDeferredAction index 1 receives the jid, this interactor, the mode and the status, and
        // it runs only when the completable is subscribed.
        val action = DbDeferredAction(1, chatJid, this, mode, status)
        return CompletableFromAction(action)
    }

    // A loaded history page is stored before it is passed on; complete marks the last page.
    fun saveHistoryPage(chatJid: String, page: Any, complete: Boolean): Single<Any> {
        // The page is cast to MessageHistoryResult, and any other type fails inside the flatMap as
        // an error. It is saved with the messaging account's jid from getOwnJid, and the same page
        // object is emitted after the save completes.
        return chatRepository.saveHistory(chatJid, page as MessageHistoryResult, getOwnJid(), complete)
            .andThen(Single.just(page))
    }

    // Runs the get-or-create use case on the background scheduler. observeChat, createChatForCall
    // and getUpdatedChat all start from it.
    fun getOrCreateChat(chatJid: String): SingleSubscribeOn<*> {
        val chat = getOrCreateChatUseCase.execute(chatJid)
        return SingleSubscribeOn(chat, Rx3Schedulers.background())
    }

    // Finds the message and flattens it through ChatMessageFunction index 3, bound to the chat and
    // the id. Errors are turned into the value from MessagingResultMapper index 1 instead of
    // reaching the caller.
    final override fun loadChatMessage(messageId: String, chatJid: String): SingleOnErrorReturn<*> {
        val message = chatRepository.findMessage(messageId, chatJid)
        val mapper = ChatMessageFunction(3, this, chatJid, messageId)
        val map = SingleFlatMap<Any, Any>(message, mapper.typed())
        val fallback = MessagingResultMapper(1)
        return SingleOnErrorReturn(map, fallback, null)
    }

    // The chat, fetched or created, flattened by ChatInteractorMapper index 0. pinChat, unpinChat,
    // muteChat and unmuteChat chain it after their change completes.
    fun getUpdatedChat(chatJid: String): SingleFlatMap<*, *> {
        val chat = getOrCreateChat(chatJid)
        val mapper = ChatInteractorMapper(this, 0)
        return SingleFlatMap<Any, Any>(chat.typed(), mapper.typed())
    }

    final override fun downloadAttachment(chatJid: String, attachment: MessageAttachment) {
        // The url must be present, since a null url throws at the call instead of in the stream.
        val url = attachment.url!!
        // An attachment already cached is not downloaded again.
        if (!attachmentsRepository.isAttachmentCached(url)) {
            // The running download's subscription is handed to the repository under the attachment
            // url. The steps run in order: download the file, find the local file by the
            // attachment's name in this chat, record the download on the attachment, then map the
            // file with InteractorFunction index 1. ChatInteractorAction index 0 receives the
            // result, and failures are only logged.
            attachmentsRepository.unsubscribeAttachment(
                url,
                localFilesRepository.downloadFile(url).toCompletable()
                    .andThen(rx.Single.fromCallable { attachment.fileName?.let { localFilesRepository.findFile(chatJid, it) } })
                    .flatMap<Any> { file -> attachmentsRepository.downloadAttachment(attachment, file as File).toCompletable().andThen(InteractorFunction(1, this, attachment).call(file) as rx.Single<Any>) }
                    .subscribeOn(RxSchedulers.background())
                    .subscribe(Action1<Any> { ChatInteractorAction(this, chatJid, 0).accept(it) }, Action1<Throwable> { logger.error(it) })
            )
        }
    }

    // Finds the stored message and flattens it with ChatMessageFunction index 2, which receives
    // the new text and a copy of the mentions list.
    final override fun editMessage(chatJid: String, messageId: String, text: String, mentions: List<*>): io.reactivex.rxjava3.core.Completable {
        val message = chatRepository.findMessage(messageId, chatJid)
        return message.flatMapCompletable(ChatMessageFunction(2, this, text, ArrayList(mentions)).typed())
    }

    final override fun getMessageFromIntent(chatJid: String, intent: Intent): Maybe<Message> {
        // A shared text becomes an outgoing message of this chat; an intent without text gives none.
        return Maybe.fromCallable<Message> {
            // AttachmentTask index 0 reads the intent's text with the attachments repository. An
            // empty result makes the callable return null, so the Maybe completes without a value.
            val text = AttachmentTask(0, intent, attachmentsRepository).call() as String
            if (text.isEmpty()) null
            else Message(null, chatJid, UUID.randomUUID().toString(), System.currentTimeMillis(), getOwnJid(), text, true, ChatSubType.REGULAR, MessageSubType.REGULAR)
        }
    }

    // Matches on chat and timestamp only, and firstOrError takes the first match. If the status
    // stream completes before any match arrives, the single fails with NoSuchElementException.
    final override fun getMessageStatus(messageTimestamp: Long, chatJid: String, isSingle: Boolean): Single<MessageStatusUpdate> {
        // The next delivery status reported for this chat's message sent at that time.
        return (messagingRepository.observeStatusUpdates() as io.reactivex.rxjava3.core.Observable<*>).ofType(MessageStatusUpdate::class.java)
            .filter { it.chatJid == chatJid && it.timestamp == messageTimestamp }.firstOrError()
    }

    // The single id is wrapped in a one-element list for the repository's batch delete, with true
    // as its flag.
    final override fun deleteMessage(messageId: String): io.reactivex.rxjava3.core.Completable {
        return messagingRepository.deleteMessages(listOf(messageId), true)
    }

    final override fun saveDraft(chatJid: String, text: String?, replyMessageId: String?): io.reactivex.rxjava3.core.Completable {
        // The draft keeps the chat's picked attachments and the message replied to.
        val reply: Single<Optional<Any>> = if (replyMessageId == null) Single.just(Optional.empty())
        else (chatRepository.findMessage(replyMessageId, chatJid) as Single<*>).map { Optional.of(it as Any) }
        // zip waits for both the reply and the attachments, and the draft is stamped with the
        // current time when both have arrived. A failure in either means no draft is saved.
        return Single.zip(reply, attachmentsRepository.getOutgoingAttachments(chatJid).toSingleDeferred()) { replied, attachments ->
            ChatMessageDraft(chatJid, System.currentTimeMillis(), text, attachments, replied.orElse(null) as Message?)
        }.flatMapCompletable { chatMessageDraftRepository.saveDraft(chatJid, it).toCompletable() }
    }

    final override fun setChatRead(chatJid: String, readTime: Long): io.reactivex.rxjava3.core.Completable {
        // The messaging side is marked first, and the local chat is marked only if that completes,
        // so a failure leaves the local read state unchanged.
        return messagingRepository.markReadUpTo(readTime, chatJid).andThen(chatRepository.markReadUpTo(readTime, chatJid))
    }

    final override fun onChatClosed(chatJid: String): io.reactivex.rxjava3.core.Completable {
        // closeChat runs on subscription, not at call time.
        return io.reactivex.rxjava3.core.Completable.fromAction { messagingRepository.closeChat(chatJid) }
    }

    final override fun observeNotSentMessages(messageIds: Set<*>): io.reactivex.rxjava3.core.Observable<*> {
        // An id leaves the set once its message is sent or has failed.
        val pending: MutableSet<String?> = messageIds.mapTo(HashSet()) { it as String? }
        // Status updates are kept when their message id is still pending, and MessagingAction
        // index 0 then runs with the update and the pending set.
        return (messagingRepository.observeStatusUpdates() as io.reactivex.rxjava3.core.Observable<*>).ofType(MessageStatusUpdate::class.java)
            .filter { it.messageId in pending }
            .doOnNext { MessagingAction(0, it, pending).run() }
    }

    // A deleted message is always returned as it is. If a message that is not deleted has its own
    // attachment, that attachment is filled and the result is passed to ChatMessageFunction index
    // 4 along with the reply. Otherwise a reply attachment is filled, and a message with neither
    // is returned unchanged.
    fun fillAttachments(message: Message): Single<*> {
        val deleted = message.isDeleted
        val reply = message.reply
        if (!deleted) {
            val attachment = message.attachment
            if (attachment != null) {
                val map = fillAttachment(message, attachment)
                val mapper = ChatMessageFunction(4, this, reply, message)
                return SingleFlatMap<Any, Any>(map, mapper.typed())
            }
        }
        if (!deleted && reply != null) {
            val replyAttachment = reply.attachment
            if (replyAttachment != null) {
                return fillAttachment(message, replyAttachment)
            }
        }
        return Single.just(message)
    }

    // Reports file compression as the first half of the record's progress. Compression percents
    // are halved into 0 to 50, and completion sets 50 with state COMPRESSED.
    open inner class CompressAttachmentObserver(
        val record: UploadFileRecord
    ) : Observer<Int> {

        /**
         * The file at the record's path is measured again once compression ends, so fileSize holds
         * the compressed size before upload.
         */
        final override fun onCompleted() {
            val filePath = record.filePath
            record.fileSize = File(filePath).length()
            val status = record.loadStatus
            status.progress = 50
            status.state = LoadFileStatus.LoadState.COMPRESSED
        }

        /**
         * Only logs, and the record keeps its last COMPRESSING state and progress.
         */
        final override fun onError(e: Throwable) {
            logger.error(e, null)
        }

        /**
         * Integer division halves the percent, so 73 gives 36 and 100 gives 50, which leaves the
         * second half of progress for the upload.
         */
        final override fun onNext(percent: Int) {
            val progress = percent / 2
            record.loadStatus.progress = progress
            record.loadStatus.state = LoadFileStatus.LoadState.COMPRESSING
        }
    }
}

/** The package's Java functions are raw types; this hands one to an operator as the type it asks for. */
@Suppress("UNCHECKED_CAST")
internal fun <T> Any.typed(): T = this as T

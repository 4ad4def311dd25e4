/*
 * Feeds the results and errors of the chat screen's reactive streams back into ChatPresenter and
 * its view. The class fills three roles: c_4 is the Func1 entry that builds follow-up RxJava 1
 * Singles, c is the Action1 entry, and accept is the RxJava 3 Consumer entry. The same caseIndex
 * therefore means something different in each method. Case 4 of c is the centre: on the first chat
 * load it wires every per-chat stream to further instances of this class. It stores each
 * subscription in a presenter field so a later setup can dispose it first. The other cases mostly
 * set one presenter field and refresh the view, or log an error; the class itself holds only the
 * presenter and the index.
 */
package net.evvotec.sip.ui.mvp.presenters

import android.content.Intent

import androidx.core.util.Pair
import androidx.core.view.inputmethod.InputContentInfoCompat

import com.daldevo.uanalytics.ParamNames
import com.daldevo.uanalytics.event.Event
import com.daldevo.uanalytics.event.EventNames
import com.jakewharton.rxbinding4.widget.TextViewTextChangeEvent
import com.necam.mobileuc.R

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers as Rx3AndroidSchedulers
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.disposables.Disposable
import io.reactivex.rxjava3.functions.Consumer
import io.reactivex.rxjava3.internal.functions.Functions
import io.reactivex.rxjava3.internal.observers.CallbackCompletableObserver
import io.reactivex.rxjava3.internal.observers.LambdaObserver
import io.reactivex.rxjava3.internal.operators.observable.ObservableDoOnEach
import io.reactivex.rxjava3.internal.operators.observable.ObservableFilter
import io.reactivex.rxjava3.internal.operators.observable.ObservableMap

import net.evvotec.sip.data.model.messaging.exceptions.DataNotFoundException
import net.evvotec.sip.domain.interactors.messaging.EmptyRunAction
import net.evvotec.sip.domain.model.feature.Feature
import net.evvotec.sip.domain.model.messaging.ChatInteraction
import net.evvotec.sip.domain.model.messaging.ChatMessageDraft
import net.evvotec.sip.domain.model.messaging.ChatMessageDraftWithContact
import net.evvotec.sip.domain.model.messaging.ChatMode
import net.evvotec.sip.domain.model.messaging.ChatWithContact
import net.evvotec.sip.domain.model.messaging.CompanySmsGroup
import net.evvotec.sip.domain.model.messaging.Message
import net.evvotec.sip.domain.model.messaging.MessageReaction
import net.evvotec.sip.domain.model.messaging.attachments.FilesCountLimitException
import net.evvotec.sip.domain.model.messaging.attachments.UploadFileRecord
import net.evvotec.sip.domain.model.messaging.exceptions.NotParticipantException
import net.evvotec.sip.ui.mvp.model.chat.ChatItemsList
import net.evvotec.sip.ui.mvp.model.chat.LoadingProgress
import net.evvotec.sip.ui.mvp.presenters.subscribers.ChatInteractionsSubscriber
import net.evvotec.sip.utils.extensions.RxExtensions
import net.evvotec.sip.utils.messaging.JidUtils
import net.evvotec.sip.utils.rx.Rx3Schedulers
import net.evvotec.sip.utils.rx.RxSchedulers
import net.evvotec.sipdata.utils.log.AppFeature

import rx.Emitter
import rx.Single
import rx.SingleEmitter
import rx.android.schedulers.AndroidSchedulers
import rx.functions.Action1
import rx.functions.Func1
import rx.internal.operators.OperatorSingle
import rx.internal.operators.OperatorTake
import rx.internal.operators.SingleFromEmitter
import rx.internal.util.ScalarSynchronousSingle

/**
 * Shared callback for [ChatPresenter] streams; [caseIndex] selects what each call does.
 */
class ChatPresenterCallback(val presenter: ChatPresenter, val caseIndex: Int) :
    Consumer<Any?>, Action1<Any?>, Func1<Any?, Any?> {

    /**
     * Picks a mapping step by caseIndex. Each case casts its input to the type it expects, so a
     * case given the wrong type fails with ClassCastException. Cases 1 and 2 return the chat
     * unchanged as a ScalarSynchronousSingle when their condition does not hold, so a chain of
     * these steps passes the same ChatWithContact along. Every index other than 1, 2, 3 and 13 is
     * treated as an error handler.
     */
    override fun c_4(value: Any?): Any? {
        when (caseIndex) {
            1 -> {
                val contact = value as ChatWithContact
                // Only company SMS chats need the group lookup. The group is fetched by
                // presenter.chatId, and instances 19 and 20 of this class are chained on it
                // together with NetworkValidityFilter 3 and 4, which each keep the contact.
                return if (contact.chat.isCompanySms())
                    presenter._companySmsRecentInteractor.getGroup(presenter.chatId).B()
                        .e(ChatPresenterCallback(presenter, 19))
                        .k(NetworkValidityFilter(contact, 3))
                        .c(ChatPresenterCallback(presenter, 20))
                        .n(NetworkValidityFilter(contact, 4))
                else
                    ScalarSynchronousSingle(contact)
            }

            2 -> {
                val contact = value as ChatWithContact
                // Sending availability is read only for SMS chats. The RxJava 3 stream is
                // converted with BackpressureMode.DROP, so values arriving faster than the RxJava
                // 1 side requests them are discarded rather than buffered. Instances 9 and 10 and
                // NetworkValidityFilter 1 and 2 follow, as in case 1.
                return if (contact.chat.isSms())
                    RxExtensions.toRxJava1Observable(presenter.chatInteractor.observeSendingAvailable(), Emitter.BackpressureMode.DROP)
                        .o(OperatorTake<Any?>())
                        .o(OperatorSingle.a())
                        .B()
                        .e(ChatPresenterCallback(presenter, 9))
                        .k(NetworkValidityFilter(contact, 1))
                        .c(ChatPresenterCallback(presenter, 10))
                        .n(NetworkValidityFilter(contact, 2))
                else
                    ScalarSynchronousSingle(contact)
            }

            3 -> {
                val contact = value as ChatWithContact
                // Loads the participants listed on the chat and passes
                // RxSchedulers.getDefaultSchedulerSync() and AndroidSchedulers.a() into the chain.
                // The result goes to PresenterCallbacks along with the contact, so that step still
                // has the chat that produced the participant list.
                return RxExtensions.toRx1(presenter.chatInteractor.loadParticipants(contact.chat.participants))
                    .r(RxSchedulers.getDefaultSchedulerSync())
                    .l(AndroidSchedulers.a())
                    .g(PresenterCallbacks(presenter, contact, 1))
            }

            13 -> {
                // Content inserted from the keyboard arrives here and is routed through the same
                // handleActivityResult path used for activity results.
                val compat = value as InputContentInfoCompat
                val chatInteractor = presenter.chatInteractor
                // compat.a() becomes the data of an ACTION_SEND intent, which is passed with
                // request code 0 and the current chat id.
                val intent = Intent("android.intent.action.SEND", compat.a())
                return chatInteractor.handleActivityResult(0, presenter.chatId, intent)
                    .j(NetworkStatusFilter(compat, 1))
                    .s(PresenterCallbacks(presenter, compat, 2))
            }

            else -> {
                // Fallback for all other indices: the error is logged and replaced by a Single
                // whose emitter action is instance 26. Since c has no case 26, that instance lands
                // in the last branch of c, which shows the no-proper-app error once the Single is
                // subscribed.
                val error = value as Throwable
                presenter.logger.logError(error, null)
                val emitterAction = ChatPresenterCallback(presenter, 26)
                @Suppress("UNCHECKED_CAST")
                val emitter = SingleFromEmitter<Any?>(emitterAction as Action1<SingleEmitter<Any?>>)
                return Single(emitter)
            }
        }
    }

    /**
     * Handles one value pushed through the Action1 role. As in c_4, each case casts to its
     * expected type, and indices without their own case end in the last branch, which expects a
     * SingleEmitter.
     */
    override fun c(value: Any?) {
        when (caseIndex) {
            0 -> {
                val error = value as Throwable
                presenter.logger.logError(error, null)
                // The limit error may arrive wrapped one level deep, so the cause is checked too.
                // For example, a RuntimeException whose cause is FilesCountLimitException still
                // shows the count message; deeper nesting does not.
                if (error is FilesCountLimitException || error.cause is FilesCountLimitException) {
                    presenter.view.showFilesError(R.string.file_error_count_limit)
                }
            }

            4 -> {
                val contact = value as ChatWithContact
                val chat = contact.chat
                // Read before presenter.chat is assigned below, so it is true only for the first
                // emission while no chat is stored; later emissions update an already open chat.
                val firstResult = presenter.chat == null
                val logger = presenter.logger
                logger.logInfo(
                    "[chat loaded, firstResult:" + firstResult + ", userJid:" +
                            presenter.chatInteractor.getCurrentChatId() + ", " + chat.logDescription() + "]",
                    null
                )
                val chatId = presenter.chatId
                // A private chat the user may no longer open is closed only on an update; on the
                // first result this check is skipped and the chat opens.
                if (chat.mode == ChatMode.PRIVATE && !presenter.canOpenChat(chat) && !firstResult) {
                    logger.logWarning("[failed to open chat. chatJid:" + chatId + "]", null)
                    presenter.view.showChatOperationError(R.string.open_chat_failed)
                    presenter.view.closeChat()
                } else {
                    val currentUserJid = presenter.chatInteractor.getCurrentChatId()
                    // True only for channels that do not list the current user's jid. For example,
                    // a channel without the user gives true, and any non-channel gives false.
                    val canJoinChannel = chat.isChannel() && !chat.participants.contains(currentUserJid)
                    presenter.canJoinChannel = canJoinChannel
                    presenter.chat = chat
                    // The feature flag also gates the button, so canJoinChannel can be true while
                    // the button stays hidden.
                    presenter.view.showJoinChannelButton(
                        canJoinChannel && chat.isChannel() && presenter.featuresHelper.isChannelJoinEnabled()
                    )
                    // Everything in this block runs once per presenter. Later emissions skip it
                    // and only update the state above and the three calls at the end.
                    if (firstResult) {
                        presenter.view.setCurrentUserJid(presenter.chatInteractor.getCurrentChatId())
                        presenter.loadCompanySmsInfo()
                        // Draft updates go to accept case 20 and their errors to accept case 21,
                        // which are the value and error consumers of the LambdaObserver.
                        val draftUpdates = presenter.chatInteractor.observeDraftUpdates()
                            .x(Rx3AndroidSchedulers.a())
                        // This one action is shared as the completion action of every
                        // LambdaObserver built below.
                        val emptyAction = Functions.c
                        val draftObserver = LambdaObserver(
                            ChatPresenterCallback(presenter, 20),
                            ChatPresenterCallback(presenter, 21),
                            emptyAction
                        )
                        draftUpdates.b(draftObserver)
                        // disposeOnDestroy ties each LambdaObserver, which is itself a Disposable,
                        // to the presenter's lifetime.
                        presenter.disposeOnDestroy(draftObserver)
                        presenter.initChat()
                        // Connection changes go to accept case 8, which reloads and resends on
                        // reconnect, and errors to accept case 9.
                        val connectionUpdates = presenter.chatInteractor.observeConnectionState()
                            .x(Rx3AndroidSchedulers.a())
                        val connectionObserver = LambdaObserver(
                            ChatPresenterCallback(presenter, 8),
                            ChatPresenterCallback(presenter, 9),
                            emptyAction
                        )
                        connectionUpdates.b(connectionObserver)
                        presenter.disposeOnDestroy(connectionObserver)
                        // Message id lists go to accept case 3, which replaces
                        // presenter.messageIds, and errors to accept case 4.
                        val messageIdsUpdates = presenter.chatInteractor.observeMessageIds(chatId)
                            .D(Rx3Schedulers.getIoScheduler())
                            .x(Rx3AndroidSchedulers.a())
                        val messageIdsObserver = LambdaObserver(
                            ChatPresenterCallback(presenter, 3),
                            ChatPresenterCallback(presenter, 4),
                            emptyAction
                        )
                        messageIdsUpdates.b(messageIdsObserver)
                        presenter.disposeOnDestroy(messageIdsObserver)
                        presenter.loadMessagesChunk(Long.MAX_VALUE, true, true)
                        // Observers left in these fields by an earlier setup are disposed before
                        // new ones are stored, so no stream below ends up subscribed twice through
                        // the same field.
                        RxExtensions.disposeQuietly(presenter.deliveriesObserver)
                        RxExtensions.disposeQuietly(presenter.readObserver)
                        RxExtensions.disposeQuietly(presenter.subjectObserver)
                        RxExtensions.disposeQuietly(presenter.lifecycleDisposable)
                        RxExtensions.disposeQuietly(presenter.filterObserver)
                        RxExtensions.disposeQuietly(presenter.attachmentsObserver)
                        RxExtensions.disposeQuietly(presenter.typingThrottledObserver)
                        RxExtensions.disposeQuietly(presenter.chatUpdatesObserver)
                        RxExtensions.disposeQuietly(presenter.messageStatusObserver)
                        RxExtensions.disposeQuietly(presenter.contactSearchObserver)
                        // The per-chat streams below are set up only when chatId is a chat jid;
                        // otherwise nothing replaces the fields reset above.
                        if (JidUtils.isChatJid(chatId)) {
                            // Delivery timestamps go to accept case 18, which moves the delivery
                            // marker, and errors to accept case 19.
                            val deliveryUpdates = presenter.chatInteractor.observeDeliveries(chatId)
                                .D(Rx3Schedulers.getIoScheduler())
                                .x(Rx3AndroidSchedulers.a())
                            val deliveriesObserver = LambdaObserver(
                                ChatPresenterCallback(presenter, 18),
                                ChatPresenterCallback(presenter, 19),
                                emptyAction
                            )
                            deliveryUpdates.b(deliveriesObserver)
                            presenter.disposeOnDestroy(deliveriesObserver)
                            presenter.deliveriesObserver = deliveriesObserver

                            // The message stream and the filtered message-update stream are each
                            // mapped by ChatPresenterMapFunction and joined by Observable.w. The
                            // result is joined with the mapped history updates and mapped once
                            // more by case 7 before reaching the observer.
                            val messages = presenter.chatInteractor.observeMessages(chatId)
                            val messagesMapped = ObservableMap(messages, ChatPresenterMapFunction(presenter, 3))
                            val messageUpdates = presenter.chatInteractor.observeMessageUpdates(chatId)
                            val updatesFilter = androidx.compose.ui.text.input.c()
                            val filteredUpdates = ObservableFilter(messageUpdates, updatesFilter)
                            val updatesMapper = ChatPresenterMapFunction(presenter, 4)
                            val mergedMessages = Observable.w(messagesMapped, ObservableMap(filteredUpdates, updatesMapper))
                            val historyUpdates = presenter.chatInteractor.observeHistoryUpdates(chatId)
                                .s(ChatPresenterMapFunction(presenter, 5))
                            val historyMapper = ChatPresenterMapFunction(presenter, 6)
                            val allUpdates = Observable.w(mergedMessages, ObservableMap(historyUpdates, historyMapper))
                            val itemsMapper = ChatPresenterMapFunction(presenter, 7)
                            val chatItemsUpdates = ObservableMap(allUpdates, itemsMapper)
                            val segmentsConsumer = ChatPresenterCallback(presenter, 5)
                            val emptyConsumer = Functions.d
                            // Instance 5 acts as a Consumer here, so accept case 5 adds each
                            // mapped list to chatItemsSegments before accept case 6 applies it to
                            // presenter.chatItems and the view. Errors go to accept case 7.
                            val readUpdates = ObservableDoOnEach(chatItemsUpdates, segmentsConsumer, emptyConsumer, emptyAction)
                                .x(Rx3AndroidSchedulers.a())
                            val readObserver = LambdaObserver(
                                ChatPresenterCallback(presenter, 6),
                                ChatPresenterCallback(presenter, 7),
                                emptyAction
                            )
                            readUpdates.b(readObserver)
                            presenter.disposeOnDestroy(readObserver)
                            presenter.readObserver = readObserver

                            // Message statuses are mapped by messageStatusMapper and handled by
                            // ChatResultConsumer 24 and 25; this subscription is kept in the
                            // subjectObserver field.
                            val statuses = presenter.chatInteractor.observeMessageStatuses(chatId)
                            val statusMapper = ChatDataMapFunction(presenter.messageStatusMapper, 1)
                            val statusUpdates = ObservableMap(statuses, statusMapper)
                                .x(Rx3AndroidSchedulers.a())
                            val subjectObserver = LambdaObserver(
                                ChatResultConsumer(presenter, 24),
                                ChatResultConsumer(presenter, 25),
                                emptyAction
                            )
                            statusUpdates.b(subjectObserver)
                            presenter.disposeOnDestroy(subjectObserver)
                            presenter.subjectObserver = subjectObserver

                            // Chat interactions are mapped by case 8 of ChatPresenterMapFunction
                            // and consumed by ChatInteractionsSubscriber.
                            val interactions = presenter.chatInteractor.observeInteractions(chatId)
                            val interactionsMapper = ChatPresenterMapFunction(presenter, 8)
                            ObservableMap(interactions, interactionsMapper)
                                .x(Rx3AndroidSchedulers.a())
                                .b(ChatInteractionsSubscriber(presenter))

                            // Upload records go to accept case 25, which turns upload errors and
                            // states into view updates, and errors to accept case 26. This
                            // subscription is kept in filterObserver.
                            val uploads = presenter.chatInteractor.observeUploads(chatId)
                                .x(Rx3AndroidSchedulers.a())
                            val filterObserver = LambdaObserver(
                                ChatPresenterCallback(presenter, 25),
                                ChatPresenterCallback(presenter, 26),
                                emptyAction
                            )
                            uploads.b(filterObserver)
                            presenter.disposeOnDestroy(filterObserver)
                            presenter.filterObserver = filterObserver

                            // Attachment lists are mapped by attachmentsMapper and handed straight
                            // to the view through ViewConsumer; errors go to accept case 10.
                            val attachmentsSubject = presenter.chatInteractor.getAttachmentsSubject()
                            val attachmentsMapper = ChatDataMapFunction(presenter.attachmentsMapper, 2)
                            val attachmentUpdates = ObservableMap(attachmentsSubject, attachmentsMapper)
                                .x(Rx3AndroidSchedulers.a())
                            val view = presenter.view
                            val attachmentsObserver = LambdaObserver(
                                ViewConsumer(view, 0),
                                ChatPresenterCallback(presenter, 10),
                                emptyAction
                            )
                            attachmentUpdates.b(attachmentsObserver)
                            presenter.disposeOnDestroy(attachmentsObserver)
                            presenter.attachmentsObserver = attachmentsObserver

                            // Chat events are not scoped to chatId. They are handled by
                            // ChatResultConsumer 28 and 29, and the subscription is kept in
                            // typingThrottledObserver.
                            val chatEvents = presenter.chatInteractor.observeChatEvents()
                            val typingThrottledObserver = LambdaObserver(
                                ChatResultConsumer(presenter, 28),
                                ChatResultConsumer(presenter, 29),
                                emptyAction
                            )
                            chatEvents.b(typingThrottledObserver)
                            presenter.disposeOnDestroy(typingThrottledObserver)
                            presenter.typingThrottledObserver = typingThrottledObserver

                            RxExtensions.disposeQuietly(presenter.chatUpdatesObserver)
                            val chatUpdates = presenter.chatInteractor.observeChatUpdates(chatId)
                                .x(Rx3AndroidSchedulers.a())
                            val chatUpdatesObserver = LambdaObserver(
                                ChatResultConsumer(presenter, 26),
                                ChatResultConsumer(presenter, 27),
                                emptyAction
                            )
                            chatUpdates.b(chatUpdatesObserver)
                            presenter.disposeOnDestroy(chatUpdatesObserver)
                            presenter.chatUpdatesObserver = chatUpdatesObserver

                            RxExtensions.disposeQuietly(presenter.messageStatusObserver)
                            // Delete errors are mapped by ChatPresenterMapFunction 9 and reach
                            // accept case 22, which shows the failure for that message id. The
                            // subscription is kept in messageStatusObserver.
                            val deleteErrors = presenter.chatInteractor.observeDeleteErrors(chatId)
                                .s(ChatPresenterMapFunction(presenter, 9))
                                .x(Rx3AndroidSchedulers.a())
                            val messageStatusObserver = LambdaObserver(
                                ChatPresenterCallback(presenter, 22),
                                ChatPresenterCallback(presenter, 23),
                                emptyAction
                            )
                            deleteErrors.b(messageStatusObserver)
                            presenter.disposeOnDestroy(messageStatusObserver)
                            presenter.messageStatusObserver = messageStatusObserver

                            // chatDraftObserver is not in the reset list above, so it is disposed
                            // here before being replaced. It carries edit errors to accept case
                            // 27, which reports presenter.editedMessage.
                            RxExtensions.disposeQuietly(presenter.chatDraftObserver)
                            val editErrors = presenter.chatInteractor.observeEditErrors(chatId)
                                .s(ChatPresenterMapFunction(presenter, 10))
                                .x(Rx3AndroidSchedulers.a())
                            val chatDraftObserver = LambdaObserver(
                                ChatPresenterCallback(presenter, 27),
                                ChatPresenterCallback(presenter, 28),
                                emptyAction
                            )
                            editErrors.b(chatDraftObserver)
                            presenter.disposeOnDestroy(chatDraftObserver)
                            presenter.chatDraftObserver = chatDraftObserver

                            // Reaction errors use RxJava 1, so the old Subscription is
                            // unsubscribed rather than disposed, and the new one is registered
                            // with unsubscribeOnDestroy. c case 11 shows separate messages for SET
                            // and UNSET, and c case 12 logs errors.
                            RxExtensions.unsubscribeQuietly(presenter.reactionsSubscription)
                            val reactionErrors = presenter.reactionsInteractor.observeReactionErrors(chatId)
                            val reactionsSubscription = reactionErrors.s(AndroidSchedulers.a())
                                .w(ChatPresenterCallback(presenter, 11), ChatPresenterCallback(presenter, 12))
                            presenter.unsubscribeOnDestroy(reactionsSubscription)
                            presenter.reactionsSubscription = reactionsSubscription
                        }
                        // The company SMS group subscription is reset whatever kind of jid this
                        // is, but renewed only when the stored chat is a company SMS chat. Group
                        // values go to c case 14 and errors to c case 15.
                        RxExtensions.unsubscribeQuietly(presenter.subscription)
                        // presenter.chat was set to chat above, so this reads the chat just
                        // loaded.
                        val currentChat = presenter.chat
                        if (currentChat != null && currentChat.isCompanySms()) {
                            val groupUpdates = presenter._companySmsRecentInteractor.observeGroup(chatId)
                            val subscription = groupUpdates.s(AndroidSchedulers.a())
                                .w(ChatPresenterCallback(presenter, 14), ChatPresenterCallback(presenter, 15))
                            presenter.unsubscribeOnDestroy(subscription)
                            presenter.subscription = subscription
                        }
                        // OPEN_CHAT is sent only on the first result and only when the chat has a
                        // mode. It carries the mode name and, when paramsStorage holds one, the
                        // FROM value.
                        val analyticsHelper = presenter.analyticsHelper
                        val chatModeString = chat.mode?.name
                        if (chatModeString != null) {
                            val from = ParamNames.FROM
                            val parameter = analyticsHelper.paramsStorage.get(from)
                            val singleParamEventBuilder = Event.Builder(EventNames.OPEN_CHAT)
                            singleParamEventBuilder.putString(ParamNames.CHAT_MODE, chatModeString)
                            if (parameter != null) {
                                singleParamEventBuilder.putValue(from, parameter)
                            }
                            val event = singleParamEventBuilder.build()
                            analyticsHelper.analytics.sendEvent(event, null)
                        }
                    }
                    // These three calls run on first and later emissions alike, so the hint and
                    // feature state follow every chat change.
                    presenter.updateInputHint()
                    presenter.loadFeatureState(true)
                    presenter.subscribeToFeatures()
                }
            }

            5 -> {
                val error = value as Throwable
                val logger = presenter.logger
                val builder = StringBuilder("[failed to load chat with exception. chatJid:")
                val chatId = presenter.chatId
                // The failure is logged with the chat jid appended to the message.
                logger.logException(error, am.webrtc.a_2.o(builder, chatId, "]"), null)
                // Losing membership closes the screen with a removal message. Any other failure
                // still calls subscribeToFeatures, as a successful load does.
                if (error is NotParticipantException) {
                    logger.logWarning("[NotParticipantException. closeChat. chatJid:" + chatId + "]", null)
                    presenter.view.showChatOperationError(R.string.current_user_was_removed_from_channel)
                    presenter.view.closeChat()
                } else {
                    presenter.subscribeToFeatures()
                }
            }

            6 -> {
                presenter.logger.logError(value as Throwable, null)
            }

            7 -> {
                // Upload availability affects the input, so feature state is reloaded with false.
                // Only the first successful chat load in c case 4 passes true.
                presenter.uploadEnabled = value as Boolean
                presenter.loadFeatureState(false)
            }

            8 -> {
                presenter.logger.logError(value as Throwable, null)
            }

            9 -> {
                // Only stores the flag; nothing is refreshed here.
                presenter.isSendingAvailable = value as Boolean
            }

            10 -> {
                presenter.logger.logError(value as Throwable, null)
            }

            11 -> {
                // Only SET and UNSET have messages; any other operation is ignored.
                val messageReactionOp = value as MessageReaction.Operation
                if (messageReactionOp == MessageReaction.Operation.SET) {
                    presenter.view.showMessageReactionSetError()
                } else if (messageReactionOp == MessageReaction.Operation.UNSET) {
                    presenter.view.showMessageReactionClearError()
                }
            }

            12 -> {
                presenter.logger.logError(value as Throwable, null)
            }

            14 -> {
                // A new group changes the input hint, so both the hint and the feature state are
                // refreshed.
                presenter.companySmsGroup = value as CompanySmsGroup
                presenter.updateInputHint()
                presenter.loadFeatureState(false)
            }

            15 -> {
                val error = value as Throwable
                // A failed group stream clears the company SMS marker by passing null.
                presenter.view.showCompanySmsMarker(null)
                presenter.logger.logError(error, null)
            }

            17 -> {
                presenter.view.showFilePreview(value as Intent)
            }

            18 -> {
                presenter.logger.logError(value as Throwable, null)
                presenter.view.showFilesError(R.string.error_file_open)
            }

            19 -> {
                // Unlike case 14, this only stores the group and refreshes nothing.
                presenter.companySmsGroup = value as CompanySmsGroup
            }

            20 -> {
                presenter.logger.logError(value as Throwable, null)
            }

            21 -> {
                presenter.logger.logError(value as Throwable, null)
            }

            22 -> {
                presenter.logger.logError(value as Throwable, null)
            }

            23 -> {
                // The feature snapshot is stored even before a chat is loaded. View updates wait
                // until presenter.chat is set, and c case 4 then refreshes the hint and feature
                // state itself.
                val feature = value as Feature
                val featuresHelper = presenter.featuresHelper
                featuresHelper.feature = feature
                if (presenter.chat != null) {
                    // Reply swipe is only ever turned on here, and never for SMS chats.
                    if (featuresHelper.isEnabled("features.chat.replies.composing") && !presenter.chat!!.isSms()) {
                        presenter.view.enableReplySwipe()
                    }
                    presenter.updateInputHint()
                    presenter.loadFeatureState(false)
                }
            }

            24 -> {
                presenter.logger.logError(value as Throwable, null)
            }

            25 -> {
                presenter.logger.logError(value as Throwable, null)
            }

            else -> {
                // Reached by index 26 from the fallback in c_4 and by any other index without a
                // case. The cast throws ClassCastException if the value is not a SingleEmitter.
                value as SingleEmitter<*>
                presenter.view.showNoProperAppError()
            }
        }
    }

    /**
     * Handles one value pushed through the RxJava 3 Consumer role. In the LambdaObserver pairs
     * built by c case 4, index n handles values and n+1 its errors, e.g. 8 and 9 for connection
     * state. Indices without a case end in the last branch, which expects a Disposable.
     */
    override fun accept(value: Any?) {
        when (caseIndex) {
            0 -> {
                val event = value as TextViewTextChangeEvent
                // The raw text is kept even when it is only whitespace. Emptiness is judged on the
                // trimmed string, so "  " counts as empty.
                presenter.inputText = event.text
                val text = event.text.toString()
                val inputEmpty = text.trim().isEmpty()
                val lastInputEmpty = presenter.wasInputEmpty
                // The previous value is read before being overwritten, so the comparison at the
                // end sees the change caused by this one event.
                presenter.wasInputEmpty = inputEmpty
                val chat = presenter.chat
                // Typing status is sent only for loaded, non-SMS chats.
                if (chat != null && !chat.isSms()) {
                    // Each keystroke disposes the observer scheduled by the previous one, so only
                    // the latest pending ACTIVE update stays alive.
                    RxExtensions.disposeQuietly(presenter.sendDraftObserver)
                    presenter.setChatStatus(if (inputEmpty) ChatInteraction.Status.ACTIVE else ChatInteraction.Status.TYPING)
                    // With text present, an update back to ACTIVE is built from
                    // presenter.delayedCompletable and updateChatStatus and run with the IO
                    // scheduler. It is registered for destroy disposal and kept in
                    // sendDraftObserver so the next keystroke can dispose it.
                    if (!inputEmpty) {
                        val chatInteractor = presenter.chatInteractor
                        val mode = presenter.chat!!.mode
                        val status = ChatInteraction.Status.ACTIVE
                        val action = chatInteractor.updateChatStatus(presenter.chatId, status, mode)
                        val completable = presenter.delayedCompletable.e(action).v(Rx3Schedulers.getIoScheduler())
                        val observer = CallbackCompletableObserver(EmptyRunAction(16), ChatCompletableAction(presenter, 5))
                        completable.b(observer)
                        presenter.disposeOnDestroy(observer)
                        presenter.sendDraftObserver = observer
                    }
                }
                // Feature state is reloaded only when the input flips between empty and non-empty,
                // e.g. typing the first letter into an empty field or deleting the last one. Other
                // edits only refresh the edit apply button.
                if (lastInputEmpty != inputEmpty) {
                    presenter.loadFeatureState(false)
                } else {
                    presenter.updateEditApplyButton()
                }
            }

            1 -> {
                presenter.logger.logError(value as Throwable, null)
            }

            2 -> {
                val pair = value as Pair<*, *>
                // Only the first element of the pair is used. Its items are added with false,
                // whereas accept case 5 adds with true.
                val items = (pair.first as ChatItemsList).items
                presenter.chatItemsSegments.add(items, false)
            }

            3 -> {
                @Suppress("UNCHECKED_CAST")
                presenter.messageIds = value as List<Nothing>
            }

            4 -> {
                presenter.logger.logError(value as Throwable, null)
            }

            5 -> {
                @Suppress("UNCHECKED_CAST")
                presenter.chatItemsSegments.add(value as List<Nothing>, true)
            }

            6 -> {
                // Applies the new items, recomputes them and the new-messages marker, then has the
                // view redraw while keeping its position.
                val chatItemsList = presenter.chatItems
                @Suppress("UNCHECKED_CAST")
                chatItemsList.update(value as List<Nothing>)
                presenter.updateChatItems()
                presenter.updateNewMessagesMarker()
                presenter.view.prepareChatItemsAndKeepPosition(chatItemsList.items)
            }

            7 -> {
                presenter.logger.logError(value as Throwable, null)
            }

            8 -> {
                val connected = value as Boolean
                // Ignored while no view is attached.
                if (presenter.isViewAttached) {
                    // On reconnect, four calls run in order: refresh the items, load newer
                    // messages with a null argument, resend pending messages, and sync the chat.
                    if (connected) {
                        presenter.updateChatItems()
                        presenter.loadNewerMessages(null)
                        presenter.resendPendingMessages()
                        presenter.syncChat()
                    } else {
                        // On disconnect the view gets a LoadingProgress built with default
                        // arguments.
                        presenter.view.updateLoadingProgress(LoadingProgress())
                    }
                }
            }

            9 -> {
                presenter.logger.logError(value as Throwable, null)
            }

            10 -> {
                presenter.logger.logError(value as Throwable, null)
            }

            11 -> {
                // Errors here are tagged with the messaging search feature.
                presenter.logger.logError(value as Throwable, AppFeature.User.Messaging.Search)
            }

            12 -> {
                val contact = value as ChatMessageDraftWithContact
                // A null draft leaves the input and reply untouched.
                val draft = contact.draft
                if (draft != null) {
                    val text = draft.text
                    if (text != null) {
                        // The caret goes to the end of the draft text, e.g. "hello" gives start
                        // and end 5. Null text keeps the previous selection.
                        presenter.draftSelectionStart = text.length
                        presenter.draftSelectionEnd = text.length
                    }
                    // The text is shown only if the user may compose in this chat; the reply below
                    // is restored either way.
                    if (presenter.featuresHelper.canCompose(presenter.chat)) {
                        presenter.view.setInputText(text, presenter.draftSelectionStart, presenter.draftSelectionEnd)
                    }
                    val message = draft.replyMessage
                    if (message != null) {
                        val chatItemsMapper = presenter.chatItemsMapper
                        val currentChatId = presenter.chatInteractor.getCurrentChatId()
                        val contactCache = contact.contacts
                        // The reply message is first mapped to a chat item using the draft's
                        // contact cache, then to a reply item with its sender's contact. Only a
                        // non-null reply item sets replyMessageId and is shown with focus on the
                        // input.
                        val chatMessage = chatItemsMapper.toChatItem(message, currentChatId, contactCache)
                        val chatItem = chatItemsMapper.toReplyItem(
                            chatMessage,
                            contactCache.getContact(message.senderJid),
                            presenter.chatInteractor.getCurrentChatId()
                        )
                        if (chatItem != null) {
                            presenter.replyMessageId = chatItem.messageId
                            presenter.view.showReplyAndFocusInput(presenter.filePreviewInteractor, chatItem)
                        }
                    }
                }
            }

            13 -> {
                val error = value as Throwable
                // DataNotFoundException is treated as having no saved draft and is not logged;
                // other errors are.
                if (error !is DataNotFoundException) {
                    presenter.logger.logException(error, "Could not get chat draft.", null)
                }
            }

            14 -> {
                value as Disposable
                // Subscribing to the full history load turns the loading indicator on; case 15
                // turns it off on error.
                presenter.view.updateFullHistoryLoading(true)
            }

            15 -> {
                value as Throwable
                presenter.view.updateFullHistoryLoading(false)
            }

            16 -> {
                presenter.logger.logError(value as Throwable, null)
                presenter.view.showChatOperationError(R.string.navigation_to_message_error)
            }

            17 -> {
                presenter.logger.logError(value as Throwable, null)
            }

            18 -> {
                val timestamp = value as Long
                val chatItemsList = presenter.chatItems
                // The delivery marker's timestamp is changed in place, and the whole item list is
                // handed to the view again.
                chatItemsList.deliveryMarker.timestamp = timestamp
                presenter.view.prepareChatItems(chatItemsList.items)
            }

            19 -> {
                presenter.logger.logError(value as Throwable, AppFeature.User.Messaging.MessageStatus)
            }

            20 -> {
                val draft = value as ChatMessageDraft
                val chatJid = draft.chatJid
                // Draft updates for other chats are skipped, as are updates when composing is not
                // allowed. The selection kept from the last loaded draft in case 12 is reused.
                if (JidUtils.isSameJid(presenter.chatId, chatJid) && presenter.featuresHelper.canCompose(presenter.chat)) {
                    val view = presenter.view
                    val position = presenter.draftSelectionStart
                    val selectionEnd = presenter.draftSelectionEnd
                    view.setInputText(draft.text, position, selectionEnd)
                }
            }

            21 -> {
                presenter.logger.logError(value as Throwable, null)
            }

            22 -> {
                val message = value as Message
                presenter.view.showDeleteMessageError(message.messageId)
            }

            23 -> {
                presenter.logger.logError(value as Throwable, null)
            }

            24 -> {
                val error = value as Throwable
                presenter.logger.logError(error, null)
                presenter.view.showItemHistoryLoadingError(error)
            }

            25 -> {
                val record = value as UploadFileRecord
                // Every record is logged with the chat jid before being handled.
                presenter.logger.logInfo("[mChatJid:" + presenter.chatId + ", uploadFileRecord:" + record + "]", null)
                val error = record.error
                if (error != null) {
                    // The message depends on the error's position in its enum, so reordering that
                    // enum changes the text shown; e.g. ordinal 3 shows the duplicate file text.
                    // Any error then refreshes the upload list.
                    when (error.ordinal) {
                        0 -> presenter.view.showFilesError(R.string.file_error_size_limit)
                        1 -> presenter.view.showFilesError(R.string.mms_error_size_limit)
                        2 -> presenter.view.showFilesError(R.string.mms_error_file_type)
                        3 -> presenter.view.showFilesError(R.string.file_error_duplicate)
                        4 -> presenter.view.showFilesError(R.string.file_error_general)
                        5 -> presenter.view.showFilesError(R.string.file_error_upload_failed)
                    }
                    presenter.refreshUploads()
                } else {
                    val status = record.status
                    // Without an error, the state's ordinal decides. Ordinals 0, 1 and 5 refresh
                    // the whole upload list, 2, 3 and 4 update only this record in the view
                    // through attachmentsMapper.toUiStatus, and any other ordinal does nothing.
                    when (status.state.ordinal) {
                        0, 1, 5 -> presenter.refreshUploads()
                        2, 3, 4 -> {
                            val view = presenter.view
                            val uiStatus = presenter.attachmentsMapper.toUiStatus(status)
                            view.updateUploadStatus(record.id, record.fileUri, uiStatus)
                        }
                    }
                }
            }

            26 -> {
                presenter.logger.logError(value as Throwable, null)
            }

            27 -> {
                // The emitted message is only type-checked. The error shown is for
                // presenter.editedMessage, which is then cleared.
                value as Message
                presenter.view.showEditMessageError(presenter.editedMessage)
                presenter.editedMessage = null
            }

            28 -> {
                presenter.logger.logError(value as Throwable, null)
            }

            else -> {
                // The value must be a Disposable, as on subscription. The view enters search mode
                // and drops all selections. Any index without its own case, e.g. 29, lands here.
                value as Disposable
                presenter.view.setSearchInProgress(true)
                presenter.view.releaseAllSelections()
            }
        }
    }
}

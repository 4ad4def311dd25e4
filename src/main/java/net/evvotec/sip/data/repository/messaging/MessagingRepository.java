/*
 * Serves the messaging repository and the dispatcher's event supplier by handing each call to one
 * of two XMPP gateways, the single-user chat gateway or the multi-user chat gateway. Methods with
 * an isGroup flag go to the multi-user gateway when it is true and to the single-user one
 * otherwise; retryMessage uses the message's own isGroupChat instead. The only state the
 * repository keeps is a subject of status updates, merged into observeStatusUpdates. The methods
 * that wait for a connection build on the gateway's presence state stream. The validating queries
 * report bad arguments as Single errors instead of throwing.
 */
package net.evvotec.sip.data.repository.messaging;

import io.reactivex.rxjava3.core.Completable;
import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.core.Scheduler;
import io.reactivex.rxjava3.core.Single;
import io.reactivex.rxjava3.functions.Predicate;
import io.reactivex.rxjava3.internal.functions.ObjectHelper;
import io.reactivex.rxjava3.internal.operators.completable.CompletableEmpty;
import io.reactivex.rxjava3.internal.operators.completable.CompletableFromAction;
import io.reactivex.rxjava3.internal.operators.completable.CompletableFromSingle;
import io.reactivex.rxjava3.internal.operators.completable.CompletablePeek;
import io.reactivex.rxjava3.internal.operators.completable.CompletableSubscribeOn;
import io.reactivex.rxjava3.internal.operators.observable.ObservableDistinctUntilChanged;
import io.reactivex.rxjava3.internal.operators.observable.ObservableElementAtSingle;
import io.reactivex.rxjava3.internal.operators.observable.ObservableFilter;
import io.reactivex.rxjava3.internal.operators.observable.ObservableFlatMapSingle;
import io.reactivex.rxjava3.internal.operators.observable.ObservableIgnoreElementsCompletable;
import io.reactivex.rxjava3.internal.operators.observable.ObservableTake;
import io.reactivex.rxjava3.internal.operators.observable.ObservableTimeoutTimed;
import io.reactivex.rxjava3.internal.operators.single.SingleDoOnSuccess;
import io.reactivex.rxjava3.internal.operators.single.SingleFlatMap;
import io.reactivex.rxjava3.internal.operators.single.SingleFromCallable;
import io.reactivex.rxjava3.internal.operators.single.SingleResumeNext;
import io.reactivex.rxjava3.internal.operators.single.SingleSubscribeOn;
import io.reactivex.rxjava3.subjects.PublishSubject;

import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Objects;
import java.util.concurrent.TimeUnit;

import net.evvotec.sip.data.datasource.storages.IIpsDomainStorage;
import net.evvotec.sip.data.datasource.xmpp.gateways.IMultiUserChatGateway;
import net.evvotec.sip.data.datasource.xmpp.gateways.ISingleUserChatGateway;
import net.evvotec.sip.data.model.messaging.db.ChatSubType;
import net.evvotec.sip.data.model.messaging.mapper.DbMessageDataMapper;
import net.evvotec.sip.domain.interactors.messaging.MessagingDispatcherInteractor;
import net.evvotec.sip.domain.model.messaging.Chat;
import net.evvotec.sip.domain.model.messaging.ChatInteraction;
import net.evvotec.sip.domain.model.messaging.ChatMode;
import net.evvotec.sip.domain.model.messaging.ConnectionStatus;
import net.evvotec.sip.domain.model.messaging.Message;
import net.evvotec.sip.domain.model.messaging.MessageReaction;
import net.evvotec.sip.domain.model.messaging.MessageReply;
import net.evvotec.sip.domain.model.messaging.MessageStatusUpdate;
import net.evvotec.sip.domain.model.messaging.Presence;
import net.evvotec.sip.domain.model.messaging.RecentHistoryResult;
import net.evvotec.sip.domain.model.messaging.attachments.MessageAttachment;
import net.evvotec.sip.domain.model.messaging.attachments.UploadFileRecord;
import net.evvotec.sip.domain.repository.device.INetworkRepository;
import net.evvotec.sip.domain.repository.messaging.IMessagingRepository;
import net.evvotec.sip.ui.mvp.model.chat.ReplyItem;
import net.evvotec.sip.utils.rx.Rx3Schedulers;
import net.evvotec.sipdata.utils.TextUtil;
import net.evvotec.sipdata.utils.log.AppFeature;
import net.evvotec.sipdata.utils.log.AppSoftwareLevel;
import net.evvotec.sipdata.utils.log.Logger;
import net.evvotec.sipdata.utils.log.LoggerFactory;

import org.jivesoftware.smack.tcp.XMPPTCPConnectionConfiguration;

public class MessagingRepository implements IMessagingRepository, MessagingDispatcherInteractor.IMessagingEventsSupplier {

    public final IIpsDomainStorage ipsDomainStorage;
    public final INetworkRepository networkRepository;
    public final Logger logger;
    public final IMultiUserChatGateway multiUserChatGateway;
    public final ISingleUserChatGateway singleUserChatGateway;
    public final DbMessageDataMapper dbMessageDataMapper;
    /**
     * Fed by sendStatusUpdate. A PublishSubject keeps no history, so an update sent while nobody
     * observes observeStatusUpdates is lost, and a late subscriber sees only the updates sent
     * after it subscribed.
     */
    public final PublishSubject<MessageStatusUpdate> statusUpdates = PublishSubject.create();

    public MessagingRepository(
            IIpsDomainStorage ipsDomainStorage,
            IMultiUserChatGateway multiUserChatGateway,
            ISingleUserChatGateway singleUserChatGateway,
            DbMessageDataMapper dbMessageDataMapper,
            INetworkRepository networkRepository
    ) {
        super();
        this.networkRepository = networkRepository;
        this.singleUserChatGateway = singleUserChatGateway;
        this.multiUserChatGateway = multiUserChatGateway;
        this.dbMessageDataMapper = dbMessageDataMapper;
        this.ipsDomainStorage = ipsDomainStorage;
        logger = LoggerFactory.getLogger(AppSoftwareLevel.Repository.INSTANCE, AppFeature.User.Messaging.INSTANCE);
    }

    @Override
    public final Observable observePresence() {
        return singleUserChatGateway.getPresenceEventsSubject();
    }

    /**
     * isGroup picks the gateway, and nothing is returned, so no completion or error from setting
     * the topic reaches the caller.
     */
    @Override
    public final void setTopic(boolean isGroup, String chatJid, String topic) {
        if (isGroup) {
            multiUserChatGateway.setRoomTopic(chatJid, topic);
        } else {
            singleUserChatGateway.setChatTopic(chatJid, topic);
        }
    }

    @Override
    public final Completable clearHistory() {
        return singleUserChatGateway.clearHistory();
    }

    @Override
    public final Single getChatInfo(String chatJid) {
        return singleUserChatGateway.fetchChat(chatJid);
    }

    @Override
    public final Observable observeChatUpdates() {
        return singleUserChatGateway.getPresenceUpdates();
    }

    /**
     * Resolves once the connection state stream emits a connected status; that status is
     * flat-mapped through ConnectionStatusFunction in mode 0. If the stream completes before any
     * connected status, firstOrError fails with NoSuchElementException. If it never connects, the
     * Single never resolves, because no timeout is applied here.
     */
    @Override
    public final ObservableElementAtSingle awaitConnected() {
        Observable observable = observeConnectionState();
        // Only connected states pass, as in fetchChatWhenConnected.
        Predicate<ConnectionStatus> connectedFilter = ConnectionStatus::isConnected;
        ObservableFilter filter = new ObservableFilter<>(observable, connectedFilter);
        ConnectionStatusFunction mapper = new ConnectionStatusFunction(this, 0);
        // With delayErrors false, an error from any inner Single ends the whole chain at once.
        ObservableFlatMapSingle single = new ObservableFlatMapSingle<>(filter, mapper, false);
        // Once the first mapped value arrives, take(1) disposes the chain, so statuses emitted
        // after that no longer reach the mapper.
        return (ObservableElementAtSingle) new ObservableTake<>(single, 1).firstOrError();
    }

    /**
     * The arguments are checked before the gateway is used, and a failure comes back as
     * Single.error, so it surfaces on subscription rather than as an exception from this call.
     * chatJid is checked first: an empty jid with limit 0 reports the jid, while a set jid with
     * limit 0 reports the limit.
     */
    @Override
    public final Single fetchMessages(int limit, String chatJid) {
        if (TextUtil.isNullOrEmpty(chatJid)) {
            return Single.error(new IllegalArgumentException("The 'chatJid' is null or empty"));
        }
        if (limit <= 0) {
            return Single.error(new IllegalArgumentException("The 'limit' must be positive number"));
        }
        return singleUserChatGateway.fetchChatMessages(limit, chatJid);
    }

    /**
     * The DbMessageDataMapper turns ChatMode into the gateway's ChatSubType; the other arguments
     * pass through unchanged. loadLatestHistory, searchMessages and loadHistoryAround convert the
     * mode the same way.
     */
    @Override
    public final Single fetchChatPage(String chatJid, ChatMode chatMode, String messageId, boolean forward, int limit) {
        ISingleUserChatGateway gateway = this.singleUserChatGateway;
        return gateway.fetchChatPage(chatJid, DbMessageDataMapper.toChatSubType(chatMode), messageId, forward, limit);
    }

    @Override
    public final Observable observeMessageUpdates() {
        return singleUserChatGateway.observeMessageUpdates();
    }

    /**
     * GatewayAction in mode 2 runs on the single-user gateway only after the room sync completes.
     * If syncRooms fails, the action is skipped and the error passes through to the subscriber.
     */
    @Override
    public final CompletablePeek syncRooms() {
        Completable completable = multiUserChatGateway.syncRooms();
        ISingleUserChatGateway gateway = this.singleUserChatGateway;
        return (CompletablePeek) completable.doOnComplete(new GatewayAction(gateway, 2));
    }

    @Override
    public final Single fetchRecentChats() {
        return singleUserChatGateway.fetchRecentChats();
    }

    @Override
    public final Single loadLatestHistory(String chatJid, ChatMode chatMode, int limit) {
        ChatSubType type = DbMessageDataMapper.toChatSubType(chatMode);
        return singleUserChatGateway.fetchChatBySubType(chatJid, type, limit);
    }

    @Override
    public final void closeChat(String chatJid) {
        singleUserChatGateway.closeChat(chatJid);
    }

    /**
     * Feeds the local subject, so the update reaches the current subscribers of
     * observeStatusUpdates alongside the gateway's own statuses; no gateway is called here.
     */
    @Override
    public final void sendStatusUpdate(MessageStatusUpdate update) {
        statusUpdates.onNext(update);
    }

    @Override
    public final Observable observeRoomEvents() {
        return multiUserChatGateway.getRemovedCompanySmsGroupsSubject();
    }

    @Override
    public final void updateMessage(String chatJid, String messageId, String text, List mentions, boolean isGroup) {
        if (isGroup) {
            multiUserChatGateway.addReactions(chatJid, messageId, text, mentions);
        } else {
            singleUserChatGateway.archiveChat(chatJid, messageId, text);
        }
    }

    @Override
    public final Observable observeRoomInvites() {
        return multiUserChatGateway.getInvitationsSubject();
    }

    @Override
    public final void sendReply(String chatJid, String messageId, String text, List mentions, Message message, boolean isGroup) {
        if (isGroup) {
            multiUserChatGateway.sendReply(chatJid, messageId, text, message, mentions);
        } else {
            singleUserChatGateway.sendReply(chatJid, messageId, text, message, mentions);
        }
    }

    @Override
    public final Single fetchMessagesBefore(long timestamp, String chatJid) {
        return singleUserChatGateway.fetchMessageById(timestamp, chatJid);
    }

    /**
     * The fetched domain is saved through ChatEventConsumer in mode 1, which calls
     * setPrimaryIpsDomain, and is then emitted. With immediate true, that single is returned as it
     * is. Otherwise, RepositoryCallable in mode 4 is evaluated at subscription, and its value is
     * flat-mapped through ConnectionStatusFunction in mode 1, which holds the fetch-and-save
     * single. On that path the callable runs before any fetch.
     */
    @Override
    public final Single refreshIpsDomain(boolean immediate) {
        SingleSubscribeOn domainSource = this.singleUserChatGateway.fetchIpsDomain();
        IIpsDomainStorage storage = this.ipsDomainStorage;
        ChatEventConsumer saveDomain = new ChatEventConsumer(storage, 1);
        // doOnSuccess runs only on a successful fetch; after a failed fetch setPrimaryIpsDomain is
        // not called, and the error passes on.
        Single single = new SingleDoOnSuccess<>(domainSource, saveDomain);
        if (!immediate) {
            RepositoryCallable repositoryCallable = new RepositoryCallable(this, 4);
            SingleFromCallable callable = new SingleFromCallable<>(repositoryCallable);
            ConnectionStatusFunction mapper = new ConnectionStatusFunction(single, 1);
            single = new SingleFlatMap<>(callable, mapper);
        }
        Objects.requireNonNull(single, "source is null");
        return single;
    }

    @Override
    public final Observable observeSubjectUpdates() {
        return multiUserChatGateway.getSubjectUpdates();
    }

    /**
     * Routed exactly like addReaction; the only difference is the UNSET operation instead of SET.
     */
    @Override
    public final void removeReaction(String chatJid, String messageId, String reaction, boolean isGroup) {
        MessageReaction.Operation operation = MessageReaction.Operation.UNSET;
        if (isGroup) {
            multiUserChatGateway.updateReaction(chatJid, messageId, reaction, operation);
        } else {
            singleUserChatGateway.updateReaction(chatJid, messageId, reaction, operation);
        }
    }

    @Override
    public final Observable observeAffiliationUpdates() {
        return multiUserChatGateway.getMessagesSubject();
    }

    /**
     * Each argument goes unchanged to the chosen gateway. The attachment, reply, mentions and
     * links are not checked here, so any null handling is left to the gateway.
     */
    @Override
    public final void sendMessage(boolean isGroup, String chatJid, String messageId, String text, long timestamp,
            MessageAttachment attachment, MessageReply reply, List mentions, List links) {
        if (isGroup) {
            multiUserChatGateway.sendMessage(chatJid, messageId, text, timestamp, attachment, reply, mentions, links);
        } else {
            singleUserChatGateway.sendMessage(chatJid, messageId, text, timestamp, attachment, reply, mentions, links);
        }
    }

    @Override
    public final Single changeAffiliation(String roomJid, String userJid, String value) {
        return multiUserChatGateway.createCompanySmsChat(roomJid, userJid, value);
    }

    @Override
    public final Single fetchMessagesByIds(Collection ids) {
        return singleUserChatGateway.fetchByIds(ids);
    }

    @Override
    public final Completable deleteMessages(Collection ids, boolean forEveryone) {
        return singleUserChatGateway.deleteMessages(ids, forEveryone);
    }

    @Override
    public final Single fetchUnreadCount() {
        return singleUserChatGateway.getConnectionState();
    }

    /**
     * Nothing is sent until the Completable is subscribed. SendMessageAction then runs on the IO
     * scheduler with this repository and every argument, and any exception it throws becomes the
     * Completable's error.
     */
    @Override
    public final CompletableSubscribeOn resendMessage(long timestamp, String chatJid, String messageId, String text,
            ChatSubType type, MessageReply reply, MessageAttachment attachment) {
        SendMessageAction sendMessageAction = new SendMessageAction(this, chatJid, messageId, type, text, timestamp, attachment, reply);
        return (CompletableSubscribeOn) new CompletableFromAction(sendMessageAction).subscribeOn(Rx3Schedulers.ioScheduler());
    }

    @Override
    public final Observable observeErrors() {
        return multiUserChatGateway.getCompanySmsGroupsSubject();
    }

    @Override
    public final void updateUnreadCount(int count, String chatJid, String messageId, boolean isGroup) {
        if (isGroup) {
            multiUserChatGateway.updateUnread(count, chatJid, messageId);
        } else {
            singleUserChatGateway.updateUnread(count, chatJid, messageId);
        }
    }

    @Override
    public final Single fetchReactions(String chatJid) {
        return singleUserChatGateway.fetchContact(chatJid);
    }

    @Override
    public final Completable setActive(boolean active) {
        return singleUserChatGateway.markAllRead(active);
    }

    @Override
    public final Observable observeTypingEvents() {
        return singleUserChatGateway.observeTypingUpdates();
    }

    @Override
    public final Observable observeMessageList() {
        return singleUserChatGateway.observeMuteUpdates();
    }

    /**
     * The checks run in the order searchString, chatJid, limit, and only the first failure is
     * reported; for example, an empty searchString with limit -1 gives the 'searchString' error.
     * The gateway takes the limit as its first argument.
     */
    @Override
    public final Single searchMessages(String chatJid, ChatMode chatMode, String searchString, int limit) {
        if (TextUtil.isNullOrEmpty(searchString)) {
            return Single.error(new IllegalArgumentException("The 'searchString' is null or empty"));
        }
        if (TextUtil.isNullOrEmpty(chatJid)) {
            return Single.error(new IllegalArgumentException("The 'chatJid' is null or empty"));
        }
        if (limit <= 0) {
            return Single.error(new IllegalArgumentException("The 'limit' must be positive number"));
        }
        ChatSubType type = DbMessageDataMapper.toChatSubType(chatMode);
        return singleUserChatGateway.searchMessages(limit, chatJid, searchString, type);
    }

    /**
     * item must not be null; only its messageId is read, and it anchors the window of messages
     * fetched around it.
     */
    @Override
    public final Single loadHistoryAround(String chatJid, ChatMode chatMode, ReplyItem item, int limit) {
        ChatSubType type = DbMessageDataMapper.toChatSubType(chatMode);
        String messageId = item.messageId;
        return this.singleUserChatGateway.fetchMessagesAround(limit, chatJid, messageId, type);
    }

    @Override
    public final boolean isConnected() {
        return singleUserChatGateway.isConnected();
    }

    @Override
    public final Single fetchChatList() {
        return singleUserChatGateway.fetchHistoryPage();
    }

    @Override
    public final Observable observeDeliveryReceipts() {
        return singleUserChatGateway.getReadReceiptSubject();
    }

    @Override
    public final Single fetchChatsByJids(Collection chatJids) {
        return singleUserChatGateway.fetchChatsByJids(chatJids);
    }

    /**
     * Reads the same gateway stream as observeConnectionState, but equal consecutive states are
     * dropped, so A, A, B, A reaches subscribers as A, B, A.
     */
    @Override
    public final ObservableDistinctUntilChanged observeSyncState() {
        return (ObservableDistinctUntilChanged) singleUserChatGateway.getPresenceState().distinctUntilChanged();
    }

    @Override
    public final void resetSync() {
        singleUserChatGateway.resetSubscriptions();
    }

    @Override
    public final Single getRooms() {
        return multiUserChatGateway.fetchRooms();
    }

    /**
     * Taking a HashSet means duplicate member jids are collapsed before the gateway sees them;
     * removeRoomMembers works the same way.
     */
    @Override
    public final Single addRoomMembers(String roomJid, HashSet memberJids) {
        return multiUserChatGateway.addMembers(roomJid, memberJids);
    }

    /**
     * Merges the gateway's statuses with the locally pushed ones. Items interleave in arrival
     * order, and an error from either source ends the merged stream.
     */
    @Override
    public final Observable observeStatusUpdates() {
        Observable observable = singleUserChatGateway.observeStatus();
        PublishSubject updates = this.statusUpdates;
        Objects.requireNonNull(updates, "other is null");
        return Observable.merge(observable, updates);
    }

    @Override
    public final Single searchForChannels(String query) {
        return multiUserChatGateway.fetchRoomInfo(query);
    }

    @Override
    public final Single getUserChannel(String roomJid) {
        return multiUserChatGateway.fetchRoomMembers(roomJid);
    }

    @Override
    public final Observable observeRoomUpdates() {
        return multiUserChatGateway.getTypingSubject();
    }

    /**
     * Wraps the join Single as a Completable, so the joined value is dropped and only completion
     * or error reaches the caller.
     */
    @Override
    public final CompletableFromSingle joinRoom(String roomJid) {
        Single joinSource = this.multiUserChatGateway.joinChannel(roomJid);
        return new CompletableFromSingle<>(joinSource);
    }

    @Override
    public final String getOwnJid() {
        return singleUserChatGateway.getOwnJid();
    }

    @Override
    public final String getLastMessageId() {
        return singleUserChatGateway.getLastMessageId();
    }

    /**
     * Calls the same gateway method as destroyRoom. Completion is turned into a Single emitting
     * Boolean.TRUE, while an error stays an error.
     */
    @Override
    public final Single leaveRoom(String roomJid) {
        return multiUserChatGateway.destroyRoom(roomJid).toSingleDefault(Boolean.TRUE);
    }

    @Override
    public final Single fetchMessageById(long id) {
        return singleUserChatGateway.fetchChatById(id);
    }

    @Override
    public final void retryMessage(Message message) {
        if (message.isGroupChat()) {
            multiUserChatGateway.markMessageSent(message);
        } else {
            singleUserChatGateway.onMessageSent(message);
        }
    }

    @Override
    public final Single fetchDrafts() {
        return singleUserChatGateway.fetchPending();
    }

    @Override
    public final Completable setChatsMuted(Collection jids, boolean muted) {
        return singleUserChatGateway.setChatsMuted(jids, muted);
    }

    /**
     * Waits for the first connected status, after repeated statuses with equal keys from
     * MessageResultMapper mode 13 are dropped, then fetches through ChatFetchMapper in mode 2 for
     * chatJid. Any error along the way goes to MessageResultMapper mode 14 for a fallback Single.
     * That includes the state stream completing without a connected status.
     */
    @Override
    public final SingleResumeNext fetchChatWhenConnected(String chatJid) {
        Observable observable = observeConnectionState();
        MessageResultMapper keySelector = new MessageResultMapper(13);
        // equalsPredicate compares successive keys with object equality, so a status passes only
        // when its key differs from the previous one.
        ObservableDistinctUntilChanged changed = new ObservableDistinctUntilChanged<>(observable, keySelector, ObjectHelper.equalsPredicate());
        Predicate<ConnectionStatus> connectedFilter = ConnectionStatus::isConnected;
        ObservableFilter filter = new ObservableFilter<>(changed, connectedFilter);
        ChatFetchMapper mapper = new ChatFetchMapper(2, this, chatJid);
        Single single = new ObservableFlatMapSingle<>(filter, mapper, false).firstOrError();
        MessageResultMapper fallback = new MessageResultMapper(14);
        return new SingleResumeNext<>(single, fallback);
    }

    @Override
    public final Observable observeChatsByJids(Collection chatJids) {
        return singleUserChatGateway.deleteAndNotify(chatJids);
    }

    /**
     * awaitConnected, fetchChatWhenConnected and awaitConnection build on this stream, which is
     * passed on without deduplication.
     */
    @Override
    public final Observable observeConnectionState() {
        return singleUserChatGateway.getPresenceState();
    }

    @Override
    public final Single requestChannel(String roomJid) {
        return multiUserChatGateway.fetchRoomHistory(roomJid);
    }

    @Override
    public final Single updateRoomMember(String roomJid, String userJid, String value) {
        return multiUserChatGateway.fetchRoomSettings(roomJid, userJid, value);
    }

    @Override
    public final Single removeRoomMembers(String roomJid, HashSet memberJids) {
        return multiUserChatGateway.removeMembers(roomJid, memberJids);
    }

    @Override
    public final Single fetchLastMessage(String chatJid, String messageId) {
        return singleUserChatGateway.fetchAttachment(chatJid, messageId);
    }

    @Override
    public final Single changePresence(Presence.PersistentState oldState, Presence.PersistentState newState) {
        return singleUserChatGateway.fetchPresenceChanges(oldState, newState);
    }

    @Override
    public final Single updatePresenceNote(String note) {
        return singleUserChatGateway.updatePresenceNote(note);
    }

    @Override
    public final Completable deleteRoom(String roomJid) {
        return multiUserChatGateway.deleteRoom(roomJid);
    }

    @Override
    public final void sendInteraction(boolean isGroup, String chatJid, ChatInteraction.Status status) {
        if (isGroup) {
            multiUserChatGateway.updateRoomStatus(chatJid, status);
        } else {
            singleUserChatGateway.sendChatInteraction(chatJid, status);
        }
    }

    @Override
    public final Single fetchUnreadChats() {
        return singleUserChatGateway.fetchSyncState();
    }

    @Override
    public final Single requestUploadSlot(String fileName, long size) {
        return singleUserChatGateway.requestUploadSlot(fileName, size);
    }

    /**
     * Without a network, the call completes at once without looking at the connection state.
     * Otherwise it completes when ConnectionStatusFilter first accepts a status; the status value
     * itself is discarded.
     */
    @Override
    public final Completable awaitConnection() {
        if (!networkRepository.isNetworkAvailable()) {
            return CompletableEmpty.INSTANCE;
        }
        Observable observable = observeConnectionState();
        int connectTimeout = XMPPTCPConnectionConfiguration.DEFAULT_CONNECT_TIMEOUT;
        TimeUnit unit = TimeUnit.MILLISECONDS;
        Scheduler scheduler = Rx3Schedulers.computationScheduler();
        Objects.requireNonNull(unit, "unit is null");
        // The 30000 ms timeout sits before the filter, so it measures silence of the raw state
        // stream, and each emission restarts it, rejected ones included. It fails the Completable
        // with a TimeoutException only if no state arrives for that long; a stream that keeps
        // emitting rejected states under 30 s apart never times out.
        ObservableTimeoutTimed timed = new ObservableTimeoutTimed<>(observable, 30000, unit, scheduler, null);
        ConnectionStatusFilter predicate = new ConnectionStatusFilter(this);
        ObservableFilter filter = new ObservableFilter<>(timed, predicate);
        // take(1) ends the wait at the first accepted status, so the Completable completes without
        // waiting for the state stream itself to complete.
        ObservableTake take = new ObservableTake<>(filter, 1);
        return new ObservableIgnoreElementsCompletable<>(take);
    }

    @Override
    public final Completable destroyRoom(String roomJid) {
        return multiUserChatGateway.destroyRoom(roomJid);
    }

    @Override
    public final Observable observeChatDeletions() {
        return singleUserChatGateway.getIncomingSubject();
    }

    @Override
    public final Observable observeNewMessages() {
        return singleUserChatGateway.getPresenceSubject();
    }

    /**
     * memberJids is a List, so unlike addRoomMembers, duplicate jids reach the gateway as given.
     */
    @Override
    public final Single createRoom(String roomName, List memberJids) {
        return multiUserChatGateway.createGroupMmsChannel(roomName, memberJids);
    }

    @Override
    public final Observable observeIncomingMessages() {
        return singleUserChatGateway.observeMessages();
    }

    @Override
    public final Completable updateAttachment(String chatJid, String messageId, String fileId, int state, String localPath) {
        return singleUserChatGateway.fetchRemoteHistory(chatJid, messageId, fileId, state, localPath);
    }

    @Override
    public final Observable observeRoomPresence() {
        return multiUserChatGateway.getCompanySmsGroupUpdatesSubject();
    }

    @Override
    public final Observable observeReadMarkers() {
        return singleUserChatGateway.getMessageEditSubject();
    }

    @Override
    public final Observable observeHistorySync() {
        return singleUserChatGateway.getReactionEventsSubject();
    }

    @Override
    public final Observable observeChatStates() {
        return singleUserChatGateway.getStateHistory();
    }

    @Override
    public final Single getMessagesAfter(long timestamp) {
        return singleUserChatGateway.fetchUnreadCount(timestamp);
    }

    @Override
    public final Single createGroupChat(List members, boolean persistent, String roomName, String subject) {
        return multiUserChatGateway.createGroupChat(members, persistent, roomName, subject);
    }

    @Override
    public final Single fetchRoomConfig(String roomJid) {
        return multiUserChatGateway.fetchRoomConfig(roomJid);
    }

    @Override
    public final long getLastSyncTime() {
        return singleUserChatGateway.getLastMessageTime();
    }

    @Override
    public final Completable markReadUpTo(long timestamp, String chatJid) {
        return singleUserChatGateway.clearMessagesBefore(timestamp, chatJid);
    }

    @Override
    public final Single loadContext(Message message, int limit) {
        return singleUserChatGateway.retryMessage(message, limit);
    }

    @Override
    public final void deleteChat(String chatJid) {
        singleUserChatGateway.removeChat(chatJid);
    }

    /**
     * count is narrowed to int for the gateway, and only its low 32 bits survive; for example,
     * 4294967301 becomes 5.
     */
    @Override
    public final Single loadMessages(long count, String chatJid, String messageId, boolean forward) {
        return singleUserChatGateway.fetchMessages((int) count, chatJid, messageId, forward);
    }

    @Override
    public final void markChatOpened(String chatJid) {
        singleUserChatGateway.setConnectionId(chatJid);
    }

    @Override
    public final void sendFileMessage(boolean isGroup, String chatJid, String messageId, String text,
            UploadFileRecord record, Message message) {
        if (isGroup) {
            multiUserChatGateway.sendFileMessage(chatJid, messageId, text, record, message);
        } else {
            singleUserChatGateway.sendFileMessage(chatJid, messageId, text, record, message);
        }
    }

    @Override
    public final Observable observeUploadProgress() {
        return singleUserChatGateway.getTypingSubject();
    }

    /**
     * SET and UNSET are the only difference between addReaction and removeReaction; both route
     * through isGroup to the matching gateway's updateReaction.
     */
    @Override
    public final void addReaction(String chatJid, String messageId, String reaction, boolean isGroup) {
        MessageReaction.Operation operation = MessageReaction.Operation.SET;
        if (isGroup) {
            multiUserChatGateway.updateReaction(chatJid, messageId, reaction, operation);
        } else {
            singleUserChatGateway.updateReaction(chatJid, messageId, reaction, operation);
        }
    }

    @Override
    public final void cancelAllUploads() {
        singleUserChatGateway.clearCache();
    }

    /**
     * Makes the same gateway call as createRoom, with the generic types spelled out for a Chat
     * result.
     */
    @Override
    public final Single<Chat> createGroupMmsChannel(String name, List<String> numbers) {
        return multiUserChatGateway.createGroupMmsChannel(name, numbers);
    }

    @Override
    public final Single<String> createCompanySmsChat(String number, String name, String description) {
        return multiUserChatGateway.createCompanySmsChat(number, name, description);
    }

    @Override
    public final void sendFile(boolean isGroup, String chatJid, String messageId, String text, UploadFileRecord record) {
        if (isGroup) {
            multiUserChatGateway.uploadFile(chatJid, messageId, text, record);
        } else {
            singleUserChatGateway.uploadFile(chatJid, messageId, text, record);
        }
    }
    /** No business recent query is in this version's XMPP layer, so there are no business chats. */
    @Override
    public final Single<RecentHistoryResult> loadBusinessRecentChats() {
        return Single.just(new RecentHistoryResult(java.util.Collections.emptyList()));
    }

    /** No federated channels query is in this version's XMPP layer, so none are known. */
    @Override
    public final Single<Collection<String>> getFederatedChannelJids() {
        return Single.just(java.util.Collections.emptyList());
    }

    /** The federated recent entries arrive as recent results; with no channel jids there are none. */
    @Override
    public final Observable<RecentHistoryResult> getFederatedRecentHistory(Collection<String> jids) {
        return Observable.empty();
    }

    /** No server push hides or shows a chat in this version, so no change is emitted. */
    @Override
    public final Observable<kotlin.Pair<String, Boolean>> observeMessageChanges() {
        return Observable.never();
    }
}

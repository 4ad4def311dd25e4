/*
 * Adapts chat and message storage to the IChatRepository contract. Calls go to dataManager,
 * chatsDao and messageDeliveringDao, and the results come back as RxJava 3 Singles, Completables
 * and Observables. Domain objects are turned into database entries by DbMessageDataMapper before
 * they are written. Most methods only assemble operator chains, so storage is touched when the
 * caller subscribes, not when the method returns. Writes that must be followed by a notification
 * are chained with andThen, doOnComplete or doOnSuccess, so the notification runs only after the
 * write succeeds. Small helper classes are reused across methods, and each call site passes its
 * own integer argument.
 */
package net.evvotec.sip.data.repository.messaging;

import io.reactivex.rxjava3.core.Completable;
import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.core.Single;
import io.reactivex.rxjava3.internal.functions.Functions;
import io.reactivex.rxjava3.internal.operators.completable.CompletableAndThenCompletable;
import io.reactivex.rxjava3.internal.operators.completable.CompletableEmpty;
import io.reactivex.rxjava3.internal.operators.completable.CompletableFromAction;
import io.reactivex.rxjava3.internal.operators.completable.CompletableFromSingle;
import io.reactivex.rxjava3.internal.operators.completable.CompletableOnErrorComplete;
import io.reactivex.rxjava3.internal.operators.completable.CompletablePeek;
import io.reactivex.rxjava3.internal.operators.observable.ObservableDistinctUntilChanged;
import io.reactivex.rxjava3.internal.operators.observable.ObservableFlatMapCompletableCompletable;
import io.reactivex.rxjava3.internal.operators.observable.ObservableFlattenIterable;
import io.reactivex.rxjava3.internal.operators.observable.ObservableMap;
import io.reactivex.rxjava3.internal.operators.single.SingleDefer;
import io.reactivex.rxjava3.internal.operators.single.SingleDoOnSubscribe;
import io.reactivex.rxjava3.internal.operators.single.SingleDoOnSuccess;
import io.reactivex.rxjava3.internal.operators.single.SingleFlatMap;
import io.reactivex.rxjava3.internal.operators.single.SingleFlatMapCompletable;
import io.reactivex.rxjava3.internal.operators.single.SingleFromCallable;
import io.reactivex.rxjava3.internal.operators.single.SingleMap;
import io.reactivex.rxjava3.internal.operators.single.SingleObserveOn;
import io.reactivex.rxjava3.internal.operators.single.SingleOnErrorReturn;
import io.reactivex.rxjava3.internal.operators.single.SingleResumeNext;
import io.reactivex.rxjava3.subjects.PublishSubject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Objects;

import net.evvotec.sip.data.datasource.db.ChatsDao;
import net.evvotec.sip.data.datasource.db.DbActionDispatcher;
import net.evvotec.sip.data.datasource.db.IDataManagerMessages;
import net.evvotec.sip.data.datasource.db.MessageDeliveringDao;
import net.evvotec.sip.data.model.messaging.db.AffiliationUpdateEntry;
import net.evvotec.sip.data.model.messaging.db.ChatSubType;
import net.evvotec.sip.data.model.messaging.db.MessageDbSubType;
import net.evvotec.sip.data.model.messaging.db.MessageEntry;
import net.evvotec.sip.data.model.messaging.db.MessageStatusEntry;
import net.evvotec.sip.data.model.messaging.db.MessageUpdateEntry;
import net.evvotec.sip.data.model.messaging.db.RecentMessageStatusesRequest;
import net.evvotec.sip.data.model.messaging.db.SubjectUpdateEntry;
import net.evvotec.sip.data.model.messaging.mapper.DbMessageDataMapper;
import net.evvotec.sip.data.model.messaging.xmpp.CompanySmsGroupEntity;
import net.evvotec.sip.domain.model.messaging.Chat;
import net.evvotec.sip.domain.model.messaging.CompanySmsGroupsBar;
import net.evvotec.sip.domain.model.messaging.ChatMode;
import net.evvotec.sip.domain.model.messaging.CompanySmsGroup;
import net.evvotec.sip.domain.model.messaging.IChatStanza;
import net.evvotec.sip.domain.model.messaging.MentionChangeUpdate;
import net.evvotec.sip.domain.model.messaging.Message;
import net.evvotec.sip.domain.model.messaging.MessageAffiliationUpdate;
import net.evvotec.sip.domain.model.messaging.MessageEdited;
import net.evvotec.sip.domain.model.messaging.MessageHistoryResult;
import net.evvotec.sip.domain.model.messaging.MessageReaction;
import net.evvotec.sip.domain.model.messaging.MessageReactionUpdate;
import net.evvotec.sip.domain.model.messaging.MessageRemoved;
import net.evvotec.sip.domain.model.messaging.MessageStatus;
import net.evvotec.sip.domain.model.messaging.MessageStatusUpdate;
import net.evvotec.sip.domain.model.messaging.MessageSubType;
import net.evvotec.sip.domain.model.messaging.MessageSubjectUpdate;
import net.evvotec.sip.domain.model.messaging.MessageUpdate;
import net.evvotec.sip.domain.model.messaging.ReactionsAuthors;
import net.evvotec.sip.domain.model.messaging.UpdateMessageEvent;
import net.evvotec.sip.domain.repository.messaging.IChatRepository;
import net.evvotec.sip.utils.extensions.RxExtensions;

import rx.internal.util.ScalarSynchronousSingle;

/**
 * Every field is final and set once in the constructor. Besides the four subjects, the repository
 * holds no state of its own, so each result depends only on storage and the arguments.
 */
public class ChatRepository implements IChatRepository {
    /**
     * Each subject is created once per repository and shared by every subscriber. A PublishSubject
     * replays nothing, so a subscriber sees only events emitted after it subscribes.
     */
    public final PublishSubject messageUpdates = PublishSubject.create();
    public final PublishSubject chatUpdates = PublishSubject.create();
    public final PublishSubject lastReadChatTimeUpdates = PublishSubject.create();
    public final PublishSubject statusUpdates = PublishSubject.create();
    /**
     * Most methods go through dataManager. chatsDao is used directly for chat info, the status
     * sync in saveHistory, unread observation and loadChatsByJids. messageDeliveringDao is used
     * only by updateMessageStatus.
     */
    public final IDataManagerMessages dataManager;
    public final DbMessageDataMapper mapper;
    public final ChatsDao chatsDao;
    public final MessageDeliveringDao messageDeliveringDao;

    /**
     * The dependencies are stored without checks. A null one surfaces only when a method first
     * uses it.
     */
    public ChatRepository(IDataManagerMessages dataManager, ChatsDao chatsDao, MessageDeliveringDao messageDeliveringDao,
            DbMessageDataMapper mapper) {
        this.dataManager = dataManager;
        this.mapper = mapper;
        this.chatsDao = chatsDao;
        this.messageDeliveringDao = messageDeliveringDao;
    }

    /**
     * The chat is read first. ChatParticipantsUpdater then receives it together with all the
     * arguments and returns the Completable that does the saving. If the read fails, nothing is
     * saved and the result fails.
     */
    @Override
    public final SingleFlatMapCompletable createGroupChat(String jid, String title, String description, LinkedHashSet members,
            ChatMode mode) {
        SingleObserveOn chatSingle = dataManager.getChat(jid);
        ChatParticipantsUpdater saveFunction = new ChatParticipantsUpdater(this, jid, title, description, mode, members);
        return new SingleFlatMapCompletable<>(chatSingle, saveFunction);
    }

    public final CompletableOnErrorComplete notifyMessageUpdated(String messageId, String jid,
            UpdateMessageEvent.UpdateMessageType type) {
        // MessageDispatchFunction runs with the loaded message as a side effect, and the value is
        // then discarded. onErrorComplete also swallows a failed lookup, so chains that end with
        // this step fail only when their own write fails.
        SingleObserveOn messageSingle = dataManager.getMessage(messageId);
        MessageDispatchFunction emitEvent = new MessageDispatchFunction(1, this, jid, type);
        SingleDoOnSuccess emitted = new SingleDoOnSuccess<>(messageSingle, emitEvent);
        // Failures while emitting the update event are ignored
        return (CompletableOnErrorComplete) new CompletableFromSingle<>(emitted).onErrorComplete();
    }

    /**
     * doOnComplete runs DbActionDispatcher only after the timestamp update completes. On failure
     * it is skipped. The cast holds because doOnComplete builds a CompletablePeek when no assembly
     * hook replaces it.
     */
    @Override
    public final CompletablePeek updateLastReadTime(String jid, Long timestamp) {
        return (CompletablePeek) dataManager.updateChatTimestamp(jid, timestamp).doOnComplete(new DbActionDispatcher(7, this, jid, timestamp));
    }

    @Override
    public final CompletableAndThenCompletable updateGroupChat(String jid, String title, String description,
            LinkedHashSet members, ChatMode mode) {
        // A null flag reaches insertChat. The members are saved only after the chat row is
        // written.
        return createOrUpdateGroupChat(null, jid, title, description, members, mode);
    }

    @Override
    public final Single getChat(String jid) {
        return dataManager.getChatSettings(jid);
    }

    @Override
    public final Completable setMembers(String jid, Collection items) {
        // The jid and items become entries through mapper.toEntries, and all of them are inserted
        // in one call. saveEntries does the same.
        ArrayList entries = mapper.toEntries(jid, items);
        return dataManager.insertEntries(entries);
    }

    @Override
    public final CompletableFromSingle saveChat(Chat chat) {
        // Only the mode is written, as a ChatSubType. Single.just(chat) is emitted after the
        // update and dropped by CompletableFromSingle, so the result just signals that the update
        // completed.
        ChatMode mode = chat.mode;
        ChatSubType type = DbMessageDataMapper.toChatSubType(mode);
        Single delayed = dataManager.updateChatSubType(chat.jid, type).andThen(Single.just(chat));
        return new CompletableFromSingle<>(delayed);
    }

    @Override
    public final PublishSubject messageUpdates() {
        return messageUpdates;
    }

    @Override
    public final Completable saveSubjectUpdate(MessageSubjectUpdate update) {
        SubjectUpdateEntry entry = DbMessageDataMapper.toSubjectUpdateEntry(update);
        return dataManager.insertSubjectUpdate(entry);
    }

    @Override
    public final ObservableFlatMapCompletableCompletable addReaction(MessageReaction reaction, String jid) {
        // The reaction is only emitted after its insert completes. Its message id then yields one
        // Completable from ChatLoadFunction, and an error ends the result.
        Observable saved = dataManager.insertReaction(reaction).andThen(Observable.just(reaction));
        MessageResultMapper mapping = new MessageResultMapper(7);
        ObservableMap mapped = new ObservableMap<>(saved, mapping);
        ChatLoadFunction handler = new ChatLoadFunction(5, jid, this);
        return new ObservableFlatMapCompletableCompletable<>(mapped, handler, false);
    }

    @Override
    public final SingleFlatMap loadChat(String jid) {
        // All chats are read once. ChatLoadFunction then gets the list with the jid and returns
        // the Single whose value becomes the result.
        SingleObserveOn chatsSingle = dataManager.getAllChats();
        ChatLoadFunction handler = new ChatLoadFunction(2, jid, this);
        return new SingleFlatMap<>(chatsSingle, handler);
    }

    /**
     * The stored chat with its messages; a missing chat fails with ChatNotFoundException, which
     * reaches the caller as it is.
     */
    @Override
    public final SingleResumeNext loadChatByJid(String jid, String ownJid) {
        // The chat entry and its recent message status are read together through
        // getChatWithStatus.
        Single mapped = getChatWithStatus(jid, ownJid);
        return new SingleResumeNext<>(mapped, Single::error);
    }

    @Override
    public final Completable saveChats(Collection chats) {
        // An empty collection completes at once without calling storage.
        if (chats.isEmpty()) {
            return CompletableEmpty.INSTANCE;
        }
        // The collection is emitted once, and MessageResultMapper(1) yields the Iterable that is
        // flattened into single chats. Each chat becomes a Completable through
        // ChatMappingFunction. The inner saves are merged rather than queued, so they can overlap.
        // For three chats the result completes after all three finish, or fails at the first
        // error.
        Observable just = Observable.just(chats);
        MessageResultMapper flatten = new MessageResultMapper(1);
        ObservableFlattenIterable items = new ObservableFlattenIterable<>(just, flatten);
        ChatMappingFunction save = new ChatMappingFunction(this, 1);
        return new ObservableFlatMapCompletableCompletable<>(items, save, false);
    }

    @Override
    public final Completable removeChatMembers(String jid, String[] memberJids) {
        // Arrays.asList wraps the array, and a null array throws here when the method is called
        // rather than inside the stream.
        return dataManager.deleteChatMembers(jid, Arrays.asList(memberJids));
    }

    @Override
    public final Single getUnreadCount() {
        return dataManager.getUnreadCount();
    }

    /**
     * The chat row is updated first, then the members are saved; concatWith keeps that order. The
     * combined chain is then handed to ConditionalCompletableTransformer with flag and jid, and
     * what it returns is the result.
     */
    @Override
    public final Completable saveGroupChat(Boolean flag, String jid, String title, String description,
            Collection members, ChatMode mode) {
        ChatSubType type = DbMessageDataMapper.toChatSubType(mode);
        IDataManagerMessages dataManager = this.dataManager;
        return dataManager.updateChat(jid, title, description, type).concatWith(dataManager.saveChatMembers(jid, members))
                .compose(new ConditionalCompletableTransformer(this, flag, jid, 0));
    }

    @Override
    public final PublishSubject chatUpdates() {
        return chatUpdates;
    }

    @Override
    public final Completable setChatSubject(String jid, String name) {
        return dataManager.updateChatName(jid, name);
    }

    @Override
    public final PublishSubject getLastReadChatTimeUpdates() {
        return lastReadChatTimeUpdates;
    }

    /**
     * The entry pipeline matches saveMessage. Only the last step differs: here the one-entry list
     * goes to DataManagerCallFunction with dataManager, and there it goes to ChatMappingFunction
     * with this repository.
     */
    @Override
    public final SingleFlatMap updateMessage(String jid, Message message) {
        DbMessageDataMapper mapper = this.mapper;
        SingleDefer entries = RxExtensions.toSingleDeferred(ScalarSynchronousSingle.create(message)
                .map(new MessageDispatchFunction(5, mapper, message, jid))
                .map(entry -> Collections.singletonList((MessageEntry) entry)));
        IDataManagerMessages dataManager = this.dataManager;
        DataManagerCallFunction insert = new DataManagerCallFunction(dataManager, 0);
        return new SingleFlatMap<>(entries, insert);
    }

    @Override
    public final ObservableFlatMapCompletableCompletable applyReactionUpdate(MessageReactionUpdate update, String jid) {
        // The update is inserted as a one-element list and only then emitted. flatMap lets
        // MessageResultMapper(0) turn it into any number of values, and each value becomes a
        // Completable through ChatLoadFunction. addReaction instead maps the value one-to-one.
        Observable updates = dataManager.insertReactionUpdates(Collections.singletonList(update))
                .andThen(Observable.just(update)).flatMap(new MessageResultMapper(0));
        ChatLoadFunction handler = new ChatLoadFunction(0, jid, this);
        return new ObservableFlatMapCompletableCompletable<>(updates, handler, false);
    }

    @Override
    public final Single findByAttachmentUrl(String url) {
        return dataManager.getAttachmentLocalPath(url);
    }

    @Override
    public final Single getChatList() {
        return dataManager.getPendingMessages();
    }

    @Override
    public final Completable setChatMembers(String jid, ArrayList members) {
        return dataManager.setChatMembers(jid, members);
    }

    @Override
    public final Completable applySubjectUpdate(MessageSubjectUpdate update) {
        // The result starts as an already completed Completable. A non-null subject adds its
        // update, and a non-null description is chained after that. With only a description set,
        // one write runs. With both null, the result completes without touching storage.
        Completable result = CompletableEmpty.INSTANCE;
        String subject = update.subject;
        IDataManagerMessages dataManager = this.dataManager;
        String chatJid = update.chatJid;
        if (subject != null) {
            result = dataManager.updateChatSubject(chatJid, subject);
        }
        String description = update.description;
        return description != null ? result.andThen(dataManager.updateChatDescription(chatJid, description)) : result;
    }

    @Override
    public final SingleFlatMap loadChats() {
        // SingleDefer calls RecentWindowSupplier again for every subscriber, so each subscription
        // gets a freshly built source. Its value then goes to ChatMappingFunction.
        RecentWindowSupplier supplier = new RecentWindowSupplier();
        SingleDefer deferred = new SingleDefer<>(supplier);
        ChatMappingFunction load = new ChatMappingFunction(this, 0);
        return new SingleFlatMap<>(deferred, load);
    }

    @Override
    public final Completable markChatRead(String jid) {
        return dataManager.markChatRead(jid);
    }

    @Override
    public final SingleMap getChatMode(String jid) {
        // The chat entries are read by a callable, and ChatLoadFunction maps the list and jid to
        // the result value.
        SingleFromCallable chatsCallable = dataManager.getChatEntries();
        ChatLoadFunction handler = new ChatLoadFunction(1, jid, this);
        return new SingleMap<>(chatsCallable, handler);
    }

    @Override
    public final SingleFlatMapCompletable applyStatusUpdate(MessageStatusUpdate update) {
        // StatusUpdateCallable runs on subscription, and an exception it throws fails the chain.
        // Its value goes to ChatUpdateFunction with the update, which returns the Completable that
        // decides completion.
        StatusUpdateCallable statusCallable = new StatusUpdateCallable(update, 1);
        SingleFromCallable callable = new SingleFromCallable<>(statusCallable);
        ChatUpdateFunction save = new ChatUpdateFunction(0, this, update);
        return new SingleFlatMapCompletable<>(callable, save);
    }

    @Override
    public final Single getAllChats() {
        return dataManager.getUnreadChats();
    }

    @Override
    public final SingleMap getLastMessage(String jid) {
        // The last stored message of the chat is mapped to the result through
        // MessageResultMapper(3).
        SingleObserveOn messageSingle = dataManager.getLastMessage(jid);
        MessageResultMapper mapping = new MessageResultMapper(3);
        return new SingleMap<>(messageSingle, mapping);
    }

    @Override
    public final SingleMap getChatJids() {
        // The list from getChatList is mapped with ChatMappingFunction, which also holds this
        // repository.
        SingleFromCallable chatsCallable = dataManager.getChatList();
        ChatMappingFunction mapping = new ChatMappingFunction(this, 5);
        return new SingleMap<>(chatsCallable, mapping);
    }

    @Override
    public final SingleMap getActiveChats() {
        SingleObserveOn chatsSingle = dataManager.getRecentChats();
        ChatMappingFunction mapping = new ChatMappingFunction(this, 2);
        return new SingleMap<>(chatsSingle, mapping);
    }

    @Override
    public final Single getMessages(String jid, long timestamp, int limit, boolean before, String cursor) {
        // Four history queries get the same limit, timestamp, jid and direction. zipArray
        // subscribes to them and the chat info lookup, and waits for all five to succeed. The
        // combiner receives the values in the listed order, messages first and chat info last,
        // along with the limit and cursor. One failure fails the whole result and disposes the
        // other sources.
        SingleDoOnSubscribe messages = dataManager.getHistoryMessages(limit, timestamp, jid, before);
        SingleDoOnSubscribe subjects = dataManager.getHistorySubjects(limit, timestamp, jid, before);
        SingleDoOnSubscribe affiliations = dataManager.getHistoryAffiliations(limit, timestamp, jid, before);
        SingleDoOnSubscribe statuses = dataManager.getHistoryStatuses(limit, timestamp, jid, before);
        Single chatInfo = chatsDao.getChatInfo(jid);
        MessageHistoryCombiner combiner = new MessageHistoryCombiner(limit, cursor, this);
        Objects.requireNonNull(messages, "source1 is null");
        Objects.requireNonNull(subjects, "source2 is null");
        Objects.requireNonNull(affiliations, "source3 is null");
        Objects.requireNonNull(statuses, "source4 is null");
        Objects.requireNonNull(chatInfo, "source5 is null");
        return Single.zipArray(Functions.toFunction(combiner), messages, subjects, affiliations, statuses, chatInfo);
    }

    @Override
    public final SingleMap getMembers(String jid) {
        // The participants list is mapped with ChatMappingFunction as well.
        SingleFromCallable participantsCallable = dataManager.getParticipants(jid);
        ChatMappingFunction mapping = new ChatMappingFunction(this, 6);
        return new SingleMap<>(participantsCallable, mapping);
    }

    /**
     * saveMessage runs first. MessageUpdateConsumer gets the saved value only after success, so a
     * failed save emits nothing.
     */
    @Override
    public final SingleDoOnSuccess insertMessage(String jid, Message message) {
        SingleFlatMap saved = saveMessage(jid, message);
        MessageUpdateConsumer onSaved = new MessageUpdateConsumer(this, message);
        return new SingleDoOnSuccess<>(saved, onSaved);
    }

    @Override
    public final SingleMap getChatSubject(String jid) {
        // The chat details are mapped with DbMessageMappingFunction, which wraps the mapper.
        SingleObserveOn chatSingle = dataManager.getChatDetails(jid);
        DbMessageDataMapper mapper = this.mapper;
        DbMessageMappingFunction mapping = new DbMessageMappingFunction(mapper, 0);
        return new SingleMap<>(chatSingle, mapping);
    }

    @Override
    public final Completable deleteMessagesBefore(long timestamp, String jid) {
        return dataManager.deleteMessagesBefore(timestamp, jid);
    }

    @Override
    public final Completable removeMessages(List messageIds) {
        // An empty id list completes at once, so deleteMessages never gets one.
        if (messageIds.isEmpty()) {
            return CompletableEmpty.INSTANCE;
        }
        return dataManager.deleteMessages(messageIds);
    }

    /**
     * Entries are built through an RxJava 1 ScalarSynchronousSingle and then converted to an
     * RxJava 3 Single. insertMessage builds them the same way and differs only in storing through
     * DataManagerCallFunction.
     */
    @Override
    public final SingleFlatMap saveMessage(String jid, Message message) {
        DbMessageDataMapper mapper = this.mapper;
        // MessageDispatchFunction gets the mapper, message and jid. Its output is cast to
        // MessageEntry and wrapped in an immutable one-element list, and the result is converted
        // to an RxJava 3 SingleDefer.
        SingleDefer entries = RxExtensions.toSingleDeferred(ScalarSynchronousSingle.create(message)
                .map(new MessageDispatchFunction(5, mapper, message, jid))
                .map(entry -> Collections.singletonList((MessageEntry) entry)));
        // The one-entry list goes to ChatMappingFunction, which holds this repository and returns
        // the Single that becomes the result.
        ChatMappingFunction save = new ChatMappingFunction(this, 4);
        return new SingleFlatMap<>(entries, save);
    }

    @Override
    public final Completable deleteChat(String jid) {
        return dataManager.deleteChat(jid);
    }

    @Override
    public final SingleFlatMapCompletable saveSmsGroup(CompanySmsGroup group) {
        // The group becomes an entity with an empty member list, keeping its jid, name, phone and
        // channels, the same conversion saveSmsGroups does for many groups.
        // DataManagerCallFunction returns the Completable that stores it.
        Single groupSingle = Single.just(new CompanySmsGroupEntity.Group(group.jid, group.name, group.phone,
                (List) Collections.emptyList(), group.channels));
        IDataManagerMessages dataManager = this.dataManager;
        DataManagerCallFunction save = new DataManagerCallFunction(dataManager, 1);
        return new SingleFlatMapCompletable<>(groupSingle, save);
    }

    @Override
    public final ObservableMap observeChat(String jid) {
        // Every chat emission is mapped on its own through MessageResultMapper(2).
        Observable chatObservable = dataManager.observeChat(jid);
        MessageResultMapper mapping = new MessageResultMapper(2);
        return new ObservableMap<>(chatObservable, mapping);
    }

    @Override
    public final SingleFlatMapCompletable removeMember(String jid, String memberJid) {
        // The member is looked up first. ChatLoadFunction returns the Completable for it, and a
        // failed lookup means that Completable never runs.
        SingleObserveOn memberSingle = dataManager.getChatMember(jid, memberJid);
        ChatLoadFunction handler = new ChatLoadFunction(8, jid, this);
        return new SingleFlatMapCompletable<>(memberSingle, handler);
    }

    @Override
    public final Completable clearHistory(String jid) {
        return dataManager.clearChatHistory(jid);
    }

    @Override
    public final CompletableAndThenCompletable saveReactionAuthors(ReactionsAuthors authors, String jid) {
        // The authors are inserted, then a REACTIONS update is announced. Because
        // notifyMessageUpdated swallows its errors, only a failed insert fails the result. The
        // cast relies on andThen building a CompletableAndThenCompletable.
        return (CompletableAndThenCompletable) dataManager.insertReactionsAuthors(authors)
                .andThen(notifyMessageUpdated(authors.messageId, jid, UpdateMessageEvent.UpdateMessageType.REACTIONS));
    }

    @Override
    public final Single getChatsByJids(ArrayList jids) {
        return dataManager.getChatsByJids(jids);
    }

    @Override
    public final Completable saveHistory(String jid, MessageHistoryResult result,
            String ownJid, boolean resetHistory) {
        // With resetHistory, ChatEmptyCheckFunction gets the chat's newest stored message, the jid
        // and the batch's oldest timestamp. The Completable it returns runs before any insert.
        // Otherwise nothing runs first.
        Completable cleanup;
        if (resetHistory) {
            // The oldest timestamp is read when saveHistory is called, not at subscription.
            long oldestTimestamp = result.getOldestTimestamp();
            // Newest stored message of the chat
            SingleDoOnSubscribe newest = this.dataManager.getHistoryMessages(1, 4611686018427387903L, jid, true);
            ChatEmptyCheckFunction cleanupFunction = new ChatEmptyCheckFunction(this, jid, oldestTimestamp);
            cleanup = new SingleFlatMapCompletable<>(newest, cleanupFunction);
        } else {
            cleanup = CompletableEmpty.INSTANCE;
        }
        // A null message list gives an empty entry list. Each message is mapped with ownJid.
        List messages = result.messages;
        DbMessageDataMapper mapper = this.mapper;
        ArrayList messageEntries = new ArrayList<>();
        if (messages != null) {
            for (Message message : (List<Message>) messages) {
                messageEntries.add(mapper.toMessageEntry(ownJid, message));
            }
        }
        IDataManagerMessages dataManager = this.dataManager;
        // The inserts wait for the cleanup to finish. The Single's value is dropped by
        // CompletableFromSingle.
        Single inserted = cleanup.andThen(dataManager.insertMessages(messageEntries, true));
        Completable withMessages = new CompletableFromSingle<>(inserted);
        ArrayList affiliationEntries = new ArrayList<>();
        List affiliationUpdates = result.affiliationUpdates;
        if (affiliationUpdates != null) {
            for (MessageAffiliationUpdate update : (List<MessageAffiliationUpdate>) affiliationUpdates) {
                affiliationEntries.add(DbMessageDataMapper.toAffiliationUpdateEntry(update));
            }
        }
        // Affiliations are written after the messages, and reaction updates after them. The
        // reaction updates go to storage as the result holds them, without conversion.
        Completable withAffiliations = withMessages.concatWith(dataManager.insertAffiliationUpdates(affiliationEntries))
                .concatWith(dataManager.insertReactionUpdates(result.reactionUpdates));
        ArrayList subjectEntries = new ArrayList<>();
        List subjectUpdates = result.subjectUpdates;
        if (subjectUpdates != null) {
            for (MessageSubjectUpdate update : (List<MessageSubjectUpdate>) subjectUpdates) {
                subjectEntries.add(DbMessageDataMapper.toSubjectUpdateEntry(update));
            }
        }
        // Subject updates follow the reactions, with null lists treated as empty the same way.
        Completable withSubjects = withAffiliations.concatWith(dataManager.insertSubjectUpdates(subjectEntries));
        ArrayList statusEntries = new ArrayList<>();
        List statusUpdates = result.statusUpdates;
        if (statusUpdates != null) {
            for (MessageStatusUpdate update : (List<MessageStatusUpdate>) statusUpdates) {
                statusEntries.add(mapper.toStatusEntry(update));
            }
        }
        // Status entries are built through the mapper instance, unlike the static affiliation and
        // subject conversions.
        Completable withStatuses = withSubjects.concatWith(dataManager.insertMessageStatuses(statusEntries));
        // The full order is cleanup, messages, affiliations, reactions, subjects, statuses, the
        // status sync through chatsDao, and the sync time. A failure skips every later step, while
        // earlier writes stay. The sync time is the wall clock when saveHistory is called, not
        // when it runs.
        long syncTimestamp = result.syncTimestamp;
        return withStatuses.concatWith(this.chatsDao.applyStatusUpdate(syncTimestamp, jid))
                .concatWith(dataManager.updateHistorySyncTime(System.currentTimeMillis(), jid));
    }

    @Override
    public final Completable saveDraft(String jid, String text) {
        return dataManager.saveDraft(jid, text);
    }

    @Override
    public final Completable saveStatusUpdate(MessageStatusUpdate update) {
        // An incoming update must have a non-null status, since equals is called on it.
        MessageStatusEntry entry = mapper.toStatusEntry(update);
        // An incoming status comes from the other side; any other is this user's own.
        boolean fromSelf = !update.incoming;
        IDataManagerMessages dataManager = this.dataManager;
        // Only foreign statuses other than DISPLAYED go through a plain update
        if (!fromSelf) {
            MessageStatus status = MessageStatus.DISPLAYED;
            if (!update.status.equals(status)) {
                return dataManager.updateMessageStatus(entry);
            }
        }
        // Examples: incoming DELIVERED takes the plain update; incoming DISPLAYED and every
        // outgoing status take the upsert.
        return dataManager.upsertMessageStatus(entry);
    }

    @Override
    public final Single getTotalUnreadCount() {
        return dataManager.getTotalUnreadCount();
    }

    @Override
    public final SingleResumeNext findMessage(String messageId, String jid) {
        // ChatLoadFunction maps the found message. Any error, from the lookup or from mapping,
        // goes to MessageResultMapper(6), which supplies the replacement Single.
        SingleObserveOn messageSingle = dataManager.getMessage(messageId);
        ChatLoadFunction handler = new ChatLoadFunction(4, jid, this);
        SingleMap mapped = new SingleMap<>(messageSingle, handler);
        MessageResultMapper fallback = new MessageResultMapper(6);
        return new SingleResumeNext<>(mapped, fallback);
    }

    @Override
    public final Observable observeMessages(String jid) {
        return dataManager.observeMessages(jid);
    }

    @Override
    public final Completable createChat(String jid, String title, String description, ChatMode mode) {
        // CompletableFromAction runs ChatEmitAction on each subscription, and only after the chat
        // update completes.
        ChatSubType type = DbMessageDataMapper.toChatSubType(mode);
        // the chat's streams (its screen's header) read it again
        return dataManager.updateChat(jid, title, description, type).andThen(new CompletableFromAction(new ChatEmitAction(0, jid, this)));
    }

    @Override
    public final CompletableAndThenCompletable updateMessageStatus(String jid, MessageStatusUpdate update) {
        // The status must be non-null, since equals is called on it when the method is called.
        // DISPLAYED and SENT delete the message's delivering record and write no status. Any other
        // status, such as DELIVERED, is written through updateMessageStatus. In both cases a
        // MESSAGE_STATUS update is announced afterwards.
        MessageStatus status = update.status;
        boolean displayed = status.equals(MessageStatus.DISPLAYED);
        String messageId = update.messageId;
        Completable completable;
        if (!displayed && !status.equals(MessageStatus.SENT)) {
            MessageStatusEntry entry = mapper.toStatusEntry(update);
            completable = this.dataManager.updateMessageStatus(entry);
        } else {
            completable = messageDeliveringDao.deleteByMessageId(messageId);
        }
        return (CompletableAndThenCompletable) completable.andThen(notifyMessageUpdated(messageId, jid, UpdateMessageEvent.UpdateMessageType.MESSAGE_STATUS));
    }

    @Override
    public final SingleFromCallable loadMessageStatuses(long timestamp, String companyId, String jid) {
        // The callable runs on each subscription and gets this repository, jid, companyId and
        // timestamp.
        MessageStatusCallable statusCallable = new MessageStatusCallable(this, jid, companyId, timestamp);
        return new SingleFromCallable<>(statusCallable);
    }

    @Override
    public final Single getChatMessagesCount(String jid) {
        return dataManager.getChatMessagesCount(jid);
    }

    @Override
    public final Completable saveEntries(String jid, Collection items) {
        // The same mapping and insert as setMembers.
        ArrayList entries = mapper.toEntries(jid, items);
        return dataManager.insertEntries(entries);
    }

    @Override
    public final Completable deleteChatMessages(String jid) {
        return dataManager.deleteChatMessages(jid);
    }

    @Override
    public final Completable applyAffiliationUpdate(MessageAffiliationUpdate update) {
        AffiliationUpdateEntry entry = DbMessageDataMapper.toAffiliationUpdateEntry(update);
        return dataManager.insertAffiliationUpdate(entry);
    }

    @Override
    public final ObservableDistinctUntilChanged observeUnreadCount(String jid) {
        // Consecutive equal chat info values are dropped by equals. An emission sequence A, A, B,
        // A reaches subscribers as A, B, A.
        return (ObservableDistinctUntilChanged) chatsDao.observeChatInfo(jid).distinctUntilChanged();
    }

    @Override
    public final Single getChatWithStatus(String jid, String ownJid) {
        IDataManagerMessages dataManager = this.dataManager;
        // Both reads must succeed. ChatEntryCombiner then joins the chat entry and its recent
        // status, using this repository and ownJid.
        return Single.zip(dataManager.getChatEntry(jid), dataManager.getRecentMessageStatus(jid),
                new ChatEntryCombiner(this, ownJid));
    }

    @Override
    public final SingleMap hasMessage(String jid, String stanzaId) {
        // The message is looked up by chat and stanza id, and DbMessageMappingFunction turns the
        // lookup into the result value.
        SingleObserveOn messageSingle = dataManager.getMessageByStanzaId(jid, stanzaId);
        DbMessageDataMapper mapper = this.mapper;
        DbMessageMappingFunction mapping = new DbMessageMappingFunction(mapper, 1);
        return new SingleMap<>(messageSingle, mapping);
    }

    @Override
    public final Single getCompanySmsGroups() {
        // Delegates to getActiveChats, so it shares that query and mapping.
        return getActiveChats();
    }

    @Override
    public final SingleMap getChatType(String jid) {
        // The chat read by jid is mapped with DbMessageMappingFunction, passing the mapper.
        SingleFromCallable chatCallable = dataManager.getChatByJid(jid);
        DbMessageDataMapper mapper = this.mapper;
        DbMessageMappingFunction mapping = new DbMessageMappingFunction(mapper, 3);
        return new SingleMap<>(chatCallable, mapping);
    }

    @Override
    public final SingleMap getRecentMessageStatuses(ArrayList chats) {
        // One request is built per chat that has a last message, using that message's id. Chats
        // without one are skipped, so three chats with one null lastMessage give two requests. The
        // list is built when the method is called, and an empty list is still passed to storage.
        DbMessageDataMapper mapper = this.mapper;
        ArrayList requests = new ArrayList<>();
        for (Chat chat : (ArrayList<Chat>) chats) {
            IChatStanza lastMessage = chat.lastMessage;
            if (lastMessage != null) {
                String id = lastMessage.getId();
                String jid = chat.jid;
                requests.add(new RecentMessageStatusesRequest(jid, id));
            }
        }
        SingleFromCallable statusesCallable = dataManager.getRecentMessageStatuses(requests);
        DbMessageMappingFunction mapping = new DbMessageMappingFunction(mapper, 5);
        return new SingleMap<>(statusesCallable, mapping);
    }

    @Override
    public final SingleOnErrorReturn findLatestMessage(String jid) {
        // On error, MessageResultMapper(11) supplies the replacement value. RxJava rejects a null
        // replacement with a NullPointerException.
        SingleObserveOn messageSingle = dataManager.findLatestMessage(jid);
        MessageResultMapper fallback = new MessageResultMapper(11);
        return new SingleOnErrorReturn<>(messageSingle, fallback, null);
    }

    @Override
    public final Completable leaveChat(String jid) {
        return dataManager.leaveChat(jid);
    }

    @Override
    public final CompletableAndThenCompletable markReadUpTo(long timestamp, String jid) {
        // ChatEmitAction runs only after the messages up to the timestamp are marked read, the
        // same as in createChat.
        Completable completable = dataManager.markChatReadUntil(timestamp, jid);
        ChatEmitAction emitAction = new ChatEmitAction(0, jid, this);
        return (CompletableAndThenCompletable) completable.andThen(new CompletableFromAction(emitAction));
    }

    @Override
    public final Completable saveSmsGroups(Collection groups) {
        // An empty collection completes without calling storage. Otherwise all groups become
        // entities with empty member lists and are inserted in one call.
        if (groups.isEmpty()) {
            return CompletableEmpty.INSTANCE;
        }
        ArrayList entities = new ArrayList<>();
        for (CompanySmsGroup group : (Collection<CompanySmsGroup>) groups) {
            entities.add(new CompanySmsGroupEntity.Group(group.jid, group.name, group.phone,
                    (List) Collections.emptyList(), group.channels));
        }
        return dataManager.insertSmsGroups(entities);
    }

    @Override
    public final SingleMap getGroupChats() {
        // The queued messages are mapped with DbMessageMappingFunction.
        SingleObserveOn messagesSingle = dataManager.getQueuedMessages();
        DbMessageDataMapper mapper = this.mapper;
        DbMessageMappingFunction mapping = new DbMessageMappingFunction(mapper, 2);
        return new SingleMap<>(messagesSingle, mapping);
    }

    @Override
    public final PublishSubject statusUpdates() {
        return statusUpdates;
    }

    @Override
    public final CompletableAndThenCompletable createOrUpdateGroupChat(Boolean flag, String jid, String title,
            String description, Collection members, ChatMode mode) {
        IDataManagerMessages dataManager = this.dataManager;
        // The flag goes to insertChat unchanged, and is null when called from updateGroupChat. The
        // members are saved only after insertChat completes.
        return (CompletableAndThenCompletable) dataManager.insertChat(flag, jid, title, description, DbMessageDataMapper.toChatSubType(mode))
                .andThen(this.dataManager.saveChatMembers(jid, members));
    }

    @Override
    public final Completable addMembers(String jid, Collection members) {
        // ChatEmitAction runs only after the members are added. addMember reuses this with a
        // one-element list.
        return dataManager.addChatMembers(jid, members).andThen(new CompletableFromAction(new ChatEmitAction(0, jid, this)));
    }

    @Override
    public final Completable addMember(String jid, String memberJid) {
        return addMembers(jid, Collections.singletonList(memberJid));
    }

    /** Each chat is deleted in turn, as deleteChat does for one. */
    @Override
    public final Completable deleteChats(Collection chatJids) {
        // deleteChat is called for each jid while the method runs, but that only builds
        // Completables. concat subscribes to them one at a time. An empty collection completes at
        // once. A failure stops the remaining deletions, and chats already deleted stay deleted.
        ArrayList<Completable> deletions = new ArrayList<>();
        for (String chatJid : (Collection<String>) chatJids) {
            deletions.add(deleteChat(chatJid));
        }
        return Completable.concat(deletions);
    }

    @Override
    public final Completable setLastActivity(long timestamp, String jid) {
        return dataManager.updateChatReadTime(timestamp, jid);
    }

    @Override
    public final SingleFlatMap applyMessageUpdate(String jid, MessageUpdate update) {
        // A removal marks the message removed at its version. An edit writes a REGULAR-subtype
        // entry built from the new message at the edit's version, and takes its mentions, or none
        // if the message is null. Any other update writes nothing and yields FALSE. In every case
        // DraftUpdateFunction gets the stored result with the update, jid and mentions, and
        // returns the Single that becomes the result.
        boolean removed = update instanceof MessageRemoved;
        IDataManagerMessages dataManager = this.dataManager;
        Single single;
        List mentions;
        if (removed) {
            String messageId = update.messageId;
            single = dataManager.markMessageRemoved(update.version, messageId);
            mentions = Collections.emptyList();
        } else if (update instanceof MessageEdited) {
            MessageEdited edited = (MessageEdited) update;
            DbMessageDataMapper mapper = this.mapper;
            String messageId = edited.messageId;
            MessageDbSubType type = DbMessageDataMapper.toDbSubType(MessageSubType.REGULAR);
            MessageEntry entry = mapper.toMessageEntry(jid, edited.message);
            long version = edited.version;
            SingleObserveOn updated = dataManager.updateMessage(new MessageUpdateEntry(messageId, version, type, entry));
            Message message = edited.message;
            mentions = message != null ? message.mentions : Collections.emptyList();
            single = updated;
        } else {
            single = Single.just(Boolean.FALSE);
            mentions = Collections.emptyList();
        }
        DraftUpdateFunction notify = new DraftUpdateFunction(this, update, jid, mentions);
        return new SingleFlatMap<>(single, notify);
    }

    @Override
    public final Observable observeChats() {
        return dataManager.observeChats();
    }

    @Override
    public final SingleFlatMap loadChatsByJids(List jids) {
        int size = jids.size();
        ChatSubType type = ChatSubType.REGULAR;
        // The jid list and its size go to chatsDao, and MessageResultMapper(4) turns the info into
        // the Single returned.
        Single chatsInfo = this.chatsDao.getChatsInfo(jids, size);
        MessageResultMapper mapping = new MessageResultMapper(4);
        return new SingleFlatMap<>(chatsInfo, mapping);
    }

    @Override
    public final Completable applyMentionChange(MentionChangeUpdate update) {
        return dataManager.updateMention(update);
    }

    @Override
    public final Completable clearMention(String jid) {
        // Clearing sends a MentionChangeUpdate with zero for the chat.
        return applyMentionChange(new MentionChangeUpdate(jid, 0L));
    }

    @Override
    public final Completable hideChat(String jid) {
        return dataManager.hideChat(jid);
    }

    /**
     * Looked up among the stored company SMS groups; fails with NoSuchElementException when none
     * has the jid.
     */
    @Override
    public final Single<CompanySmsGroup> getChatTitle(String groupJid) {
        // The cast relies on getCompanySmsGroups emitting a list of CompanySmsGroup. A group with
        // a null jid throws NullPointerException in the filter. When several groups share the jid,
        // the first in list order wins.
        return ((Single<List<CompanySmsGroup>>) getCompanySmsGroups()).flattenAsObservable(groups -> groups)
                .filter(group -> group.jid.equals(groupJid)).firstOrError();
    }
    /** The company SMS bar as stored: the groups count, their unread chats, the newest message time. */
    @Override
    public final Single<CompanySmsGroupsBar> getCompanySmsGroupsBar() {
        return (Single<CompanySmsGroupsBar>) dataManager.getSmsGroups();
    }
}

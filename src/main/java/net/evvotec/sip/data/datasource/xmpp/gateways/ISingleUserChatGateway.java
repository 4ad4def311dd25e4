/*
 * Defines the one-to-one chat side of the messaging gateway: sending and editing messages, history
 * and recent-chat queries, presence, mute, upload slots and connection state. Many return types
 * are concrete RxJava operator classes, so the signature itself says how a result runs.
 * SingleSubscribeOn and CompletableSubscribeOn already carry a scheduler, while SingleFromCallable
 * runs its work on whichever thread subscribes. Event streams come as Publish, Behavior and Replay
 * subjects, which differ in what a new subscriber sees first.
 */
package net.evvotec.sip.data.datasource.xmpp.gateways;

import io.reactivex.rxjava3.core.Completable;
import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.core.Single;
import io.reactivex.rxjava3.internal.operators.completable.CompletableSubscribeOn;
import io.reactivex.rxjava3.internal.operators.mixed.CompletableAndThenObservable;
import io.reactivex.rxjava3.internal.operators.single.SingleFromCallable;
import io.reactivex.rxjava3.internal.operators.single.SingleSubscribeOn;
import io.reactivex.rxjava3.subjects.BehaviorSubject;
import io.reactivex.rxjava3.subjects.PublishSubject;
import io.reactivex.rxjava3.subjects.ReplaySubject;

import java.util.Collection;
import java.util.List;

import net.evvotec.sip.data.model.messaging.db.ChatSubType;
import net.evvotec.sip.domain.model.messaging.ChatInteraction;
import net.evvotec.sip.domain.model.messaging.Message;
import net.evvotec.sip.domain.model.messaging.MessageReaction;
import net.evvotec.sip.domain.model.messaging.MessageReply;
import net.evvotec.sip.domain.model.messaging.Presence;
import net.evvotec.sip.domain.model.messaging.attachments.MessageAttachment;
import net.evvotec.sip.domain.model.messaging.attachments.UploadFileRecord;

public interface ISingleUserChatGateway {
    /**
     * PublishSubject streams such as this one give a subscriber only the events emitted after it
     * subscribes.
     */
    PublishSubject observeTypingUpdates();

    /**
     * A SingleFromCallable runs its callable at subscription time on the subscriber's thread, so
     * callers choose the scheduler.
     */
    SingleFromCallable retryMessage(Message message, int attempt);

    CompletableSubscribeOn clearHistory();

    PublishSubject getPresenceSubject();

    PublishSubject getPresenceUpdates();

    void clearCache();

    SingleSubscribeOn fetchChatMessages(int count, String beforeId);

    SingleSubscribeOn fetchChat(String chatJid);

    PublishSubject getTypingSubject();

    PublishSubject observeMuteUpdates();

    SingleSubscribeOn fetchMessages(int count, String chatJid, String messageId, boolean forward);

    /**
     * Declared as a plain Single, so the threading is not fixed by the signature.
     */
    Single getConnectionState();

    void closeChat(String chatJid);

    SingleFromCallable fetchMessageById(long timestamp, String chatJid);

    SingleSubscribeOn fetchChatsByJids(Collection<String> jids);

    /**
     * A CompletableSubscribeOn, so the delete already runs on its own scheduler and emits no
     * value, only completion or an error.
     */
    CompletableSubscribeOn deleteMessages(Collection<String> messageIds, boolean notify);

    SingleFromCallable fetchHistoryPage();

    void sendChatMessage(long timestamp, String chatJid, String threadId, String text, ChatSubType subType, MessageReply reply, MessageAttachment attachment);

    SingleSubscribeOn fetchContact(String chatJid);

    void updateReaction(String chatJid, String messageId, String reaction, MessageReaction.Operation operation);

    void sendReply(String chatJid, String threadId, String text, Message message, List<String> mentions);

    CompletableSubscribeOn markAllRead(boolean notify);

    PublishSubject getReadReceiptSubject();

    void sendFileMessage(String chatJid, String threadId, String text, UploadFileRecord uploadRecord, Message message);

    void sendMessage(String chatJid, String threadId, String text, long timestamp, MessageAttachment attachment, MessageReply reply, List<String> mentions, List<String> links);

    /**
     * A plain boolean read, answered at once rather than through a stream like getConnectionState
     * and observeConnectionState.
     */
    boolean isConnected();

    /** Sets (or, when empty, clears) the user's presence note on the server; emits whether it was taken. */
    Single updatePresenceNote(String note);

    SingleFromCallable fetchPending();

    /** Mutes or unmutes the chats of the given jids on the server. */
    Completable setChatsMuted(Collection<String> jids, boolean muted);

    PublishSubject getReactionEventsSubject();

    SingleSubscribeOn fetchByIds(Collection<String> jids);

    /**
     * A ReplaySubject re-emits to each new subscriber the items sent before it subscribed, so late
     * observers still see earlier states.
     */
    ReplaySubject getStateHistory();

    void resetSubscriptions();

    Observable observeMessages();

    SingleSubscribeOn fetchIpsDomain();

    String getOwnJid();

    /** The id of the last presence this client sent, or null before the first. */
    String getLastMessageId();

    Single fetchUnreadCount(long since);

    void onMessageSent(Message message);

    SingleSubscribeOn fetchSyncState();

    /** An HTTP upload slot for a file of the given name and size. */
    Single requestUploadSlot(String fileName, long size);

    /**
     * The Completable part runs first, and the Observable is subscribed only after it completes;
     * an error there ends the stream without the Observable part.
     */
    CompletableAndThenObservable deleteAndNotify(Collection<String> chatJids);

    /**
     * A BehaviorSubject hands a new subscriber the latest value at once, then each later one.
     */
    BehaviorSubject getPresenceState();

    Observable observeStatus();

    SingleFromCallable fetchAttachment(String chatJid, String messageId);

    SingleSubscribeOn fetchPresenceChanges(Presence.PersistentState oldState, Presence.PersistentState newState);

    void updateUnread(int count, String chatJid, String messageId);

    SingleSubscribeOn fetchRecentChats();

    void sendChatInteraction(String chatJid, ChatInteraction.Status status);

    PublishSubject observeMessageUpdates();

    PublishSubject getPresenceEventsSubject();

    PublishSubject getIncomingSubject();

    CompletableSubscribeOn fetchRemoteHistory(String chatJid, String messageId, String text, int version, String threadId);

    Observable observeConnectionState();

    void uploadFile(String chatJid, String threadId, String text, UploadFileRecord uploadRecord);

    PublishSubject getMessageEditSubject();

    SingleFromCallable fetchChatById(long timestamp);

    long getLastMessageTime();

    CompletableSubscribeOn clearMessagesBefore(long timestamp, String chatJid);

    /**
     * Its parameters line up with ChatHistoryPagingCallable's chat id, sub-type, thread id, flag
     * and page size.
     */
    SingleFromCallable fetchChatPage(String chatJid, ChatSubType subType, String threadId, boolean forward, int pageSize);

    void removeChat(String chatJid);

    void archiveChat(String chatJid, String threadId, String messageId);

    void setConnectionId(String chatJid);

    /**
     * Runs on the subscribing thread like the other SingleFromCallable methods, unlike
     * fetchMessages and searchMessages.
     */
    SingleFromCallable fetchChatBySubType(String chatJid, ChatSubType subType, int pageSize);

    void setChatTopic(String chatJid, String topic);

    /**
     * Takes the same inputs as searchMessages. This one carries no scheduler; that one does.
     */
    SingleFromCallable fetchMessagesAround(int count, String chatJid, String threadId, ChatSubType subType);

    void sendInitialPresence();

    SingleSubscribeOn searchMessages(int count, String chatJid, String threadId, ChatSubType subType);
}

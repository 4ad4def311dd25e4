package net.evvotec.sip.domain.repository.messaging;

import io.reactivex.rxjava3.core.Completable;
import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.core.Single;
import io.reactivex.rxjava3.internal.operators.completable.CompletableFromSingle;
import io.reactivex.rxjava3.internal.operators.completable.CompletablePeek;
import io.reactivex.rxjava3.internal.operators.completable.CompletableSubscribeOn;
import io.reactivex.rxjava3.internal.operators.observable.ObservableDistinctUntilChanged;
import io.reactivex.rxjava3.internal.operators.observable.ObservableElementAtSingle;
import io.reactivex.rxjava3.internal.operators.single.SingleResumeNext;

import java.util.Collection;
import java.util.HashSet;
import java.util.List;

import net.evvotec.sip.data.model.messaging.db.ChatSubType;
import net.evvotec.sip.domain.model.messaging.Chat;
import net.evvotec.sip.domain.model.messaging.ChatInteraction;
import net.evvotec.sip.domain.model.messaging.ChatMode;
import net.evvotec.sip.domain.model.messaging.MessageSubjectUpdate;
import net.evvotec.sip.domain.model.messaging.MessageAffiliationUpdate;
import net.evvotec.sip.domain.model.messaging.ConnectionStatus;
import net.evvotec.sip.domain.model.messaging.Message;
import net.evvotec.sip.domain.model.messaging.MessageReply;
import net.evvotec.sip.domain.model.messaging.MessageStatusUpdate;
import net.evvotec.sip.domain.model.messaging.Presence;
import net.evvotec.sip.domain.model.messaging.RecentHistoryResult;
import net.evvotec.sip.domain.model.messaging.attachments.MessageAttachment;
import net.evvotec.sip.domain.model.messaging.attachments.UploadFileRecord;
import net.evvotec.sip.ui.mvp.model.chat.ReplyItem;

/**
 * Uses RxJava 3 types. The void send methods return nothing, so the caller gets no completion or
 * error signal from them.
 */
public interface IMessagingRepository {
    void setTopic(boolean active, String chatJid, String userJid);

    Completable awaitConnection();

    Single getChatInfo(String chatJid);

    Observable<ConnectionStatus> observeConnectionState();

    /**
     * Built from one element of an Observable, so it yields a single value rather than a stream.
     */
    ObservableElementAtSingle awaitConnected();

    Single fetchMessages(int limit, String after);

    Single fetchChatPage(String chatJid, ChatMode mode, String messageId, boolean inclusive, int limit);

    Observable observeIncomingMessages();

    CompletablePeek syncRooms();

    Single fetchChatList();

    Single loadLatestHistory(String chatJid, ChatMode mode, int limit);

    void deleteChat(String roomJid);

    void sendStatusUpdate(MessageStatusUpdate update);

    Observable observePresence();

    void updateMessage(String chatJid, String messageId, String text, List mentions, boolean isGroup);

    Observable observeStatusUpdates();

    void sendReply(String chatJid, String messageId, String text, List mentions, Message original, boolean isGroup);

    Single fetchMessagesBefore(long timestamp, String chatJid);

    Single refreshIpsDomain(boolean available);

    Observable observeTypingEvents();

    /** Mute changes pushed by the server, as chat jid and muted pairs. */
    Observable observeMessageList();

    void addReaction(String chatJid, String messageId, String text, boolean isGroup);

    Observable observeRoomEvents();

    /**
     * isGroup comes first here and in sendFile and sendFileReply. sendEdit, sendMentions,
     * sendReply and sendCorrection take it last, so check the argument order when calling.
     */
    void sendMessage(boolean isGroup, String chatJid, String messageId, String text, long timestamp, MessageAttachment attachment, MessageReply reply, List mentions,
            List links);

    Single<Chat> updateRoomMember(String roomJid, String userJid, String reason);

    Single fetchMessagesByIds(Collection jids);

    Completable deleteMessages(Collection jids, boolean subscribe);

    Single fetchUnreadCount();

    /**
     * The timestamp comes first here and in retractMessage. Subscription is moved onto a scheduler
     * the implementation chooses.
     */
    CompletableSubscribeOn resendMessage(long timestamp, String chatJid, String messageId, String text, ChatSubType subType, MessageReply reply,
            MessageAttachment attachment);

    Observable<MessageSubjectUpdate> observeSubjectUpdates();

    /**
     * reaction is an int code and comes first. remove selects removal instead of adding.
     */
    void updateUnreadCount(int reaction, String chatJid, String messageId, boolean remove);

    /** The group MMS channel [roomJid] as the server describes it. */
    Single getUserChannel(String roomJid);

    Completable setActive(boolean enabled);

    Observable<MessageAffiliationUpdate> observeAffiliationUpdates();

    Single searchMessages(String chatJid, ChatMode mode, String messageId, int limit);

    Single loadHistoryAround(String chatJid, ChatMode mode, ReplyItem replyItem, int limit);

    /**
     * Synchronous snapshot. observeConnectionState reports changes over time.
     */
    boolean isConnected();

    Single fetchUnreadChats();

    /** An HTTP upload slot (urn:xmpp:http:upload:0) for a file of the given name and size. */
    Single requestUploadSlot(String fileName, long size);

    Observable observeChatUpdates();

    Single fetchChatsByJids(Collection roomJids);

    /**
     * Consecutive equal authentication states are not emitted again.
     */
    ObservableDistinctUntilChanged observeSyncState();

    void resetSync();

    Single getRooms();

    Single<Boolean> addRoomMembers(String roomJid, HashSet members);

    Observable observeChatStates();

    Single fetchRoomConfig(String jid);

    Single leaveRoom(String roomJid);

    Observable observeMessageUpdates();

    /**
     * Completes when the underlying Single succeeds, and its value is discarded.
     */
    CompletableFromSingle joinRoom(String roomJid);

    String getOwnJid();

    /** The id of the last presence this client sent (an update of ours carrying it is this device's own). */
    String getLastMessageId();

    /** The channels whose names match [query]. */
    Single searchForChannels(String query);

    Single getMessagesAfter(long timestamp);

    void retryMessage(Message message);

    Single fetchRecentChats();

    SingleResumeNext fetchChatWhenConnected(String jid);

    Observable observeChatsByJids(Collection jids);

    Observable observeErrors();

    /** The channel [jid] as the server describes it. */
    Single requestChannel(String jid);

    Single changeAffiliation(String roomJid, String name, String subject);

    Single<Boolean> removeRoomMembers(String roomJid, HashSet members);

    Single fetchLastMessage(String roomJid, String subject);

    Single changePresence(Presence.PersistentState from, Presence.PersistentState to);

    /**
     * Sets the user's presence note (status message); an empty note clears it. Emits whether the
     * server took it.
     */
    Single updatePresenceNote(String note);

    Completable deleteRoom(String roomJid);

    void sendInteraction(boolean isGroup, String chatJid, ChatInteraction.Status status);

    Single fetchDrafts();

    /** Mutes or unmutes the chats of the given jids on the server. */
    Completable setChatsMuted(Collection jids, boolean muted);

    Completable clearHistory();

    Completable destroyRoom(String jid);

    Observable observeRoomInvites();

    Single createRoom(String chatJid, List messageIds);

    Observable observeReadMarkers();

    Observable observeChatDeletions();

    /** Company SMS group changes (name, number, members) as the server announces them. */
    Observable observeRoomPresence();

    Observable observeUploadProgress();

    Completable updateAttachment(String chatJid, String query, String after, int limit, String queryId);

    Observable observeRoomUpdates();

    Observable observeHistorySync();

    Observable observeNewMessages();

    Single fetchMessageById(long timestamp);

    Single<String> createGroupChat(List messages, boolean isGroup, String chatJid, String comment);

    Single fetchReactions(String jid);

    /**
     * Synchronous read, unlike getServerTime, which returns a Single.
     */
    long getLastSyncTime();

    Completable markReadUpTo(long timestamp, String chatJid);

    Single loadContext(Message message, int limit);

    void markChatOpened(String chatJid);

    Single loadMessages(long timestamp, String chatJid, String messageId, boolean isGroup);

    void closeChat(String roomJid);

    void sendFileMessage(boolean isGroup, String chatJid, String messageId, String text, UploadFileRecord record, Message original);

    Observable observeDeliveryReceipts();

    void removeReaction(String chatJid, String messageId, String text, boolean isGroup);

    void cancelAllUploads();

    void sendFile(boolean isGroup, String chatJid, String messageId, String text, UploadFileRecord record);

    /** Creates the group MMS channel [name] of the phone [numbers] on the server and emits it. */
    Single<Chat> createGroupMmsChannel(String name, List<String> numbers);

    /** Creates the company SMS chat of [number] on the server and emits its jid. */
    Single<String> createCompanySmsChat(String number, String name, String description);

    /** The recent chats of the business the user belongs to. */
    Single<RecentHistoryResult> loadBusinessRecentChats();

    /** The jids of the channels the user has on federated servers. */
    Single<Collection<String>> getFederatedChannelJids();

    /** The recent history of the federated channels [jids]. */
    Observable<RecentHistoryResult> getFederatedRecentHistory(Collection<String> jids);

    /** Each chat hidden or shown again, as the chat jid and whether it is now hidden. */
    Observable<kotlin.Pair<String, Boolean>> observeMessageChanges();
}

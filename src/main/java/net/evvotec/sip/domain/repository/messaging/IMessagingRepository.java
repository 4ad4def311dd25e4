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
import net.evvotec.sip.domain.model.messaging.attachments.MessageAttachment;
import net.evvotec.sip.domain.model.messaging.attachments.UploadFileRecord;
import net.evvotec.sip.ui.mvp.model.chat.ReplyItem;

/**
 * Uses RxJava 3 types. The void send methods return nothing, so the caller gets no completion or
 * error signal from them.
 */
public interface IMessagingRepository {
    void sendChatState(boolean active, String chatJid, String userJid);

    Completable connect();

    Single getChatInfo(String chatJid);

    Observable<ConnectionStatus> observeConnectionState();

    /**
     * Built from one element of an Observable, so it yields a single value rather than a stream.
     */
    ObservableElementAtSingle awaitConnected();

    Single loadRecentChats(int limit, String after);

    Single loadHistoryBefore(String chatJid, ChatMode mode, String messageId, boolean inclusive, int limit);

    Observable observeIncomingMessages();

    CompletablePeek disconnect();

    Single getOwnJid();

    Single loadLatestHistory(String chatJid, ChatMode mode, int limit);

    void joinRoom(String roomJid);

    void sendStatusUpdate(MessageStatusUpdate update);

    Observable observePresence();

    void sendMentions(String chatJid, String messageId, String text, List mentions, boolean isGroup);

    Observable observeStatusUpdates();

    void sendReply(String chatJid, String messageId, String text, List mentions, Message original, boolean isGroup);

    Single getMessagesSince(long timestamp, String chatJid);

    Single setAvailable(boolean available);

    Observable observeTypingEvents();

    void sendEdit(String chatJid, String messageId, String text, boolean isGroup);

    Observable observeReactions();

    /**
     * isGroup comes first here and in sendFile and sendFileReply. sendEdit, sendMentions,
     * sendReply and sendCorrection take it last, so check the argument order when calling.
     */
    void sendMessage(boolean isGroup, String chatJid, String messageId, String text, long timestamp, MessageAttachment attachment, MessageReply reply, List mentions,
            List links);

    Single<Chat> inviteToRoom(String roomJid, String userJid, String reason);

    Single getPresences(Collection jids);

    Completable subscribePresence(Collection jids, boolean subscribe);

    Single getServerTime();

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
    void sendReaction(int reaction, String chatJid, String messageId, boolean remove);

    Single getRoomMembers(String roomJid);

    Completable setPushEnabled(boolean enabled);

    Observable<MessageAffiliationUpdate> observeAffiliationUpdates();

    Single loadHistoryAfter(String chatJid, ChatMode mode, String messageId, int limit);

    Single loadHistoryAround(String chatJid, ChatMode mode, ReplyItem replyItem, int limit);

    /**
     * Synchronous snapshot. observeConnectionState reports changes over time.
     */
    boolean isConnected();

    Single getBlockedContacts();

    Observable observeChatUpdates();

    Single getRoomsInfo(Collection roomJids);

    /**
     * Consecutive equal authentication states are not emitted again.
     */
    ObservableDistinctUntilChanged observeAuthenticated();

    void reconnect();

    Single getRooms();

    Single<Boolean> addRoomMembers(String roomJid, HashSet members);

    Observable observeMentionUpdates();

    Single getLastActivity(String jid);

    Single leaveRoom(String roomJid);

    Observable observeMessageUpdates();

    /**
     * Completes when the underlying Single succeeds, and its value is discarded.
     */
    CompletableFromSingle destroyRoom(String roomJid);

    String getResource();

    Single getRoomSubject(String roomJid);

    Single getMessagesAfter(long timestamp);

    void retryMessage(Message message);

    Single getBookmarks();

    SingleResumeNext getVCard(String jid);

    Observable observePresences(Collection jids);

    Observable observeErrors();

    Single blockContact(String jid);

    Single createRoom(String roomJid, String name, String subject);

    Single<Boolean> removeRoomMembers(String roomJid, HashSet members);

    Single setRoomSubject(String roomJid, String subject);

    Single changePresence(Presence.PersistentState from, Presence.PersistentState to);

    /**
     * Sets the user's presence note (status message); an empty note clears it. Emits whether the
     * server took it.
     */
    Single updatePresenceNote(String note);

    Completable markRoomRead(String roomJid);

    void sendInteraction(boolean isGroup, String chatJid, ChatInteraction.Status status);

    Single getPrivacyLists();

    Completable syncRoster();

    Completable unblockContact(String jid);

    Observable observeRoomInvites();

    Single getMessagesByIds(String chatJid, List messageIds);

    Observable observeReadMarkers();

    Completable searchHistory(String chatJid, String query, String after, int limit, String queryId);

    Observable observeRoomUpdates();

    Observable observeReconnects();

    Observable observeSmsEvents();

    Single getChatsModifiedSince(long timestamp);

    Single<String> forwardMessages(List messages, boolean isGroup, String chatJid, String comment);

    Single getPresence(String jid);

    /**
     * Synchronous read, unlike getServerTime, which returns a Single.
     */
    long getServerTimeOffset();

    Completable markReadUpTo(long timestamp, String chatJid);

    Single loadContext(Message message, int limit);

    void sendReadMarker(String chatJid);

    Single retractMessage(long timestamp, String chatJid, String messageId, boolean isGroup);

    void leaveRoomQuietly(String roomJid);

    void sendFileReply(boolean isGroup, String chatJid, String messageId, String text, UploadFileRecord record, Message original);

    Observable observeDeliveryReceipts();

    void sendCorrection(String chatJid, String messageId, String text, boolean isGroup);

    void disconnectNow();

    void sendFile(boolean isGroup, String chatJid, String messageId, String text, UploadFileRecord record);

    /** Creates the group MMS channel [name] of the phone [numbers] on the server and emits it. */
    Single<Chat> createGroupMmsChannel(String name, List<String> numbers);

    /** Creates the company SMS chat of [number] on the server and emits its jid. */
    Single<String> createCompanySmsChat(String number, String name, String description);
}

/*
 * Defines the group-chat side of the messaging gateway. Queries for rooms, members, history and
 * settings return RxJava Single or Completable values, send and update calls return void, and
 * PublishSubject streams carry typing, invitations, messages, subjects and company SMS groups.
 * Results use raw Single types, so callers cast the emitted value themselves.
 */
package net.evvotec.sip.data.datasource.xmpp.gateways;

import io.reactivex.rxjava3.core.Completable;
import io.reactivex.rxjava3.core.Single;
import io.reactivex.rxjava3.internal.operators.single.SingleSubscribeOn;
import io.reactivex.rxjava3.subjects.PublishSubject;

import java.util.HashSet;
import java.util.List;

import net.evvotec.sip.domain.model.messaging.ChatInteraction;
import net.evvotec.sip.domain.model.messaging.Message;
import net.evvotec.sip.domain.model.messaging.MessageReaction;
import net.evvotec.sip.domain.model.messaging.MessageReply;
import net.evvotec.sip.domain.model.messaging.attachments.MessageAttachment;
import net.evvotec.sip.domain.model.messaging.attachments.UploadFileRecord;

/**
 * Room and channel operations over XMPP. getCompanySmsGroup declares the concrete operator class, so an
 * implementation must return the result of subscribeOn there, not just any Single.
 */
public interface IMultiUserChatGateway {
    /**
     * A PublishSubject hands subscribers only the items emitted after they subscribe; earlier
     * typing events are not replayed.
     */
    PublishSubject getTypingSubject();

    PublishSubject getInvitationsSubject();

    PublishSubject getMessagesSubject();

    /**
     * Separate from getCompanySmsGroupsSubject and getCompanySmsGroupUpdatesSubject, so removals
     * arrive on their own stream.
     */
    PublishSubject getRemovedCompanySmsGroupsSubject();

    Single createCompanySmsChat(String roomJid, String roomName, String roomDescription);

    PublishSubject getCompanySmsGroupsSubject();

    /**
     * Returns void, so no outcome comes back through this call; the same holds for the other void
     * send and update methods here.
     */
    void updateReaction(String chatJid, String messageId, String reaction, MessageReaction.Operation operation);

    void sendReply(String chatJid, String threadId, String text, Message message, List mentions);

    void sendFileMessage(String chatJid, String threadId, String text, UploadFileRecord uploadRecord, Message message);

    void sendMessage(String chatJid, String threadId, String text, long timestamp, MessageAttachment attachment, MessageReply reply, List mentions, List links);

    Single fetchRooms();

    /**
     * The HashSet parameter type matches what ChannelMembersCallable takes, as does removeMembers.
     */
    Single addMembers(String channelJid, HashSet members);

    Single fetchRoomInfo(String roomJid);

    SingleSubscribeOn getCompanySmsGroup(String roomJid);

    PublishSubject getSubjectUpdates();

    Single fetchRoomMembers(String roomJid);

    /**
     * A bare fromCallable with no subscribeOn. The work runs on whichever thread subscribes,
     * unlike the queries that carry their own scheduler.
     */
    Single deleteChat(String roomJid);

    void markMessageSent(Message message);

    Single fetchRoomConfig(String roomJid);

    Single joinChannel(String channelJid);

    Single fetchRoomSettings(String roomJid, String name, String subject);

    Single removeMembers(String channelJid, HashSet members);

    /**
     * A Completable signals only completion or an error, with no value, as does destroyRoom.
     */
    Completable deleteRoom(String roomJid);

    void updateUnread(int count, String chatJid, String messageId);

    void updateRoomStatus(String chatJid, ChatInteraction.Status status);

    Completable destroyRoom(String roomJid);

    /**
     * Same threading as deleteChat.
     */
    Single createGroupMmsChannel(String roomJid, List members);

    PublishSubject getCompanySmsGroupUpdatesSubject();

    void uploadFile(String chatJid, String threadId, String text, UploadFileRecord uploadRecord);

    Single createGroupChat(List members, boolean isChannel, String name, String description);

    Single fetchRoomHistory(String roomJid);

    Completable syncRooms();

    void addReactions(String chatJid, String threadId, String text, List mentions);

    void setRoomTopic(String chatJid, String topic);
}

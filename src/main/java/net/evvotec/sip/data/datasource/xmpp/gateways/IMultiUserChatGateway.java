package net.evvotec.sip.data.datasource.xmpp.gateways;

import io.reactivex.rxjava3.internal.operators.completable.CompletableSubscribeOn;
import io.reactivex.rxjava3.internal.operators.single.SingleFromCallable;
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
 * Room and channel operations over XMPP. Methods declare concrete RxJava operator classes, so an
 * implementation must return exactly those types, such as the result of subscribeOn, not just any
 * Single or Completable.
 */
public interface IMultiUserChatGateway {
    /**
     * Events arrive through PublishSubjects, which emit only what happens after subscription.
     * Subscribe before starting work whose events matter.
     */
    PublishSubject getRoomErrorSubject();

    PublishSubject getInvitationsSubject();

    PublishSubject getRoomMessagesSubject();

    PublishSubject getRoomReactionsSubject();

    SingleSubscribeOn createChannel(String roomName, String subject, String nickname);

    PublishSubject getRoomUpdates();

    void updateReaction(String chatJid, String messageId, String reaction, MessageReaction.Operation operation);

    void forwardMessage(String chatJid, String threadId, String text, Message message, List mentions);

    void sendAttachmentMessage(String chatJid, String threadId, String text, UploadFileRecord uploadRecord, Message message);

    void sendMessage(String chatJid, String threadId, String text, long timestamp, MessageAttachment attachment, MessageReply reply, List mentions, List links);

    SingleSubscribeOn fetchJoinedRooms();

    /**
     * Members come as a HashSet, so duplicates are already collapsed.
     */
    SingleSubscribeOn addChannelMembers(String channelJid, HashSet members);

    SingleSubscribeOn fetchRoomInfo(String roomJid);

    SingleSubscribeOn joinRoom(String roomJid);

    PublishSubject getSubjectUpdates();

    SingleSubscribeOn fetchRoomMembers(String roomJid);

    /**
     * A bare fromCallable with no subscribeOn. The work runs on whichever thread subscribes,
     * unlike the SingleSubscribeOn queries.
     */
    SingleFromCallable fetchRoomAffiliation(String roomJid);

    void markMessageSent(Message message);

    SingleSubscribeOn fetchRoomConfiguration(String roomJid);

    SingleSubscribeOn leaveChannel(String channelJid);

    SingleSubscribeOn renameRoom(String roomJid, String name, String subject);

    SingleSubscribeOn removeChannelMembers(String channelJid, HashSet members);

    CompletableSubscribeOn leaveRoom(String roomJid);

    void updateUnread(int count, String chatJid, String messageId);

    void updateChatStatus(String chatJid, ChatInteraction.Status status);

    CompletableSubscribeOn destroyRoom(String roomJid);

    /**
     * Same threading as fetchRoomAffiliation.
     */
    SingleFromCallable inviteToRoom(String roomJid, List members);

    PublishSubject getRoomTypingSubject();

    void sendAttachment(String chatJid, String threadId, String text, UploadFileRecord uploadRecord);

    SingleSubscribeOn createGroupChat(List members, boolean isChannel, String name, String description);

    SingleSubscribeOn fetchRoomOwners(String roomJid);

    CompletableSubscribeOn rejoinRooms();

    void sendMessageWithMentions(String chatJid, String threadId, String text, List mentions);

    void setChatTopic(String chatJid, String topic);
}

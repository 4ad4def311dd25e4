/*
 * Rx Action that captures every part of an outgoing chat message when it is built and, when run,
 * passes them in one call to the repository's single-user chat gateway. All fields are final, so
 * each run sends the same message again with the same local id and timestamp.
 */
package net.evvotec.sip.data.repository.messaging;

import io.reactivex.rxjava3.functions.Action;

import net.evvotec.sip.data.model.messaging.db.ChatSubType;
import net.evvotec.sip.domain.model.messaging.MessageReply;
import net.evvotec.sip.domain.model.messaging.attachments.MessageAttachment;

public final class SendMessageAction implements Action {
    public final MessageAttachment attachment;
    public final String body;
    public final String chatId;
    public final String localId;
    public final MessagingRepository repository;
    public final MessageReply reply;
    public final ChatSubType subType;
    /**
     * Set when the action is built, not when it runs, so a later run still sends the original
     * time.
     */
    public final long timestamp;

    public SendMessageAction(MessagingRepository messagingRepository, String chatId, String body, ChatSubType chatSubType, String localId, long timestamp, MessageAttachment messageAttachment, MessageReply messageReply) {
        this.repository = messagingRepository;
        this.chatId = chatId;
        this.body = body;
        this.subType = chatSubType;
        this.localId = localId;
        this.timestamp = timestamp;
        this.attachment = messageAttachment;
        this.reply = messageReply;
    }

    @Override
    public final void run() {
        // The argument order differs from the constructor's, with timestamp first. Keep it matched
        // to sendChatMessage's parameters.
        repository.singleUserChatGateway.sendChatMessage(timestamp, this.chatId, this.body, this.localId, this.subType, this.reply, this.attachment);
    }
}

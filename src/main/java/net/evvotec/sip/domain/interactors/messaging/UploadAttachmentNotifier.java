/*
 * Posts an uploaded file into a chat as a message. UploadedMessageSender runs it after the
 * record's upload completes. The text comes from the file_attachment string resource with the
 * record's file name and slot url.
 */
package net.evvotec.sip.domain.interactors.messaging;

import com.necam.mobileuc.R;

import net.evvotec.sip.domain.model.messaging.Message;
import net.evvotec.sip.domain.model.messaging.attachments.Slot;
import net.evvotec.sip.domain.model.messaging.attachments.UploadFileRecord;

import rx.functions.Action0;

public final class UploadAttachmentNotifier implements Action0 {
    public final ChatInteractor chatInteractor;
    public final UploadFileRecord uploadFileRecord;
    public final Message message;
    public final boolean isGroupChat;
    public final String chatJid;
    public final String threadId;

    public UploadAttachmentNotifier(String chatJid, String threadId, ChatInteractor chatInteractor, Message message, UploadFileRecord uploadFileRecord, boolean isGroupChat) {
        this.chatInteractor = chatInteractor;
        this.uploadFileRecord = uploadFileRecord;
        this.message = message;
        this.isGroupChat = isGroupChat;
        this.chatJid = chatJid;
        this.threadId = threadId;
    }

    @Override // rx.functions.Action0
    public final void call() {
        boolean isGroupChat = this.isGroupChat;
        String chatJid = this.chatJid;
        String threadId = this.threadId;
        ChatInteractor chatInteractor = this.chatInteractor;
        // getClass() only forces a NullPointerException when chatInteractor is null.
        chatInteractor.getClass();
        UploadFileRecord uploadFileRecord = this.uploadFileRecord;
        Slot slot = uploadFileRecord.slot;
        // A record with no slot sends nothing, and no string is built.
        if (slot == null) {
            return;
        }
        String text = chatInteractor.context.getString(R.string.file_attachment, uploadFileRecord.fileName, slot.url);
        Message message = this.message;
        // A null message goes through sendFile; otherwise sendFileMessage also receives the
        // existing message.
        if (message == null) {
            chatInteractor.messagingRepository.sendFile(isGroupChat, chatJid, threadId, text, uploadFileRecord);
            return;
        }
        chatInteractor.messagingRepository.sendFileMessage(isGroupChat, chatJid, threadId, text, uploadFileRecord, message);
    }
}

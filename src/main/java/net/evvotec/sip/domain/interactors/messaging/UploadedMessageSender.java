/*
 * For an upload record, returns an rx 1 Completable that uploads it through the attachments
 * repository. It then runs UploadAttachmentNotifier to post the file into the fixed chat, passing
 * the optional message along.
 */
package net.evvotec.sip.domain.interactors.messaging;

import net.evvotec.sip.domain.model.messaging.Message;
import net.evvotec.sip.domain.model.messaging.attachments.UploadFileRecord;
import net.evvotec.sip.utils.rx.RxSchedulers;

import rx.Completable;
import rx.functions.Func1;

public final class UploadedMessageSender implements Func1 {
    public final ChatInteractor chatInteractor;
    public final Message message;
    public final boolean isGroupChat;
    public final String chatJid;
    public final String threadId;

    public UploadedMessageSender(String chatJid, String threadId, ChatInteractor chatInteractor, Message message, boolean isGroupChat) {
        this.chatInteractor = chatInteractor;
        this.message = message;
        this.isGroupChat = isGroupChat;
        this.chatJid = chatJid;
        this.threadId = threadId;
    }

    @Override // rx.functions.Func1
    public final Object call(Object input) {
        Message message = this.message;
        boolean isGroupChat = this.isGroupChat;
        String chatJid = this.chatJid;
        String threadId = this.threadId;
        UploadFileRecord uploadFileRecord = (UploadFileRecord) input;
        ChatInteractor chatInteractor = this.chatInteractor;
        // andThen runs the notifier only after uploadRecord completes, so a failed upload posts
        // nothing. subscribeOn makes the subscription happen on the background scheduler.
        return chatInteractor.attachmentsRepository.uploadRecord(uploadFileRecord).andThen(Completable.fromAction(new UploadAttachmentNotifier(chatJid, threadId, chatInteractor, message, uploadFileRecord, isGroupChat))).subscribeOn(RxSchedulers.background());
    }
}

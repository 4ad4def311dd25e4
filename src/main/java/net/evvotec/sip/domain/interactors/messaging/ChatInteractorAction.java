/*
 * Callbacks that link one chat's attachment flow to a ChatInteractor, all bound to the same chat
 * jid; the kind field picks the Consumer and one-argument behaviour, while the three-argument call
 * ignores it. The three-argument call checks the combined file count and hands each new file to
 * FileAttachConsumer. The Consumer logs an item, then emits it: downloads on attachmentSubject,
 * upload records on messageSubject. The one-argument call either restarts an upload, saves a Uri
 * to a file, or loads the chat.
 */
package net.evvotec.sip.domain.interactors.messaging;

import android.net.Uri;

import java.util.List;

import net.evvotec.sip.domain.model.messaging.attachments.FilesCountLimitException;
import net.evvotec.sip.domain.model.messaging.attachments.MessageAttachment;
import net.evvotec.sip.domain.model.messaging.attachments.UploadFileRecord;
import net.evvotec.sip.utils.extensions.RxExtensions;

import rx.Completable;
import rx.exceptions.Exceptions;
import io.reactivex.rxjava3.functions.Consumer;
import rx.functions.Func1;
import rx.functions.Func3;

public final class ChatInteractorAction implements Consumer, Func3, Func1 {

    /** Selects which of the bundled callbacks this instance performs. */
    public final int kind;
    public final ChatInteractor interactor;
    public final String chatJid;

    public ChatInteractorAction(ChatInteractor chatInteractor, String str, int kind) {
        this.kind = kind;
        this.interactor = chatInteractor;
        this.chatJid = str;
    }

    @Override // rx.functions.Func3
    public final Object call(Object first, Object second, Object third) {
        // The first list is the one attached and returned; the second list and the flag are only
        // handed on to each FileAttachConsumer.
        List list = (List) first;
        List list2 = (List) second;
        Boolean bool = (Boolean) third;
        // The limit is on both lists together: 7 + 3 = 10 passes, 7 + 4 = 11 throws, and because
        // the check comes first, no file is attached when it fails.
        if (list2.size() + list.size() > 10) {
            throw Exceptions.propagate(new FilesCountLimitException());
        }
        list.forEach(new FileAttachConsumer(this.interactor, bool, list2, this.chatJid));
        return list;
    }

    @Override // io.reactivex.rxjava3.functions.Consumer
    public final void accept(Object value) {
        int kind = this.kind;
        String str = this.chatJid;
        ChatInteractor chatInteractor = this.interactor;
        // Kind 0 handles a download; every other kind treats the value as an UploadFileRecord.
        switch (kind) {
            case 0:
                MessageAttachment messageAttachment = (MessageAttachment) value;
                StringBuilder sb = new StringBuilder("[chatJid:");
                sb.append(str);
                sb.append(",\nDownloading: downloadingMessageAttachment:");
                sb.append(messageAttachment.toString());
                sb.append("]");
                // Logging comes before onNext, so the log entry is written before any subscriber
                // sees the item.
                chatInteractor.logger.info(sb.toString(), null);
                chatInteractor.attachmentSubject.onNext(messageAttachment);
                break;
            default:
                UploadFileRecord uploadFileRecord = (UploadFileRecord) value;
                chatInteractor.logger.info("[chatJid:" + str + ",\nUploading: uploadingFileRecord:" + uploadFileRecord + "]", null);
                chatInteractor.messageSubject.onNext(uploadFileRecord);
                break;
        }
    }

    @Override // rx.functions.Func1
    public final Object call(Object value) {
        int kind = this.kind;
        String str = this.chatJid;
        ChatInteractor chatInteractor = this.interactor;
        switch (kind) {
            case 2:
                UploadFileRecord uploadFileRecord2 = (UploadFileRecord) value;
                // The old error is cleared before the upload is started again, so the record does
                // not still carry the previous failure.
                uploadFileRecord2.error = null;
                chatInteractor.uploadFile(str, uploadFileRecord2);
                // The returned Completable completes at once and does not follow the upload's
                // outcome.
                return Completable.complete();
            case 3:
                return chatInteractor.attachmentsRepository.saveUriToFile((Uri) value, str);
            default:
                // Kinds other than 2 and 3 load the chat for the bound jid and convert the result
                // to an RxJava 1 Single.
                return RxExtensions.toRxJava1Single(chatInteractor.chatRepository.getChat(str));
        }
    }
}

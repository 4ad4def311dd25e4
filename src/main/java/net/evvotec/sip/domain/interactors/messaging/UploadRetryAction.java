package net.evvotec.sip.domain.interactors.messaging;

import net.evvotec.sip.domain.model.messaging.attachments.UploadFileRecord;

import rx.functions.Func1;

/**
 * Func1 builds the prepare-upload chain, and upload logs and starts the upload of the prepared
 * record. The receiver is the ChatInteractor and the argument the chat jid.
 */
public final class UploadRetryAction implements Func1 {
    public final Object receiver;
    public final Object argument;
    public final int code;

    public final void upload(Object input) {
        ChatInteractor chatInteractor = (ChatInteractor) this.receiver;
        String chatJid = (String) this.argument;
        UploadFileRecord uploadFileRecord = (UploadFileRecord) input;
        StringBuilder builder = new StringBuilder("[chatJid:").append(chatJid).append(", request code: ");
        builder.append(this.code);
        builder.append("\nAfter parsing: uploadFileRecord:");
        builder.append(uploadFileRecord);
        builder.append("]");
        chatInteractor.logger.info(builder.toString(), null);
        chatInteractor.uploadFile(chatJid, uploadFileRecord);
    }

    @Override // rx.functions.Func1
    public final Object call(Object input) {
        ChatInteractor chatInteractor = (ChatInteractor) this.receiver;
        String chatJid = (String) this.argument;
        UploadFileRecord uploadFileRecord = (UploadFileRecord) input;
        // Passes on to a new instance with the same code, interactor and chatJid, which logs and
        // uploads the prepared record.
        return chatInteractor.localFilesRepository.prepareUpload(uploadFileRecord).flatMap(new AttachmentUploadMapper(chatInteractor, uploadFileRecord, 5)).onErrorResumeNext(new AttachmentUploadMapper(chatInteractor, uploadFileRecord, 0)).doOnSuccess(new UploadRetryAction(this.code, chatInteractor, chatJid)::upload);
    }

    public UploadRetryAction(int code, Object receiver, Object argument) {
        this.receiver = receiver;
        this.argument = argument;
        this.code = code;
    }
}

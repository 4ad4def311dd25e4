package net.evvotec.sip.domain.interactors.messaging;

import java.util.List;
import java.util.function.Consumer;

import net.evvotec.sip.domain.model.messaging.attachments.UploadFileRecord;

/**
 * Prepares one picked file to be attached to the chat: it takes the chat's compression choice, then
 * the validator's verdict against the files already attached (null when it may be sent).
 */
public final class FileAttachConsumer implements Consumer {
    public final ChatInteractor interactor;
    public final Boolean compress;
    public final List attached;
    public final String chatJid;

    public FileAttachConsumer(ChatInteractor interactor, Boolean compress, List attached, String chatJid) {
        this.interactor = interactor;
        this.compress = compress;
        this.attached = attached;
        this.chatJid = chatJid;
    }

    @Override // java.util.function.Consumer
    public final void accept(Object value) {
        UploadFileRecord record = (UploadFileRecord) value;
        record.needsCompression = compress;
        record.error = interactor.attachmentValidator.validate(attached, record, chatJid);
    }
}

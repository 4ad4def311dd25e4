package net.evvotec.sip.domain.interactors.messaging;

import com.google.android.datatransport.runtime.TransportContext;
import com.google.android.datatransport.runtime.scheduling.jobscheduling.Uploader;
import com.google.android.datatransport.runtime.synchronization.SynchronizationGuard;

import net.evvotec.sip.domain.model.messaging.attachments.UploadFileRecord;

import rx.functions.Action1;
import rx.functions.Func1;

import am.webrtc.NumberSuffixBuilder;

/**
 * The interface used decides the role. Action1 logs and starts the upload, Func1 builds the
 * prepare-upload chain, and CriticalSection works on an Uploader. The types of receiver and
 * argument depend on the role.
 */
public final class UploadRetryAction implements Func1, Action1, SynchronizationGuard.CriticalSection {
    public final Object receiver;
    public final Object argument;
    public final int code;

    @Override // rx.functions.Action1
    public final void c(Object input) {
        ChatInteractor chatInteractor = (ChatInteractor) this.receiver;
        String chatJid = (String) this.argument;
        UploadFileRecord uploadFileRecord = (UploadFileRecord) input;
        StringBuilder builder = NumberSuffixBuilder.concat("[chatJid:", chatJid, ", request code: ");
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
        // Passes on a new instance with the same code, interactor and chatJid, so its Action1 role
        // logs and uploads the prepared record.
        return chatInteractor.localFilesRepository.prepareUpload(uploadFileRecord).g(new AttachmentUploadMapper(chatInteractor, uploadFileRecord, 5)).m(new AttachmentUploadMapper(chatInteractor, uploadFileRecord, 0)).e(new UploadRetryAction(this.code, chatInteractor, chatJid));
    }

    public UploadRetryAction(int code, Object receiver, Object argument) {
        this.receiver = receiver;
        this.argument = argument;
        this.code = code;
    }

    @Override // com.google.android.datatransport.runtime.synchronization.SynchronizationGuard.CriticalSection
    public final Object execute() {
        Uploader uploader = (Uploader) this.receiver;
        // The CriticalSection role passes code + 1 with the TransportContext; for example, a code
        // of 1 passes 2.
        uploader.d.a((TransportContext) this.argument, this.code + 1);
        return null;
    }
}

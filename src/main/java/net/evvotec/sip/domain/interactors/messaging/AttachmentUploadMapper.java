/*
 * Supplies the steps of the attachment upload pipeline as one rx function object, with the type
 * code picking the step. The steps recover from a missing file, optionally compress a file before
 * upload, start a slot upload, resolve upload errors, sync a record's path with a stored message,
 * save progress and record failures. Every step works on the shared UploadFileRecord and reaches
 * the repositories, logger and messageSubject through the ChatInteractor. Case 1 chains further
 * instances of types 7, 8 and 9 that save the record after compression, push it to messageSubject
 * and mark it failed on error.
 */
package net.evvotec.sip.domain.interactors.messaging;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.Iterator;
import java.util.Optional;

import net.evvotec.sip.data.model.messaging.exceptions.FileUploadException;
import net.evvotec.sip.domain.model.messaging.attachments.AttachmentCompressException;
import net.evvotec.sip.domain.model.messaging.attachments.LoadFileStatus;
import net.evvotec.sip.domain.model.messaging.attachments.Slot;
import net.evvotec.sip.domain.model.messaging.attachments.UploadFileRecord;
import net.evvotec.sip.domain.model.messaging.attachments.UploadFileRecordError;
import net.evvotec.sip.domain.repository.messaging.IAttachmentsRepository;
import net.evvotec.sip.utils.extensions.RxExtensions;
import net.evvotec.sip.utils.rx.RxSchedulers;
import net.evvotec.sipdata.utils.TextUtil;

import rx.Completable;
import rx.Observable;
import rx.Scheduler;
import rx.Single;
import rx.exceptions.CompositeException;
import rx.exceptions.Exceptions;
import io.reactivex.rxjava3.functions.Consumer;
import rx.functions.Func1;
import rx.internal.operators.OnSubscribeDoOnEach;
import rx.internal.operators.OnSubscribeThrow;
import rx.internal.operators.OperatorOnErrorResumeNextViaFunction;
import rx.internal.util.ScalarSynchronousObservable;
import rx.internal.util.ScalarSynchronousSingle;

public final class AttachmentUploadMapper implements Func1, Consumer {

    /**
     * Selects the step. call handles 0, 1, 2, 3, 5, 6 and 7, and treats any other value, such as
     * 9, as the failure handler. accept handles 4 and treats any other value, such as 8, as a
     * progress notification.
     */
    public final int type;
    public final UploadFileRecord record;
    public final ChatInteractor interactor;

    public AttachmentUploadMapper(ChatInteractor chatInteractor, UploadFileRecord uploadFileRecord, int type) {
        this.type = type;
        this.interactor = chatInteractor;
        this.record = uploadFileRecord;
    }

    @Override // rx.functions.Func1
    public final Object call(Object input) {


            switch (this.type) {
                // The failure is logged, the record is marked FILE_NOT_FOUND and saved, and the
                // record is emitted only after the save completes.
                case 0:
                    Throwable e = (Throwable) input;

                    this.interactor.logger.error(e, null, null);
                    this.record.error = UploadFileRecordError.FILE_NOT_FOUND;
                    return this.interactor.attachmentsRepository.uploadRecord(this.record).andThen(Single.just(this.record));

                case 1:
                    Boolean compressData = (Boolean) input;

                    this.record.needsCompression = compressData;
                    IAttachmentsRepository attachments = this.interactor.attachmentsRepository;
                    Observable observable;
                    // When isUploadComplete reports false, the record passes through unchanged.
                    if (attachments.isUploadComplete(this.record)) {
                        String filePath = this.record.filePath;
                        // A record with no path fails the chain with FileNotFoundException before
                        // the repository is asked to compress anything.
                        if (filePath == null) {
                            FileNotFoundException notFound = new FileNotFoundException("Upload file record without file path");
                            observable = Observable.error(notFound);
                        } else {
                            ChatInteractor.CompressAttachmentObserver observer = this.interactor.new CompressAttachmentObserver(this.record);
                            // The compressed copy replaces the record's file, and its compression
                            // is reported as done.
                            Observable compression = attachments.observeAttachment(filePath, compressData)
                                    .map(file -> {
                                        this.record.filePath = ((File) file).getPath();
                                        return 100;
                                    });
                            // Each compression step goes to the observer, a type 8 instance pushes
                            // the record to messageSubject, and a type 7 instance saves the record
                            // with its new path.
                            Observable progress = compression.doOnEach(observer)
                                    .doOnNext(progressValue -> new AttachmentUploadMapper(this.interactor, this.record, 8).accept(progressValue))
                                    .flatMap(new AttachmentUploadMapper(this.interactor, this.record, 7));
                            // The failure handler saves the record as failed and then re-emits the
                            // original error, so concatWith below never emits the record after a
                            // failure.
                            AttachmentUploadMapper fallback = new AttachmentUploadMapper(this.interactor, this.record, 9);
                            // ignoreElements drops progress values and keeps only completion or
                            // error. Compression runs on the compression scheduler and results
                            // arrive on the background scheduler, after which the updated record
                            // is emitted once.
                            observable = progress.onErrorResumeNext(fallback).ignoreElements()
                                    .subscribeOn((Scheduler) RxSchedulers.compressionScheduler.getValue()).observeOn(RxSchedulers.background())
                                    .concatWith(Observable.just(this.record));
                        }
                    } else {
                        observable = Observable.just(this.record);
                    }
                    return observable;
                case 2:
                    Slot slot = (Slot) input;

                    return this.interactor.attachmentsRepository.observeSlotUpload(slot, this.record);
                case 3:
                    Throwable th = (Throwable) input;

                    // A composite error yields the record carried by its first
                    // FileUploadException, in iteration order. A compression failure marks the
                    // record with MMS_FILE_SIZE_LIMIT and returns it. Anything else is rethrown
                    // through Exceptions.propagate, which wraps checked throwables in a
                    // RuntimeException.
                    if (th instanceof CompositeException) {
                        Iterator it = ((CompositeException) th).getExceptions().iterator();
                        while (it.hasNext()) {
                            Throwable th2 = (Throwable) it.next();
                            if (th2 instanceof FileUploadException) {
                                return ((FileUploadException) th2).uploadFileRecord;
                            }
                        }
                        throw Exceptions.propagate(th);
                    } else if (th instanceof AttachmentCompressException) {
                        return this.interactor.attachmentsRepository.markUploadError(this.record, UploadFileRecordError.MMS_FILE_SIZE_LIMIT);
                    } else {
                        throw Exceptions.propagate(th);
                    }
                case 5:
                    UploadFileRecord fileRecord = (UploadFileRecord) input;
                    Slot recordSlot = this.record.slot;
                    // The lookup key is null when the record has no slot. The type 6 instance gets
                    // the upstream fileRecord rather than this.record, and fileRecord is emitted
                    // once that step completes.
                    return RxExtensions.toRxJava1Single(this.interactor.chatRepository.findByAttachmentUrl(recordSlot != null ? recordSlot.url.toString() : null))
                            .flatMapCompletable(new AttachmentUploadMapper(this.interactor, fileRecord, 6)).andThen(Single.just(fileRecord));
                case 6:
                    String path = (String) ((Optional) input).orElse(null);
                    String oldPath = this.record.filePath;
                    // When the found path is present and differs, the record is repointed and the
                    // old local file deleted: a found "b.jpg" against a record at "a.jpg" leaves
                    // the record at "b.jpg" and removes "a.jpg". An empty Optional or an equal
                    // path changes nothing.
                    if (path != null && !TextUtil.areEqual(path, oldPath)) {
                        this.record.filePath = path;
                        this.interactor.localFilesRepository.getFile(oldPath).delete();
                    }
                    return Completable.complete();
                case 7:
                    Integer progress = (Integer) input;
                    // Each progress value triggers a save of the record; the value itself is not
                    // read.
                    return this.interactor.attachmentsRepository.uploadRecord(this.record).toObservable();
                default:
                    Throwable throwable = (Throwable) input;
                    // AttachmentCompressException maps to MMS_FILE_SIZE_LIMIT and every other
                    // error maps to UPLOAD_FAILED.
                    UploadFileRecordError fileRecordError = throwable instanceof AttachmentCompressException
                            ? UploadFileRecordError.MMS_FILE_SIZE_LIMIT
                            : UploadFileRecordError.UPLOAD_FAILED;
                    UploadFileRecord uploadFailedRecord = this.interactor.attachmentsRepository.markUploadError(this.record, fileRecordError);
                    return this.interactor.attachmentsRepository.uploadRecord(uploadFailedRecord).andThen(Observable.error(throwable));
            }

    }

    @Override
    public final void accept(Object input) {
        switch (this.type) {
            case 4:
                // The record's load state becomes LOAD_ERROR and is pushed to messageSubject, so
                // observers see the failure.
                Throwable e = (Throwable) input;

                this.interactor.logger.error(e, null, null);
                this.record.loadStatus.state = LoadFileStatus.LoadState.LOAD_ERROR;
                this.interactor.messageSubject.onNext(this.record);
                break;
            default:
                Integer progress = (Integer) input;
                // The record, already updated by earlier steps, is re-emitted; the progress value
                // is not read.
                this.interactor.messageSubject.onNext(this.record);
                break;
        }
    }
}

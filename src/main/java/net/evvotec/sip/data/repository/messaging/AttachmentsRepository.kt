/*
 * Keeps message attachments moving between the device, the local message store and a remote file
 * gateway reached through a service binder. Pickers and camera captures become UploadFileRecord
 * lists, outgoing records are saved and read through dataManagerMessages, and uploads and
 * downloads report progress sampled once a second. Three concurrent maps hold the shared state:
 * upload subscriptions grouped by chat, the latest MessageAttachment for each slot URL, and the
 * subscription for each slot URL. Both transfer methods end by raising an exception that carries
 * the final record from a doOnEach observer, then turn it back into an emitted item, so callers
 * get success and failure as ordinary items.
 */
package net.evvotec.sip.data.repository.messaging

import android.content.Intent
import android.net.Uri

import java.io.File
import java.io.FileNotFoundException
import java.util.ArrayList
import java.util.LinkedHashMap
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.TimeUnit

import net.evvotec.sip.data.datasource.db.IDataManagerMessages
import net.evvotec.sip.data.datasource.rest.gateways.cas.ICasGateway
import net.evvotec.sip.data.model.messaging.exceptions.FileDownloadException
import net.evvotec.sip.data.model.messaging.exceptions.FileUploadException
import net.evvotec.sip.data.model.messaging.mapper.AttachmentsPickerDataMapper
import net.evvotec.sip.data.utils.media.compression.Binary
import net.evvotec.sip.data.utils.media.compression.Image
import net.evvotec.sip.data.utils.media.compression.image.InstantImageCompressor
import net.evvotec.sip.data.utils.media.compression.image.MmsImageCompressor
import net.evvotec.sip.di.application.user.UserScope
import net.evvotec.sip.domain.model.messaging.attachments.FilesSizeLimitException
import net.evvotec.sip.domain.model.messaging.attachments.LoadFileStatus
import net.evvotec.sip.domain.model.messaging.attachments.MessageAttachment
import net.evvotec.sip.domain.model.messaging.attachments.Slot
import net.evvotec.sip.domain.model.messaging.attachments.UploadFileRecord
import net.evvotec.sip.domain.model.messaging.attachments.UploadFileRecordError
import net.evvotec.sip.domain.repository.messaging.IAttachmentsRepository
import net.evvotec.sip.ui.mvp.model.chat.mapper.AttachmentsMapper
import net.evvotec.sip.utils.extensions.safeCompletable
import net.evvotec.sip.utils.extensions.safeSingle
import net.evvotec.sip.utils.io.IFilesUtil
import net.evvotec.sip.utils.rx.RxSchedulers
import net.evvotec.sip.utils.rx.RxServiceBinderProxy
import net.evvotec.sip.utils.time.ITime
import net.evvotec.sipdata.utils.log.AppFeature
import net.evvotec.sipdata.utils.log.AppSoftwareLevel
import net.evvotec.sipdata.utils.log.logger

import rx.Completable
import rx.Observable
import rx.Observer
import rx.Single
import rx.Subscription
import rx.exceptions.CompositeException
import rx.exceptions.Exceptions

@UserScope
class AttachmentsRepository(
    private val serviceBinderProxy: RxServiceBinderProxy<ICasGateway>,
    val attachmentsPickerDataMapper: AttachmentsPickerDataMapper,
    private val filesUtil: IFilesUtil,
    private val dataManagerMessages: IDataManagerMessages,
    private val attachmentsMapper: AttachmentsMapper,
    private val time: ITime
) : IAttachmentsRepository {

    /**
     * Set by getFileUri and getUriForFile and read later by resolveIntentAttachment, so the
     * capture URI has to be requested before the capture result is resolved; a second request
     * replaces the first file.
     */
    var pendingCaptureFile: File? = null

    /**
     * Keyed by chatJid, then by original file URI; trackUploadProgress fills it, and stopUpload,
     * retryUpload and stopAllUploads unsubscribe and remove entries.
     */
    private val uploadSubscriptions =
        ConcurrentHashMap<String, ConcurrentHashMap<String, Subscription>>()
    /**
     * Latest download state for each slot URL: the first entry comes from downloadAttachment,
     * which then replaces it on every progress item, on completion and on failure; getLoadStatus
     * reads it and findAttachment takes it out.
     */
    private val attachmentsBySlotUrl = ConcurrentHashMap<String, MessageAttachment>()
    /**
     * Filled by unsubscribeAttachment and used by isAttachmentCached, findAttachment and
     * clearAttachments.
     */
    private val subscriptionsBySlotUrl = ConcurrentHashMap<String, Subscription>()

    private val lazyLogger =
        logger(this, AppSoftwareLevel.Repository, AppFeature.User.Messaging.Attachments)

    /**
     * A null path emits null without calling filesUtil.
     */
    override fun saveUriToFile(fileUri: Uri, path: String?): Single<File?> =
        Single.fromCallable { path?.let { filesUtil.saveUriToFile(fileUri, File(it)) } }

    /**
     * Reads the chat's stored outgoing entries and maps each one to an UploadFileRecord; an empty
     * store gives an empty list.
     */
    override fun getOutgoingAttachments(chatJid: String): Single<List<UploadFileRecord>> {
        val batteryLoadUploadRecordEntries =
            dataManagerMessages.getOutgoingAttachments(chatJid)
                .safeSingle()

        return batteryLoadUploadRecordEntries.map {
            it.map {
                attachmentsMapper.toUploadFileRecord(it)
            }
        }
    }

    /**
     * The file name is the current time in milliseconds plus ".mp4". pendingCaptureFile is set
     * even when toUri returns null, but the permission grant happens only for a non-null URI.
     */
    override fun getFileUri(outputFilesFolder: File): Uri? {
        val file = File(outputFilesFolder, "${time.currentTimeMillis()}.mp4")
        pendingCaptureFile = file
        return attachmentsPickerDataMapper.toUri(file)
            ?.also {
                val context = attachmentsPickerDataMapper.context
                context.grantUriPermission(
                    context.packageName,
                    it,
                    Intent.FLAG_GRANT_WRITE_URI_PERMISSION or
                            Intent.FLAG_GRANT_READ_URI_PERMISSION
                )
            }
    }

    /**
     * Same as getFileUri but with a ".jpg" name; both grant read and write access on the URI to
     * the app's own package.
     */
    override fun getUriForFile(outputFilesFolder: File): Uri? {
        val file = File(outputFilesFolder, "${time.currentTimeMillis()}.jpg")
        pendingCaptureFile = file
        return attachmentsPickerDataMapper.toUri(file)
            ?.also {
                val context = attachmentsPickerDataMapper.context
                context.grantUriPermission(
                    context.packageName,
                    it,
                    Intent.FLAG_GRANT_WRITE_URI_PERMISSION or
                            Intent.FLAG_GRANT_READ_URI_PERMISSION
                )
            }
    }

    override fun parseIntentAttachments(intent: Intent?): Single<List<UploadFileRecord>> =
        Single.fromCallable { attachmentsPickerDataMapper.fromIntent(intent) }

    /**
     * True when the extension appears in any of the four extension lists in the companion object;
     * a null extension is never found, so it gives false.
     */
    override fun isAttachmentLoaded(extension: String?): Boolean {
        return extension in arrayOf(*AUDIO_EXTENSIONS, *VIDEO_EXTENSIONS, *DOCUMENT_EXTENSIONS, *IMAGE_EXTENSIONS)
    }

    /**
     * Only extensions listed in IMAGE_EXTENSIONS pass the require check; any other extension,
     * including an unknown one, ends in an IllegalArgumentException before an Observable is
     * returned.
     */
    override fun observeAttachment(path: String?, compress: Boolean): Observable<File> {
        val data   = when(filesUtil.getExtension(path)) {
            in IMAGE_EXTENSIONS -> Image(compress)
            else -> Binary
        }
        require(data is Image) { "This type of files can't be compressed" }
        // The Image value's mms flag decides which compressor runs, and a fresh compressor is
        // created on each call.
        return if(data.mms) MmsImageCompressor().compress(path)
        else InstantImageCompressor().compress(path)
    }

    override fun uploadRecord(uploadFileRecord: UploadFileRecord): Completable =
        dataManagerMessages.putOutgoingAttachment(attachmentsMapper.toUploadFileRecordEntry(uploadFileRecord)).safeCompletable()

    override fun pickAttachment(intent: Intent?, chatJid: String): Single<List<UploadFileRecord>> =
        Single.fromCallable { attachmentsPickerDataMapper.fromIntent(intent, chatJid) }

    /**
     * True only when compression was requested, the extension is one of the eight listed image
     * types, and either fileSize is above 819200 or the state is already COMPRESSED. For example,
     * "a.png" at 1000000 gives true, while "a.png" at 500000 with another state gives false.
     */
    override fun isUploadComplete(uploadFileRecord: UploadFileRecord): Boolean =
        uploadFileRecord.needsCompression && filesUtil.getExtension(uploadFileRecord.fileName) in arrayOf("jpeg", "jfif", "jpg", "png", "bmp", "dib", "pfp", "pjpeg") && (uploadFileRecord.fileSize > 819200L || uploadFileRecord.loadStatus.state == LoadFileStatus.LoadState.COMPRESSED)

    /**
     * Returns a copy whose state is LOAD_ERROR and whose error field holds the given value; the
     * caller then holds the copy and should persist it.
     */
    override fun markUploadError(
        uploadFileRecord: UploadFileRecord,
        error: UploadFileRecordError
    ): UploadFileRecord =
        uploadFileRecord.copy().run {
            loadStatus.state = LoadFileStatus.LoadState.LOAD_ERROR
            this.error = error
            this
        }

    /**
     * attachment.url must be non-null, since every step uses it with !!. The first step stores the
     * attachment under its URL, so getLoadStatus has something to read before any progress
     * arrives.
     */
    override fun downloadAttachment(attachment: MessageAttachment, outputFile: File): Observable<MessageAttachment> {
        return Completable.fromAction { attachmentsBySlotUrl[attachment.url!!] = attachment }
            .andThen(serviceBinderProxy.bindWaitUnbind())
            .flatMapObservable { casGateway ->
                casGateway.downloadFile(attachment.url!!, outputFile, attachment.url!!)
            }
            .sample(1000, TimeUnit.MILLISECONDS)
            .distinctUntilChanged()
            .map { progress ->
                attachment.copy().apply { loadStatus.progress = progress }
            }
            .doOnEach(object : Observer<MessageAttachment> {
                // Completion is reported as an exception carrying the final attachment,
                // which the error handler below turns back into an item
                override fun onCompleted() {
                    // When doOnEach's callback throws, RxJava passes the throw on as an error, so
                    // this exception then reaches onError below.
                    val completedAttachment = attachment.copy()
                    completedAttachment.loadStatus.state = LoadFileStatus.LoadState.LOADED
                    completedAttachment.loadStatus.progress = 100
                    attachmentsBySlotUrl.put(completedAttachment.url!!, completedAttachment)
                    throw FileDownloadException("Upload completed", completedAttachment)
                }

                override fun onError(e: Throwable) {
                    // Rethrowing here makes the error that reaches downstream a CompositeException
                    // holding both the incoming error and this one.
                    if (e is FileDownloadException) throw Exceptions.propagate(e)
                    // For a real download failure this copy is marked LOAD_ERROR and stored, so
                    // getLoadStatus shows the failure even though the stream then emits the copy
                    // as an item.
                    val failedAttachment = attachment.copy()
                    failedAttachment.loadStatus.state = LoadFileStatus.LoadState.LOAD_ERROR
                    attachmentsBySlotUrl.put(failedAttachment.url!!, failedAttachment)
                    throw FileDownloadException("Download error", failedAttachment)
                }

                override fun onNext(updatedMessageAttachment: MessageAttachment) {
                    attachmentsBySlotUrl.put(updatedMessageAttachment.url!!, updatedMessageAttachment)
                }
            })
            .onErrorReturn {
                // Only a CompositeException built by the observer above can contain a
                // FileDownloadException; any other error, and a composite without one, is passed
                // on unchanged.
                if (it !is CompositeException) throw Exceptions.propagate(it)
                for (exception in it.exceptions) {
                    if (exception is FileDownloadException) return@onErrorReturn exception.attachmentData
                }
                throw Exceptions.propagate(it)
            }
            .subscribeOn(RxSchedulers.io())
    }

    /**
     * getOrPut creates the chat's inner map on first use; a second subscription for the same URI
     * replaces the first one without unsubscribing it.
     */
    override fun trackUploadProgress(chatJid: String, originalFileUri: String, subscription: Subscription) {
        uploadSubscriptions.getOrPut(chatJid) { ConcurrentHashMap() }[originalFileUri] = subscription
    }

    override fun retryUpload(uploadFileRecord: UploadFileRecord): Completable =
        dataManagerMessages.removeChatAttachment(
            uploadFileRecord.chatJid,
            uploadFileRecord.uid.toString()
        )
            .safeCompletable()
            .andThen(Completable.fromAction {
                // Runs only after the stored attachment has been removed; the inner map is looked
                // up by the record's uid string.
                uploadSubscriptions[uploadFileRecord.chatJid]
                    ?.remove(uploadFileRecord.uid.toString())
                    ?.unsubscribe()
            })

    override fun cancelUpload(uploadFileRecord: UploadFileRecord): Completable =
        uploadRecord(uploadFileRecord)

    /**
     * Every outgoing record is read first, the upload subscriptions of its chat are cancelled and
     * cleared, and then the whole outgoing table is emptied. The emitted list is the one read
     * before removal. A chat that appears more than once finds its map already empty the second
     * time.
     */
    override fun stopAllUploads(): Single<List<UploadFileRecord>> =
        dataManagerMessages.getAllOutgoingAttachments()
            .map { it.map(attachmentsMapper::toUploadFileRecord) }
            .map { outgoingAttachments ->
                outgoingAttachments
                    .mapNotNull {
                        it.apply {
                            uploadSubscriptions[chatJid]?.apply {
                                values.forEach(Subscription::unsubscribe)
                                clear()
                            }
                        }
                    }
                    .toList()
            }
            .flatMap { dataManagerMessages.removeAllOutgoingAttachments().toSingleDefault(it) }
            .safeSingle()

    override fun createAttachmentFromIntent(
        requestCode: Int,
        chatJid: String,
        intent: Intent?
    ): Single<List<UploadFileRecord>> = when (requestCode) {
        // Request codes of the attachment picker screens
        500 -> pickAttachment(intent, chatJid)
        // Both request codes are treated as camera captures and use pendingCaptureFile.
        501,
        502 -> resolveIntentAttachment(intent, chatJid)
        else ->
            when (intent?.action) {
                // Share intents from other apps take the picker path; any other action, or a null
                // intent, gives an empty list.
                Intent.ACTION_SEND,
                Intent.ACTION_SEND_MULTIPLE -> pickAttachment(intent, chatJid)
                else -> Single.just(ArrayList<UploadFileRecord>())
            }
    }

    override fun resolveIntentAttachment(intent: Intent?, chatJid: String): Single<List<UploadFileRecord>> =
        Single.fromCallable {
            // Uses whichever file the last getFileUri or getUriForFile call stored, which may be
            // null.
            attachmentsPickerDataMapper.fromCapturedFile(pendingCaptureFile, chatJid, intent)
        }

    override fun cancelLoad(url: String?) {
    }

    /**
     * Only subscriptions whose slot URL also has a stored attachment are cancelled; other entries
     * in subscriptionsBySlotUrl stay.
     */
    override fun clearAttachments() {
        attachmentsBySlotUrl.forEach {
            subscriptionsBySlotUrl.remove(it.key)?.unsubscribe()
        }
        attachmentsBySlotUrl.clear()
    }

    /**
     * The slot is set on a copy, so the caller's record is left as it was. Each sampled progress
     * value becomes a new copy that is persisted through uploadRecord before it is emitted.
     * UploadAttachmentObserver turns completion and failure into a FileUploadException, and
     * onErrorResumeNext finds that exception, persists its record and emits it as the last item.
     */
    override fun observeSlotUpload(
        slot: Slot,
        attachmentsData: UploadFileRecord
    ): Observable<UploadFileRecord> =
        Single.fromCallable { attachmentsData.copy().apply { this.slot = slot } }
            .flatMapObservable { uploadFileRecordWithSlot ->
                val needsCompression = isUploadComplete(attachmentsData)
                // The compression flag is computed once from the record passed in and then written
                // into each progress copy below.
                serviceBinderProxy.bindWaitUnbind()
                    .flatMapObservable { casGateway ->
                        val uploadUrl = uploadFileRecordWithSlot.slot!!.putUrl.toString()
                        // slot.putUrl and filePath must be non-null; a null in either throws
                        // inside the stream and ends as an UPLOAD_FAILED record.
                        casGateway.uploadFile(
                            uploadUrl,
                            uploadFileRecordWithSlot.filePath!!,
                            uploadFileRecordWithSlot.slot!!.headers
                        )
                            .sample(1000, TimeUnit.MILLISECONDS)
                            .distinctUntilChanged()
                            .map { progress ->
                                uploadFileRecordWithSlot.copy().apply {
                                    loadStatus.progress = progress
                                    this.needsCompression = needsCompression
                                }
                            }
                    }
                    .flatMapSingle { uploadRecord(it).toSingleDefault(it) }
                    .doOnEach(UploadAttachmentObserver(uploadFileRecordWithSlot))
                    .onErrorResumeNext { e ->
                        val uploadException =
                            (if (e is CompositeException) e.exceptions else listOf(e))
                                .firstOrNull { it is FileUploadException } as FileUploadException?
                        if (uploadException == null) {
                            // Errors that carry no FileUploadException reach the subscriber
                            // unchanged.
                            Observable.error(e)
                        } else {
                            // The final record, either LOADED or LOAD_ERROR, is written to the
                            // store before it is emitted.
                            uploadRecord(uploadException.uploadFileRecord)
                                .andThen(Observable.just(uploadException.uploadFileRecord))
                        }
                    }
            }
            .subscribeOn(RxSchedulers.io())

    /**
     * Null until downloadAttachment has stored an entry for the URL, and again after
     * findAttachment has removed it.
     */
    override fun getLoadStatus(slotUrl: String): LoadFileStatus? = attachmentsBySlotUrl[slotUrl]?.loadStatus

    /**
     * Cancels the running upload before the stored record is read and deleted, and then emits the
     * record as it was before deletion.
     */
    override fun stopUpload(chatJid: String, originalFileUri: String): Single<UploadFileRecord> =
        Completable.fromAction {
            uploadSubscriptions[chatJid]?.remove(originalFileUri)?.unsubscribe()
        }
            .andThen(
                dataManagerMessages.getOutgoingAttachment(chatJid, originalFileUri)
                    .flatMap {
                        dataManagerMessages.removeChatAttachment(chatJid, originalFileUri).toSingleDefault(it)
                    }
                    .safeSingle()
            )
            .map { attachmentsMapper.toUploadFileRecord(it) }

    /**
     * A null or empty path fails with FileNotFoundException; otherwise the Uri from toUri is
     * emitted, which may be null.
     */
    override fun getAttachmentSize(path: String?): Single<Uri?> = if (path.isNullOrEmpty()) {
        Single.error(FileNotFoundException("Empty local path"))
    } else {
        val file = File(path)
        Single.just(
            attachmentsPickerDataMapper.toUri(file)
        )
    }

    override fun getOutgoingAttachment(
        chatJid: String,
        originalFileUri: String
    ): Single<UploadFileRecord?> =
        dataManagerMessages.getOutgoingAttachment(chatJid, originalFileUri)
            .safeSingle()
            .map { attachmentsMapper.toUploadFileRecord(it) }

    /**
     * Removes the attachment as it returns it, so a second call for the same URL returns null; the
     * slot's subscription is cancelled at the same time.
     */
    override fun findAttachment(slotUrl: String): MessageAttachment? {
        val attachment = attachmentsBySlotUrl.remove(slotUrl)
        subscriptionsBySlotUrl.remove(slotUrl)?.unsubscribe()
        return attachment
    }

    override fun unsubscribeAttachment(slotUrl: String, subscription: Subscription) {
        // Registers the subscription for the slot URL, replacing any earlier one without
        // cancelling it.
        subscriptionsBySlotUrl[slotUrl] = subscription
    }

    override fun isAttachmentCached(slotUrl: String): Boolean {
        val subscription = subscriptionsBySlotUrl[slotUrl]
        // True only while a registered subscription is still active.
        return subscription != null && !subscription.isUnsubscribed
    }

    /**
     * Used as the doOnEach observer in observeSlotUpload. A throw from onCompleted reaches onError
     * as well, which is why onError rethrows a FileUploadException unchanged instead of wrapping
     * it a second time.
     */
    inner class UploadAttachmentObserver(private val uploadFileRecordWithSlot: UploadFileRecord) :
        Observer<UploadFileRecord> {

        override fun onError(e: Throwable) {
            if (e is FileUploadException) {
                throw e
            } else {
                // FilesSizeLimitException is recorded as SIZE_LIMIT and every other failure as
                // UPLOAD_FAILED; the record used is the slot copy made before any progress item.
                throw FileUploadException("Upload error", markUploadError(
                    uploadFileRecord = uploadFileRecordWithSlot,
                    error = when (e) {
                        is FilesSizeLimitException -> UploadFileRecordError.SIZE_LIMIT
                        else -> UploadFileRecordError.UPLOAD_FAILED
                    }

                ))
            }
        }

        // Completion is reported as an exception carrying the final record
        override fun onCompleted() {
            // The final record is built from the slot copy, so it carries progress 100 and LOADED,
            // not the compression flag written into the progress copies.
            throw FileUploadException("Upload completed", uploadFileRecordWithSlot.copy().apply {
                loadStatus.progress = 100
                loadStatus.state = LoadFileStatus.LoadState.LOADED
            })
        }

        /**
         * Nothing is done here, because each progress record has already been persisted upstream
         * through uploadRecord.
         */
        override fun onNext(updatedUploadFileRecord: UploadFileRecord) {
        }
    }

    companion object {
        /**
         * These four lists together decide isAttachmentLoaded; IMAGE_EXTENSIONS alone also decides
         * which files observeAttachment accepts.
         */
        private val AUDIO_EXTENSIONS = arrayOf("opus", "oga", "ogg", "ac3", "amr", "mov")
        private val IMAGE_EXTENSIONS = arrayOf(
            "jpg",
            "pjpeg",
            "jpeg",
            "jfif",
            "pfp",
            "gif",
            "png",
            "bmp",
            "dib",
            "pjp"
        )
        private val DOCUMENT_EXTENSIONS = arrayOf("vcf", "ics", "rtf", "csv", "pdf")
        private val VIDEO_EXTENSIONS = arrayOf("mp4", "mpeg", "3gpp", "3gpp2", "webm")
    }
}

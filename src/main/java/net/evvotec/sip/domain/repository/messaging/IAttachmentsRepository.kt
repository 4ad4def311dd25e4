package net.evvotec.sip.domain.repository.messaging

import android.content.Intent
import android.net.Uri

import java.io.File

import net.evvotec.sip.domain.model.messaging.attachments.LoadFileStatus
import net.evvotec.sip.domain.model.messaging.attachments.MessageAttachment
import net.evvotec.sip.domain.model.messaging.attachments.Slot
import net.evvotec.sip.domain.model.messaging.attachments.UploadFileRecord
import net.evvotec.sip.domain.model.messaging.attachments.UploadFileRecordError

import rx.Completable
import rx.Observable
import rx.Single
import rx.Subscription

/**
 * Every reactive type here is RxJava 1 (rx.*), including the Subscription handles passed to
 * unsubscribeAttachment and trackUploadProgress.
 */
interface IAttachmentsRepository {
    fun observeAttachment(attachmentId: String, fetchIfNeeded: Boolean): Observable<File>

    fun isAttachmentCached(attachmentId: String): Boolean

    fun findAttachment(attachmentId: String): MessageAttachment

    fun getAttachmentPath(attachmentId: String, fileName: String): Single<String>

    fun renameAttachment(attachmentId: String, newName: String): Single<Uri>

    fun getAttachmentSize(attachmentId: String): Single<Long>

    fun isAttachmentLoaded(attachmentId: String): Boolean

    fun loadAttachmentData(attachmentId: String): Single<ByteArray>

    fun unsubscribeAttachment(attachmentId: String, subscription: Subscription)

    fun getLoadStatus(attachmentId: String): LoadFileStatus

    fun cancelLoad(attachmentId: String)

    fun observeSlotUpload(slot: Slot, uploadToken: UploadFileRecord): Observable<Float>

    fun uploadRecord(uploadToken: UploadFileRecord): Completable

    fun retryUpload(uploadToken: UploadFileRecord): Completable

    fun cancelUpload(uploadToken: UploadFileRecord): Completable

    fun getPendingUploads(): Single<List<UploadFileRecord>>

    fun trackUploadProgress(chatId: String, localId: String, subscription: Subscription)

    /**
     * The Single emits the upload record paired with its Uri.
     */
    fun pickAttachment(data: Intent, localId: String): Single<Pair<UploadFileRecord, Uri>>

    /**
     * This can return null instead of a Single, so check the result before subscribing.
     */
    fun resolveIntentAttachment(data: Intent, tempId: String): Single<UploadFileRecord>?

    fun markUploadError(uploadToken: UploadFileRecord, error: UploadFileRecordError): UploadFileRecord

    /**
     * This can also return null rather than a Single; handle that before subscribing.
     */
    fun createAttachmentFromIntent(requestCode: Int, tempId: String, data: Intent): Single<UploadFileRecord>?
    fun getFileUri(file: File): Uri

    fun isUploadComplete(uploadToken: UploadFileRecord): Boolean

    /**
     * Both the Single and the list it emits are nullable, so a successful emission can still carry
     * null.
     */
    fun parseIntentAttachments(intent: Intent): Single<List<UploadFileRecord>?>

    fun downloadAttachment(attachment: MessageAttachment, targetFile: File): Observable<*>

    fun clearAttachments()
    fun getUriForFile(file: File): Uri
    fun saveUriToFile(uri: Uri, tempId: String): Single<File>
}

/*
 * Declares attachment handling for chats on RxJava 1 types. Downloads and cache checks are looked
 * up by slot URL, while outgoing uploads are UploadFileRecord values, looked up by chat jid and
 * original file URI. Intent data is turned into lists of records, which are then uploaded,
 * retried, cancelled, stopped or marked with an error. Progress subscriptions are handed over per
 * slot URL, or per chat id and local id.
 */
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

interface IAttachmentsRepository {
    fun observeAttachment(path: String?, compress: Boolean): Observable<File>

    fun isAttachmentCached(slotUrl: String): Boolean

    fun findAttachment(slotUrl: String): MessageAttachment?

    fun getOutgoingAttachment(chatJid: String, originalFileUri: String): Single<UploadFileRecord?>

    /**
     * The emitted record is non-null, unlike the nullable result of getOutgoingAttachment.
     */
    fun stopUpload(chatJid: String, originalFileUri: String): Single<UploadFileRecord>

    fun getAttachmentSize(path: String?): Single<Uri?>

    fun isAttachmentLoaded(extension: String?): Boolean

    fun getOutgoingAttachments(chatJid: String): Single<List<UploadFileRecord>>

    fun unsubscribeAttachment(slotUrl: String, subscription: Subscription)

    fun getLoadStatus(slotUrl: String): LoadFileStatus?

    fun cancelLoad(url: String?)

    fun observeSlotUpload(slot: Slot, uploadToken: UploadFileRecord): Observable<UploadFileRecord>

    fun uploadRecord(uploadToken: UploadFileRecord): Completable

    fun retryUpload(uploadToken: UploadFileRecord): Completable

    fun cancelUpload(uploadToken: UploadFileRecord): Completable

    fun stopAllUploads(): Single<List<UploadFileRecord>>

    fun trackUploadProgress(chatId: String, localId: String, subscription: Subscription)

    /**
     * Like resolveIntentAttachment, createAttachmentFromIntent and parseIntentAttachments, this
     * yields a list of UploadFileRecord. One Intent may therefore produce several records, or
     * none.
     */
    fun pickAttachment(data: Intent?, chatJid: String): Single<List<UploadFileRecord>>

    fun resolveIntentAttachment(data: Intent?, chatJid: String): Single<List<UploadFileRecord>>

    /**
     * Returns the error-marked record directly instead of an Rx source, so the caller gets it back
     * at once.
     */
    fun markUploadError(uploadToken: UploadFileRecord, error: UploadFileRecordError): UploadFileRecord

    fun createAttachmentFromIntent(requestCode: Int, chatJid: String, data: Intent?): Single<List<UploadFileRecord>>
    fun getFileUri(file: File): Uri?

    fun isUploadComplete(uploadToken: UploadFileRecord): Boolean

    fun parseIntentAttachments(intent: Intent?): Single<List<UploadFileRecord>>

    fun downloadAttachment(attachment: MessageAttachment, targetFile: File): Observable<MessageAttachment>

    fun clearAttachments()
    fun getUriForFile(file: File): Uri?
    fun saveUriToFile(uri: Uri, path: String?): Single<File?>
}

/*
 * Resolves, lists and deletes attachment files on disk, and keeps their recorded paths in the
 * messages data manager. Calls into the data manager block inside fromCallable or fromAction, so
 * they run on the subscribing thread.
 */
package net.evvotec.sip.data.repository.messaging

import android.content.Context
import android.graphics.BitmapFactory
import java.io.File
import java.io.FileNotFoundException
import java.util.Optional
import net.evvotec.sip.data.datasource.db.IDataManagerMessages
import net.evvotec.sip.domain.model.messaging.attachments.FileMetadata
import net.evvotec.sip.domain.model.messaging.attachments.UploadFileRecord
import net.evvotec.sip.domain.repository.messaging.ILocalFilesRepository
import rx.Completable
import rx.Observable
import rx.Single

/**
 * Chat attachment files kept under the app's files dir, one directory a chat, and their paths in
 * attachments_local_storage.
 */
class LocalFilesRepository(
    val context: Context,
    private val dataManagerMessages: IDataManagerMessages
) : ILocalFilesRepository {

    /**
     * Recomputed from filesDir on each access.
     */
    private val attachmentsDirectory: File
        get() = File(context.filesDir, "attachments")

    override fun getFile(path: String): File = File(path)

    override fun loadFile(path: String): Single<File> = Single.fromCallable {
        val file = getFile(path)
        if (!file.exists()) throw FileNotFoundException(path)
        file
    }

    override fun findFile(chatJid: String, fileName: String): File? =
        getTargetFile(getChatDirectory(chatJid), fileName)

    /** Forgets the file an earlier download of this slot url left, so the download starts anew. */
    override fun downloadFile(url: String): Observable<*> = Observable.fromCallable {
        // Waits for the store. A recorded path's file is deleted, and the Optional is emitted
        // whether or not one was found.
        val oldPath = dataManagerMessages.removeAttachmentLocalPath(url).blockingGet() as Optional<*>
        oldPath.ifPresent { File(it as String).delete() }
        oldPath
    }

    override fun savePath(fileId: String, path: String): Completable = Completable.fromAction {
        dataManagerMessages.saveAttachmentLocalPath(fileId, path).blockingAwait()
    }

    /**
     * AttachmentTask runs synchronously inside the callable, and its result is cast to
     * UploadFileRecord.
     */
    override fun prepareUpload(record: UploadFileRecord): Single<UploadFileRecord> =
        Single.fromCallable { AttachmentTask(2, this, record).call() as UploadFileRecord }

    override fun getLocalFiles(): Single<List<File>> = Single.fromCallable {
        // walkTopDown also yields directories, so only files are kept, from every chat directory.
        attachmentsDirectory.walkTopDown().filter { it.isFile }.toList()
    }

    override fun clearLocalFiles(): Completable = Completable.fromAction {
        // Files are removed first, then the recorded paths.
        attachmentsDirectory.deleteRecursively()
        dataManagerMessages.clearAttachmentLocalPaths().blockingAwait()
    }

    /**
     * mkdirs runs on every call, so findFile also creates the chat directory.
     */
    fun getChatDirectory(chatJid: String): File =
        File(attachmentsDirectory, chatJid).apply { mkdirs() }

    fun getTargetFile(directory: File, fileName: String): File = File(directory, fileName)

    fun getFileMetadata(file: File): FileMetadata {
        val bounds = BitmapFactory.Options().apply { inJustDecodeBounds = true }
        BitmapFactory.decodeFile(file.path, bounds)
        // Only the header is decoded. A file that isn't a readable image leaves outWidth not
        // positive and gives null dimensions.
        return if (bounds.outWidth > 0) FileMetadata(bounds.outWidth, bounds.outHeight) else FileMetadata(null, null)
    }
}

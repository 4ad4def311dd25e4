/*
 * Declares access to attachment files on the device. Plain lookups return a File directly, and
 * findFile may return null. Loading, downloading, recording a file's path, preparing an upload and
 * clearing the files run as RxJava 1 streams.
 */
package net.evvotec.sip.domain.repository.messaging

import java.io.File
import net.evvotec.sip.domain.model.messaging.attachments.UploadFileRecord
import rx.Completable
import rx.Observable
import rx.Single

/**
 * Files of chat attachments kept on the device. RxJava 1 types.
 */
interface ILocalFilesRepository {
    fun getFile(path: String): File
    fun loadFile(path: String): Single<File>
    fun findFile(chatJid: String, fileName: String): File?
    fun downloadFile(url: String): Observable<*>
    fun savePath(fileId: String, path: String): Completable
    fun prepareUpload(record: UploadFileRecord): Single<UploadFileRecord>
    fun getLocalFiles(): Single<List<File>>
    fun clearLocalFiles(): Completable
}

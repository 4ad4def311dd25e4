/*
 * Builds the feedback log zip on the IO scheduler. It lists the plain files of the logs directory
 * and, if there are any, zips them into a fixed-name file under the archive directory.
 */
package net.evvotec.sip.domain.interactors.logger

import io.reactivex.rxjava3.core.Maybe
import java.io.File
import net.evvotec.sip.utils.io.IFilesUtil
import net.evvotec.sip.utils.rx.Rx3Schedulers

/**
 * Zips the files of the logs directory into the logs archive directory (logs.zip, replaced each
 * time).
 */
class LoggerInteractor(private val filesUtil: IFilesUtil) : ILoggerInteractor {

    override fun createLogsArchive(): Maybe<File> = Maybe.fromCallable<File> {
        // listFiles gives null when the directory is missing or unreadable; that case and an empty
        // directory both give an empty array. Subdirectories are skipped.
        val logs: Array<File> = filesUtil.logsDirectory.listFiles()?.filter { it.isFile }?.toTypedArray() ?: emptyArray()
        if (logs.isEmpty()) {
            // A null from fromCallable makes the Maybe complete empty rather than fail.
            null
        } else {
            val archiveDirectory = filesUtil.logsArchive
            // The result of mkdirs is ignored, so an archive directory that already exists is
            // fine.
            archiveDirectory.mkdirs()
            filesUtil.zipFiles(logs, File(archiveDirectory, ARCHIVE_NAME).absolutePath)
        }
    }.subscribeOn(Rx3Schedulers.ioScheduler())

    companion object {
        const val ARCHIVE_NAME = "logs.zip"
    }
}

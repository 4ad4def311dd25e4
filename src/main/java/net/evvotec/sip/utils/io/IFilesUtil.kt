package net.evvotec.sip.utils.io

import android.net.Uri
import io.reactivex.rxjava3.core.Completable
import java.io.File
import java.io.FilenameFilter

/**
 * The app's files: logs, their archive, attachments copied in and zips made for sending.
 */
interface IFilesUtil {
    val logsDirectory: File
    val logsArchive: File

    /** Copies a log file into the archive under [name]. */
    fun createLogArchive(file: File, name: String): Completable

    /** Trims [directory] (the files [filter] accepts) to its size limit, oldest first. */
    fun deleteFiles(directory: File, filter: FilenameFilter): Completable

    /** Deletes a file or a directory with all it holds. */
    fun delete(file: File): Boolean

    fun deleteFile(file: File): Boolean

    /** The extension of a file name, lower case, without the dot ("" when none). */
    fun getExtension(path: String?): String?

    /** Copies what [uri] holds into [file]; null when it can't be read. */
    fun saveUriToFile(uri: Uri, file: File): File?

    /** Zips [files] (directories with their content) into [zipPath]. */
    fun zipFiles(files: Array<File>, zipPath: String): File
}

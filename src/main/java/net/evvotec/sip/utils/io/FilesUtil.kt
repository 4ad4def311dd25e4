package net.evvotec.sip.utils.io

import android.content.Context
import android.net.Uri
import io.reactivex.rxjava3.core.Completable
import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream
import java.io.FilenameFilter
import java.text.SimpleDateFormat
import java.util.Locale
import java.util.zip.ZipEntry
import java.util.zip.ZipOutputStream

/**
 * The app's files under its private storage.
 */
class FilesUtil(val context: Context) : IFilesUtil {

    override val logsDirectory: File
        get() = File(context.filesDir, LOGS_DIRECTORY)

    override val logsArchive: File
        get() = File(context.filesDir, LOGS_ARCHIVE_DIRECTORY)

    fun getLogsDir(): File = logsDirectory

    override fun createLogArchive(file: File, name: String): Completable = Completable.fromAction {
        logsArchive.mkdirs()
        file.copyTo(File(logsArchive, name), overwrite = true)
    }

    override fun deleteFiles(directory: File, filter: FilenameFilter): Completable = Completable.fromAction {
        // A directory that is not accessible is deleted outright instead of being trimmed.
        if (!isAccessible(directory)) {
            deleteFile(directory)
            return@fromAction
        }
        // Oldest files first, so the oldest are the ones removed.
        val files = (if (directory.isDirectory) directory.listFiles(filter) else null).orEmpty()
            .sortedBy { it.lastModified() }.toMutableList()
        var directorySize = files.sumOf { it.length() }
        // Delete the first files in order until the directory fits into 5 MB. The size is
        // subtracted before deletion because File.length() returns 0 once the file is gone.
        while (directorySize > 5242880L && files.isNotEmpty()) {
            val fileToDelete = files.removeAt(0)
            directorySize -= fileToDelete.length()
            deleteFile(fileToDelete)
        }
    }

    override fun delete(file: File): Boolean = file.deleteRecursively()

    override fun deleteFile(file: File): Boolean = file.deleteRecursively()

    override fun getExtension(path: String?): String? =
        path?.substringAfterLast('/')?.substringAfterLast('.', "")?.lowercase(Locale.ROOT)

    override fun saveUriToFile(uri: Uri, file: File): File? {
        val input = context.contentResolver.openInputStream(uri) ?: return null
        file.parentFile?.mkdirs()
        input.use { source -> FileOutputStream(file).use { target -> source.copyTo(target) } }
        return file
    }

    override fun zipFiles(files: Array<File>, zipPath: String): File {
        val zipFile = File(zipPath)
        ZipOutputStream(FileOutputStream(zipFile)).use { zip ->
            files.forEach { addToZip(zip, it, it.name) }
        }
        return zipFile
    }

    private fun addToZip(zip: ZipOutputStream, file: File, entryName: String) {
        if (file.isDirectory) {
            file.listFiles()?.forEach { addToZip(zip, it, "$entryName/${it.name}") }
            return
        }
        if (!isAccessible(file)) return
        zip.putNextEntry(ZipEntry(entryName))
        FileInputStream(file).use { it.copyTo(zip) }
        zip.closeEntry()
    }

    companion object {
        private const val LOGS_DIRECTORY = "logs"
        private const val LOGS_ARCHIVE_DIRECTORY = "logs_archive"

        /** Dates in the names of zips: 20240501_134510. */
        @JvmField
        val DATE_FORMAT = SimpleDateFormat("yyyyMMdd_HHmmss", Locale.US)

        @JvmStatic
        fun isAccessible(file: File?): Boolean = file != null && file.exists() && file.canRead()
    }
}

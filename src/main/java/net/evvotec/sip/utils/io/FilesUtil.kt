package net.evvotec.sip.utils.io

import android.content.Context
import android.net.Uri
import io.reactivex.rxjava3.core.Completable
import net.evvotec.sip.data.datasource.db.DbActionDispatcher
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

    override fun deleteFiles(directory: File, filter: FilenameFilter): Completable =
        Completable.fromAction(DbActionDispatcher(10, this, directory, filter))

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

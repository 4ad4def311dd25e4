/*
 * Runs one of three background jobs, chosen by the integer task, and returns its result as Any?
 * through Callable.call. Code 0 turns a share Intent into text, code 1 writes a Bitmap to a JPEG
 * named from the current time, and any other code copies the content behind an UploadFileRecord
 * into the chat's directory and fills in the record's path and metadata. The expected types of
 * first and second depend on task, and a mismatch throws ClassCastException at the cast.
 */
package net.evvotec.sip.data.repository.messaging

import android.content.Intent
import android.graphics.Bitmap
import android.os.ParcelFileDescriptor
import net.evvotec.sip.domain.model.messaging.attachments.UploadFileRecord
import net.evvotec.sip.utils.extensions.safeDelete
import okhttp3.HttpUrl.Companion.toHttpUrlOrNull
import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream
import java.io.IOException
import java.util.concurrent.Callable

class AttachmentTask(
    val task: Int,
    val first: Any?,
    val second: Any?
) : Callable<Any?> {
    @Throws(IOException::class)
    override fun call(): Any? {
        var stringBuilder: java.lang.StringBuilder? = null
        when (task) {
            PROCESS_SHARE_INTENT -> {
                val intent = first as Intent?
                val repository = second as AttachmentsRepository
                // && binds tighter than ||, so this returns "" when the intent is null or its
                // action is neither SEND nor SEND_MULTIPLE.
                if (intent == null
                    || "android.intent.action.SEND" != intent.action
                    && "android.intent.action.SEND_MULTIPLE" != intent.action
                ) {
                    return ""
                }
                val nonEmptyMessages: MutableList<String> = java.util.ArrayList<String>()
                if ("text/plain" == intent.type) {
                    val text = intent.getStringExtra("android.intent.extra.TEXT")
                        ?: ""
                    val subject: String =
                        intent.getStringExtra("android.intent.extra.SUBJECT")
                            ?: ""
                    stringBuilder = StringBuilder()
                    if (subject.isNotEmpty() && text.toHttpUrlOrNull() != null) {
                        stringBuilder.append(subject).append('\n')
                            .append(text)
                    } else if (text.isNotEmpty()) {
                        stringBuilder.append(text)
                    } else if (subject.isNotEmpty()) {
                        stringBuilder.append(subject)
                    }
                    nonEmptyMessages.add(stringBuilder.toString())
                } else {
                    // For other MIME types only the non-blank text of each clip item is collected,
                    // so items that carry nothing but a URI add nothing.
                    val clipData = intent.clipData
                    if (clipData != null && clipData.itemCount > 0) {
                        for (i in 0..<clipData.itemCount) {
                            val item = clipData.getItemAt(i)
                            val textOfLink = item.text
                            if (!textOfLink.isNullOrBlank()) {
                                val message =
                                    textOfLink.toString()
                                nonEmptyMessages.add(message)
                            }
                        }
                    }
                }
                // joinToString uses the default ", " separator, so clip texts "a" and "b" give "a,
                // b", and no messages give "".
                return nonEmptyMessages.joinToString()
            }

            SAVE_BITMAP -> {
                val file = first as File
                val bitmap = second as Bitmap
                // first is the target directory; the file name is the current time in milliseconds
                // plus ".jpg".
                val imageFile = File(file, "${System.currentTimeMillis()}.jpg")
                safeDelete(imageFile)
                // Quality 100 is the maximum JPEG quality, and use closes the stream even if
                // compress throws.
                FileOutputStream(imageFile).use { stream ->
                    bitmap.compress(Bitmap.CompressFormat.JPEG, 100, stream)
                }
                return imageFile.absolutePath
            }

            else -> {
                // copies the picked content into local storage unless it is already there
                val repository = first as LocalFilesRepository
                val storedFile = second as UploadFileRecord
                val sourceFile = repository.getChatDirectory(storedFile.chatJid)
                // The record counts as already local when its path contains the chat directory's
                // absolute path as a substring.
                val fileAlreadyAdded =
                    storedFile.filePath != null && storedFile.filePath!!.contains(sourceFile.absolutePath)
                if (!fileAlreadyAdded) {
                    val dstFile = repository.getTargetFile(sourceFile, storedFile.fileName)
                    // An existing destination is reused as is, and no copy is made.
                    if (!dstFile.exists()) {
                        val pfd: ParcelFileDescriptor? =
                            repository.context.contentResolver.openFileDescriptor(
                                storedFile.uri,
                                "r"
                            )
                        if (pfd != null) {
                            try {
                            pfd.use {
                                val `in` = FileInputStream(pfd.fileDescriptor)
                                FileOutputStream(dstFile).use { out ->
                                    `in`.use {
                                        // Copies in 32 KiB chunks until read returns -1 at end of
                                        // stream.
                                        val buffer = ByteArray(32768)
                                        while (true) {
                                            val read = `in`.read(buffer, 0, 32768)
                                            if (read == -1) {
                                                break
                                            }
                                            out.write(buffer, 0, read)
                                        }
                                        out.flush()
                                    }
                                }
                            }
                            } catch (e: Exception) {
                                // The partial destination is removed before rethrowing; otherwise
                                // the exists() check above would make a later call reuse a
                                // half-written file.
                                safeDelete(dstFile)
                                throw e
                            }
                        }
                    }
                    storedFile.filePath = dstFile.absolutePath
                    storedFile.fileMetadata = repository.getFileMetadata(dstFile)
                } else {
                    // For an already local file only the metadata is refreshed, and the path stays
                    // unchanged.
                    storedFile.fileMetadata = repository.getFileMetadata(File(storedFile.filePath!!))
                }
                return storedFile
            }
        }
    }

    companion object {
        /**
         * Only codes 0 and 1 are named; every other value takes the copy branch.
         */
        private const val PROCESS_SHARE_INTENT: Int = 0
        private const val SAVE_BITMAP: Int = 1
    }
}

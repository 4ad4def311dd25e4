package net.evvotec.sip.data.model.messaging.mapper

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.provider.OpenableColumns
import androidx.core.content.FileProvider
import java.io.File
import net.evvotec.sip.domain.model.messaging.attachments.UploadFileRecord

/**
 * Turns what the attachment pickers and the camera hand back into upload records. A record's
 * file path is the picked content uri until the file is copied for the upload.
 */
class AttachmentsPickerDataMapper(val context: Context) {

    /** A content uri of this app's file provider for [file]; null for a file the provider does not serve. */
    fun toUri(file: File): Uri? = try {
        FileProvider.getUriForFile(context, FILE_PROVIDER_AUTHORITY, file)
    } catch (e: IllegalArgumentException) {
        null
    }

    fun fromIntent(intent: Intent?): List<UploadFileRecord> = fromIntent(intent, "")

    /** Every uri the intent carries: its data, its clip items, or a shared stream. */
    fun fromIntent(intent: Intent?, chatJid: String): List<UploadFileRecord> {
        if (intent == null) return emptyList()
        val uris = LinkedHashSet<Uri>()
        intent.data?.let(uris::add)
        intent.clipData?.let { clip -> (0 until clip.itemCount).mapNotNullTo(uris) { clip.getItemAt(it).uri } }
        @Suppress("DEPRECATION")
        when (val stream = intent.extras?.get(Intent.EXTRA_STREAM)) {
            is Uri -> uris.add(stream)
            is ArrayList<*> -> stream.filterIsInstanceTo(uris)
        }
        return uris.mapIndexed { index, uri -> toRecord(uri, chatJid, index) }
    }

    /** The camera's file when it was written, else what the intent carries. */
    fun fromCapturedFile(file: File?, chatJid: String, intent: Intent?): List<UploadFileRecord> =
        if (file != null && file.length() > 0) {
            listOf(
                UploadFileRecord(
                    0L, System.currentTimeMillis(), chatJid, file.name, file.path, file.length(),
                    if (file.extension == "mp4") "video/mp4" else "image/jpeg"
                ).apply { uri = Uri.fromFile(file) }
            )
        } else {
            fromIntent(intent, chatJid)
        }

    private fun toRecord(uri: Uri, chatJid: String, index: Int): UploadFileRecord {
        var name = uri.lastPathSegment ?: uri.toString()
        var size = 0L
        context.contentResolver.query(uri, arrayOf(OpenableColumns.DISPLAY_NAME, OpenableColumns.SIZE), null, null, null)?.use {
            if (it.moveToFirst()) {
                it.getString(0)?.let { displayName -> name = displayName }
                if (!it.isNull(1)) size = it.getLong(1)
            }
        }
        return UploadFileRecord(
            0L, System.currentTimeMillis() + index, chatJid, name, uri.toString(), size, context.contentResolver.getType(uri)
        ).apply { this.uri = uri }
    }

    private companion object {
        const val FILE_PROVIDER_AUTHORITY = "com.necam.mobileuc.fileprovider"
    }
}

/*
 * Converts the domain's message attachment and load state to the chat screen's Attachment and
 * UiLoadFileStatus, and converts between UploadFileRecord and its stored UploadFileRecordEntry
 * row. Load states and errors are stored as enum ordinals and read back by index into values(), so
 * reordering those enums changes what stored rows mean. Upload slot headers are stored as a JSON
 * object string and parsed back into a map.
 */
package net.evvotec.sip.ui.mvp.model.chat.mapper

import java.net.URL
import javax.inject.Inject
import net.evvotec.sip.data.model.messaging.db.UploadFileRecordEntry
import net.evvotec.sip.domain.model.messaging.attachments.LoadFileStatus
import net.evvotec.sip.domain.model.messaging.attachments.MessageAttachment
import net.evvotec.sip.domain.model.messaging.attachments.Slot
import net.evvotec.sip.domain.model.messaging.attachments.UploadFileRecord
import net.evvotec.sip.domain.model.messaging.attachments.UploadFileRecordError
import net.evvotec.sip.ui.mvp.model.chat.Attachment
import net.evvotec.sip.ui.mvp.model.chat.UiLoadFileStatus
import org.json.JSONObject

/** Maps a message's file and its load state to the form the chat rows show. */
class AttachmentsMapper @Inject constructor() {

    /**
     * localPath is passed as null, whatever the domain attachment holds.
     */
    fun mapAttachment(attachment: MessageAttachment): Attachment =
        Attachment(
            attachment.id, attachment.fileName, attachment.fileSize, attachment.mimeType,
            attachment.width, attachment.height, attachment.url, null, toUiStatus(attachment.loadStatus)
        )

    /** Compressing before an upload shows as loading. */
    fun toUiStatus(status: LoadFileStatus): UiLoadFileStatus {
        val state = when (status.state) {
            LoadFileStatus.LoadState.LOADED -> UiLoadFileStatus.State.LOADED
            LoadFileStatus.LoadState.LOAD_ERROR -> UiLoadFileStatus.State.LOAD_ERROR
            // A missing domain state counts as IDLE, not as loading.
            LoadFileStatus.LoadState.IDLE, null -> UiLoadFileStatus.State.IDLE
            else -> UiLoadFileStatus.State.LOADING
        }
        // Progress passes through unchanged.
        return UiLoadFileStatus(state, status.progress)
    }

    /** A stored outgoing file as a record; its uid is the original uri the row is keyed by. */
    fun toUploadFileRecord(entry: UploadFileRecordEntry): UploadFileRecord =
        UploadFileRecord(
            (entry.id ?: 0).toLong(), entry.originalUri.toLongOrNull() ?: 0L, entry.chatJid.orEmpty(), entry.fileName,
            entry.localPath, entry.fileSize, entry.mimeType,
            LoadFileStatus(LoadFileStatus.LoadState.values()[entry.loadState], entry.loadProgress),
            error = entry.error?.let { UploadFileRecordError.values()[it] },
            slot = if (entry.uploadUrl != null && entry.downloadUrl != null) {
                // A row without headers parses as an empty object and so gives an empty map;
                // {"a":"b"} gives a mapped to b.
                val headers = JSONObject(entry.headers ?: "{}")
                Slot(URL(entry.uploadUrl), URL(entry.downloadUrl), headers.keys().asSequence().associateWith { headers.getString(it) })
            } else null
        )

    /**
     * The entry's id is null when the record's id is 0. The two positional nulls leave those entry
     * fields empty, and uid is written as a string that toUploadFileRecord reads back with
     * toLongOrNull.
     */
    fun toUploadFileRecordEntry(record: UploadFileRecord): UploadFileRecordEntry =
        UploadFileRecordEntry(
            record.chatJid, record.uid.toString(), record.filePath, record.fileName, record.fileSize, record.mimeType,
            null, null, record.slot?.url?.toString(), record.slot?.putUrl?.toString(),
            record.slot?.let { JSONObject(it.headers).toString() }, record.error?.ordinal,
            record.loadStatus.state.ordinal, record.loadStatus.progress, record.id.toInt().takeIf { it != 0 }
        )
}

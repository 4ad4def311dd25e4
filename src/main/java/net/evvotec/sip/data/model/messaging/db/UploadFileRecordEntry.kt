package net.evvotec.sip.data.model.messaging.db

/** A file being sent to a chat, as stored in outgoing_attachments ([id] is its row, null before the insert). */
class UploadFileRecordEntry(
    @JvmField val chatJid: String?,
    @JvmField val originalUri: String,
    @JvmField val localPath: String?,
    @JvmField val fileName: String,
    @JvmField val fileSize: Long,
    @JvmField val mimeType: String?,
    @JvmField val fileWidth: Int?,
    @JvmField val fileHeight: Int?,
    @JvmField val downloadUrl: String?,
    @JvmField val uploadUrl: String?,
    @JvmField val headers: String?,
    @JvmField val error: Int?,
    @JvmField val loadState: Int,
    @JvmField val loadProgress: Int,
    @JvmField val id: Int?
)

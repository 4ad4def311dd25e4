package net.evvotec.sip.data.model.messaging.db

/** A file sent with a message, as stored in chat_attachments. */
class MessageAttachmentObject(
    @JvmField val slotUrl: String,
    @JvmField val fileName: String,
    @JvmField val mimeType: String?,
    @JvmField val fileSize: Long?,
    @JvmField val width: Int?,
    @JvmField val height: Int?,
    @JvmField val localPath: String?
)

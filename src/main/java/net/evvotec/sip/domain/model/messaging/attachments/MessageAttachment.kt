package net.evvotec.sip.domain.model.messaging.attachments

/**
 * A file sent with a chat message: what the message tells of it (name, size, type, picture size,
 * download url) and how far it has been loaded on this device.
 */
data class MessageAttachment(
    var id: String,
    var fileName: String?,
    var fileSize: Long,
    var mimeType: String?,
    var loadStatus: LoadFileStatus,
    var width: Int,
    var height: Int,
    var url: String? = id
)

package net.evvotec.sip.domain.model.messaging.attachments

/** A file picked to be sent in a chat, and how far its upload has come. */
data class UploadFileRecord(
    @JvmField var id: Long,
    @JvmField var uid: Long,
    @JvmField var chatJid: String,
    @JvmField var fileName: String,
    @JvmField var filePath: String?,
    @JvmField var fileSize: Long,
    @JvmField var mimeType: String?,
    @JvmField var loadStatus: LoadFileStatus = LoadFileStatus(),
    @JvmField var needsCompression: Boolean = false,
    @JvmField var error: UploadFileRecordError? = null,
    /** Where the file is uploaded to, once a slot was requested. */
    @JvmField var slot: Slot? = null
) {
    /** The running upload of this record, while there is one. */
    @JvmField var uploadSubscription: rx.Subscription? = null

    /** The content the file was picked from. */
    @JvmField var uri: android.net.Uri = android.net.Uri.EMPTY

    /** Picture size of the local copy, once prepared for upload. */
    @JvmField var fileMetadata: FileMetadata? = null

    /** An attachment of an SMS chat goes out as MMS. */
    val isMms: Boolean get() = net.evvotec.sip.utils.messaging.JidUtils.isSmsJid(chatJid)
}

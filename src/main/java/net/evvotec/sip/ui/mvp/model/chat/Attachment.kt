package net.evvotec.sip.ui.mvp.model.chat

/**
 * A file sent in a chat as the chat screen shows it. localPath is set once the file is on the
 * device; url is where it is downloaded from.
 */
data class Attachment(
    val id: String,
    val fileName: String?,
    val fileSize: Long,
    val mimeType: String?,
    val width: Int,
    val height: Int,
    val url: String?,
    var localPath: String?,
    var loadStatus: UiLoadFileStatus = UiLoadFileStatus()
) {
    /** Images and videos are shown as a preview, every other file as a file row. */
    fun hasPreview(): Boolean =
        mimeType?.startsWith("image/") == true || mimeType?.startsWith("video/") == true
}

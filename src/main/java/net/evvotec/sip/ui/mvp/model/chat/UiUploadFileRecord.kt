package net.evvotec.sip.ui.mvp.model.chat

/**
 * A file being uploaded from the chat's input field, as the uploads strip shows it.
 * id is the source path of the file; operation tells what the record waits for.
 */
data class UiUploadFileRecord(
    val id: String,
    val fileName: String?,
    var status: UiLoadFileStatus,
    val progress: Int,
    val state: Any?,
    val operation: Any?
)

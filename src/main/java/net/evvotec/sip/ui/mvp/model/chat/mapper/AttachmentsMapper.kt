package net.evvotec.sip.ui.mvp.model.chat.mapper

import javax.inject.Inject
import net.evvotec.sip.domain.model.messaging.attachments.LoadFileStatus
import net.evvotec.sip.domain.model.messaging.attachments.MessageAttachment
import net.evvotec.sip.ui.mvp.model.chat.Attachment
import net.evvotec.sip.ui.mvp.model.chat.UiLoadFileStatus

/** Maps a message's file and its load state to the form the chat rows show. */
class AttachmentsMapper @Inject constructor() {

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
            LoadFileStatus.LoadState.IDLE, null -> UiLoadFileStatus.State.IDLE
            else -> UiLoadFileStatus.State.LOADING
        }
        return UiLoadFileStatus(state, status.progress)
    }
}

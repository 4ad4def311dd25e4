package net.evvotec.sip.data.model.messaging.exceptions

import net.evvotec.sip.domain.model.messaging.attachments.MessageAttachment

/** A download has ended, well or not; [attachmentData] is the attachment as it ended. */
class FileDownloadException(message: String?, @JvmField val attachmentData: MessageAttachment) : RuntimeException(message)

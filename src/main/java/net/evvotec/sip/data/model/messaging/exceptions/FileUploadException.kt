package net.evvotec.sip.data.model.messaging.exceptions

import net.evvotec.sip.domain.model.messaging.attachments.UploadFileRecord

/** An upload has ended, well or not; [uploadFileRecord] is the record as it ended. */
class FileUploadException(message: String?, @JvmField val uploadFileRecord: UploadFileRecord) : RuntimeException(message)

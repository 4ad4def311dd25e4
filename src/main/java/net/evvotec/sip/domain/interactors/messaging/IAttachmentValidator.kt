/*
 * Declares the one check a new upload record gets against the attachments a chat already holds.
 */
package net.evvotec.sip.domain.interactors.messaging

import net.evvotec.sip.domain.model.messaging.attachments.UploadFileRecord
import net.evvotec.sip.domain.model.messaging.attachments.UploadFileRecordError

interface IAttachmentValidator {
    /**
     * Null means no error.
     */
    fun validate(
        existingAttachments: List<UploadFileRecord>,
        uploadFileRecord: UploadFileRecord,
        chatJid: String
    ): UploadFileRecordError?
}

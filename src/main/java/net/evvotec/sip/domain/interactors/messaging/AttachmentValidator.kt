/*
 * Decides whether a file may be attached to a chat, returning null when it passes or one
 * UploadFileRecordError otherwise. A duplicate in the same chat is reported first. After that, MMS
 * records are checked against the attachments repository for format and size, and all other
 * records only against a size ceiling.
 */
package net.evvotec.sip.domain.interactors.messaging

import javax.inject.Inject
import net.evvotec.sip.domain.model.messaging.attachments.UploadFileRecord
import net.evvotec.sip.domain.model.messaging.attachments.UploadFileRecordError
import net.evvotec.sip.domain.repository.messaging.IAttachmentsRepository
import net.evvotec.sip.domain.repository.messaging.ILocalFilesRepository
import net.evvotec.sip.utils.io.IFilesUtil

class AttachmentValidator @Inject constructor(
    private val attachmentsRepository: IAttachmentsRepository,
    private val localFilesRepository: ILocalFilesRepository,
    private val mFilesUtil: IFilesUtil
): IAttachmentValidator {
    override fun validate(
        existingAttachments: List<UploadFileRecord>,
        uploadFileRecord: UploadFileRecord,
        chatJid: String
    ): UploadFileRecordError? {
        // Matches on the chatJid argument, not the record's own chatJid, and compares URIs by
        // their string form.
        val isDuplicated = existingAttachments.any {
            it.chatJid == chatJid && it.uri.toString() == uploadFileRecord.uri.toString()
        }
        return when {
            isDuplicated -> {
                UploadFileRecordError.DUPLICATE
            }

            uploadFileRecord.isMms -> {
                val fileFormat = mFilesUtil.getExtension(uploadFileRecord.filePath)
                // The MMS size check is strict: 819,200 bytes passes and 819,201 fails. It applies
                // only while the repository reports the upload as incomplete.
                val isUploadComplete = attachmentsRepository.isUploadComplete(uploadFileRecord)
                when {
                    !attachmentsRepository.isAttachmentLoaded(fileFormat) -> {
                        return UploadFileRecordError.MMS_INVALID_FILE_FORMAT
                    }
                    // MMS attachments are limited to 800 KB
                    (!isUploadComplete && uploadFileRecord.fileSize > 819200L) -> {
                        return UploadFileRecordError.MMS_FILE_SIZE_LIMIT
                    }
                    else -> null
                }
            }

            else -> {
                // Regular attachments are limited to 100 MB
                if (uploadFileRecord.fileSize < 104857600L) return null
                // Reached at 104,857,600 bytes or more, since the check above is strictly
                // less-than.
                UploadFileRecordError.SIZE_LIMIT
            }
        }
    }
}

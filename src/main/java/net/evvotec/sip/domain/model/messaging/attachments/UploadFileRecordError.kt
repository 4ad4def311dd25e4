package net.evvotec.sip.domain.model.messaging.attachments

/** Why a file could not be sent. */
enum class UploadFileRecordError {
    DUPLICATE,
    FILE_NOT_FOUND,
    SIZE_LIMIT,
    MMS_FILE_SIZE_LIMIT,
    MMS_INVALID_FILE_FORMAT,
    UPLOAD_FAILED
}

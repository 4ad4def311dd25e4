package net.evvotec.sip.domain.model.messaging.attachments

/** A picture could not be made small enough for an MMS. */
class AttachmentCompressException(message: String? = null) : Exception(message)

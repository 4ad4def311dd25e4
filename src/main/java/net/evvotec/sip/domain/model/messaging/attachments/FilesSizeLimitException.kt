package net.evvotec.sip.domain.model.messaging.attachments

/** A file is larger than the upload slot allows. */
class FilesSizeLimitException(message: String? = null) : Exception(message)

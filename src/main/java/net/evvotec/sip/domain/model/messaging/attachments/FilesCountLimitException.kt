package net.evvotec.sip.domain.model.messaging.attachments

/** More files are picked for one message than it may carry. */
class FilesCountLimitException(message: String? = null) : Exception(message)

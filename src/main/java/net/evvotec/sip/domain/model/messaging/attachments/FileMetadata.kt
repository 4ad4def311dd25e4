package net.evvotec.sip.domain.model.messaging.attachments

/** Picture size of a local file; null sides when the file is no picture. */
data class FileMetadata(val width: Int?, val height: Int?)

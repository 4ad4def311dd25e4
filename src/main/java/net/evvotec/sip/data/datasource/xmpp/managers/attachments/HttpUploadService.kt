package net.evvotec.sip.data.datasource.xmpp.managers.attachments

import org.jxmpp.jid.DomainBareJid

/**
 * The HTTP upload service (urn:xmpp:http:upload:0) found by service discovery: where upload
 * slots are asked for, and the largest file it takes (null when it names none).
 */
data class HttpUploadService @JvmOverloads constructor(val jid: DomainBareJid, val maxFileSize: Long? = null) {

    /** Kotlin's default-argument form: bit 2 of the mask leaves the size out. */
    constructor(jid: DomainBareJid, maxFileSize: Long?, mask: Int) : this(jid, if (mask and 2 != 0) null else maxFileSize)

    fun acceptsFileOfSize(size: Long): Boolean = maxFileSize == null || size <= maxFileSize
}

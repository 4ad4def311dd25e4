package net.evvotec.sip.domain.model.messaging.attachments

import java.net.URL

/**
 * An HTTP upload slot (XEP-0363, urn:xmpp:http:upload:0): the file is PUT to putUrl with the given
 * headers, then shared in the chat as url (the GET address).
 */
data class Slot(
    @JvmField val putUrl: URL,
    @JvmField val url: URL,
    @JvmField val headers: Map<String, String> = emptyMap(),
)

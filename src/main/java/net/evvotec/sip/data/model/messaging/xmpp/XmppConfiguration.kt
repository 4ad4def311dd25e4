package net.evvotec.sip.data.model.messaging.xmpp

/**
 * Where and as whom the XMPP connection logs in. A port of -1 means not set.
 */
data class XmppConfiguration(
    var host: String?,
    var username: String?,
    var domain: String?,
    var port: Int,
    var password: String?
)

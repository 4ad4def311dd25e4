package net.evvotec.sip.data.model.messaging.exceptions

/** The XMPP connection could not be set up or connected. */
class XmppInitException @JvmOverloads constructor(message: String?, cause: Throwable? = null) :
    Exception(message, cause)

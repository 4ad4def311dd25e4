package net.evvotec.sip.data.model.messaging.exceptions

/** An XMPP operation failed; the Smack failure, when there is one, is the cause. */
class XmppOperationException @JvmOverloads constructor(message: String?, cause: Throwable? = null) :
    Exception(message, cause)

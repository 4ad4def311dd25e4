package net.evvotec.sip.data.model.messaging.exceptions

/** The XMPP library is in a state that does not allow the requested step. */
class IncorrectXmppLibStateException @JvmOverloads constructor(message: String?, cause: Throwable? = null) :
    Exception(message, cause)

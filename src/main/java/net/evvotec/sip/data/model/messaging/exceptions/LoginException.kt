package net.evvotec.sip.data.model.messaging.exceptions

/** The XMPP server refused the credentials. */
class LoginException @JvmOverloads constructor(message: String?, cause: Throwable? = null) :
    Exception(message, cause)

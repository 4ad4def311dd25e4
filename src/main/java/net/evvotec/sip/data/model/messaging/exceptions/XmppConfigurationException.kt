package net.evvotec.sip.data.model.messaging.exceptions

/** The XMPP host, port, domain, user or password is not set. */
class XmppConfigurationException : Exception("XMPP configuration is incomplete")

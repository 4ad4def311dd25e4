package net.evvotec.sip.data.model.messaging.exceptions

/** The messaging password was not changed on the server. */
class PasswordNotChangedException @JvmOverloads constructor(message: String? = null) : Exception(message)

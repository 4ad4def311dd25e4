/*
 * Exception for a contact avatar that was not found; the message is optional.
 */
package net.evvotec.sip.domain.model.contact

class ContactAvatarNotFoundException(message: String? = null) : Exception(message)

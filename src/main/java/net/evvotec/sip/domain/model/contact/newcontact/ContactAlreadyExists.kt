package net.evvotec.sip.domain.model.contact.newcontact

/** A contact with the same number is already saved. */
class ContactAlreadyExists : Exception("Contact already exists")

/*
 * Fixed-message exception for a phone number that is rejected as invalid.
 */
package net.evvotec.sip.domain.model.contact.newcontact

class InvalidPhoneNumber : Exception("Invalid phone number")

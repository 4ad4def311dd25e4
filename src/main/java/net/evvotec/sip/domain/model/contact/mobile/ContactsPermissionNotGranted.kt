/*
 * Fixed-message exception for when the contacts permission is not granted.
 */
package net.evvotec.sip.domain.model.contact.mobile

class ContactsPermissionNotGranted : Exception("Contacts permission is not granted")

package net.evvotec.sip.domain.extensions

import android.net.Uri
import net.evvotec.sip.domain.model.contact.newcontact.Contact
import net.evvotec.sip.domain.model.contact.newcontact.MobileContact

/** The id a chat with the contact is addressed by: the contact's messaging jid, if it has one. */
fun Contact.messagingId(): String? = jid?.takeIf { it.isNotEmpty() }

/** Whether [id] names this contact, as its own id or as its messaging jid. */
fun Contact.hasId(id: String?): Boolean = id != null && (this.id == id || jid == id)

/** Whether the contact is the signed-in user, known by [currentUserJid]. */
fun Contact.isCurrentUser(currentUserJid: String?): Boolean = jid != null && jid == currentUserJid

/** A picture the device can show for the contact (a phone contact's photo); null for the others. */
fun Contact.avatarUri(): Uri? = (this as? MobileContact)?.photoUri

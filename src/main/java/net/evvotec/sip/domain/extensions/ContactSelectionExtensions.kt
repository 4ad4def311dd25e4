package net.evvotec.sip.domain.extensions

import net.evvotec.sip.domain.model.contact.newcontact.Contact

/** The key the channel participants screens mark a contact by (selected, disabled): its jid. */
fun Contact.selectionKey(): String? = jid

/** The contact's jid, under the name the new channel's participants step calls. */
fun Contact.contactJid(): String? = jid

package net.evvotec.sip.ui.mvp.presenters

import net.evvotec.sip.domain.model.contact.newcontact.Contact

/** A chat participant's name, as the title lists it. */
class ContactNameMapper : java.util.function.Function<Contact, String?> {
    override fun apply(contact: Contact): String? = contact.displayName
}

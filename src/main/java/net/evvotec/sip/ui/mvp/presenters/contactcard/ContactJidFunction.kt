/*
 * Maps a contact to its jid, which only ActiveDirectoryContact carries.
 */
package net.evvotec.sip.ui.mvp.presenters.contactcard

import io.reactivex.rxjava3.functions.Function
import net.evvotec.sip.domain.model.contact.newcontact.ActiveDirectoryContact
import net.evvotec.sip.domain.model.contact.newcontact.ConferenceBridgeContact
import net.evvotec.sip.domain.model.contact.newcontact.Contact
import net.evvotec.sip.domain.model.contact.newcontact.MobileContact
import net.evvotec.sip.domain.model.contact.newcontact.PersonalContact

internal object ContactJidFunction : Function<Contact, String> {

    /**
     * The when covers every Contact subtype with no else branch; the three types without a jid
     * throw IllegalStateException, which in an Rx chain goes to the stream's error consumer
     * instead of being emitted.
     */
    override fun apply(contact: Contact): String = when (contact) {
        is ActiveDirectoryContact -> contact.jid
        is ConferenceBridgeContact, is MobileContact, is PersonalContact -> throw IllegalStateException("Contact has not jid")
    }
}

/*
 * Function object that maps a directory contact to its jid, wherever a plain
 * (ActiveDirectoryContact) -> String is expected.
 */
package net.evvotec.sip.data.repository.contacts.newcontacts

import net.evvotec.sip.domain.model.contact.newcontact.ActiveDirectoryContact

internal object ActiveDirectoryJidGetter : (ActiveDirectoryContact) -> String {
    override fun invoke(contact: ActiveDirectoryContact): String = contact.jid
}

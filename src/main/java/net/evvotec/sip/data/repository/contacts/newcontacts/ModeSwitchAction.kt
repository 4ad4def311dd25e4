/*
 * Runs one of three writes when RxJava invokes it as an Action, with the mode picking which
 * concrete types target and argument are cast to.
 */
package net.evvotec.sip.data.repository.contacts.newcontacts

import io.reactivex.rxjava3.functions.Action
import java.util.Optional
import net.evvotec.sip.domain.model.contact.newcontact.ActiveDirectoryContact

class ModeSwitchAction(
    private val mode: Int,
    private val target: Any,
    private val argument: Any?
) : Action {

    // The mode decides how the target and argument are interpreted
    override fun run() {
        // Modes 0 and 1 expect a CurrentUserRepoDelegate, and every other value, negative ones
        // included, expects a ContactRepository; a mismatched target throws ClassCastException.
        when (mode) {
            0 -> {
                val delegate = target as CurrentUserRepoDelegate
                val jid = argument as String
                delegate.sharedPrefs.setSessionId(jid)
                // The session id is written to prefs before it is emitted, so subscribers that
                // read prefs on this value see the new one.
                delegate.userJidSubject.onNext(Optional.of(jid))
            }
            1 -> {
                val delegate = target as CurrentUserRepoDelegate
                val jid = argument as String?
                delegate.sharedPrefs.setUserPassword(jid)
                delegate.savedUserIdentity = jid
            }
            else -> {
                val repository = target as ContactRepository
                val contact = argument as ActiveDirectoryContact
                repository.globalStorage.saveContactData(contact.jid, contact.id, contact.displayName)
            }
        }
    }
}

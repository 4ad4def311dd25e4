/*
 * Resets state when run as an RxJava Action: either the contact repository's mobile cache, or the
 * stored password and identity on a CurrentUserRepoDelegate.
 */
package net.evvotec.sip.data.repository.contacts.newcontacts

import io.reactivex.rxjava3.functions.Action

class RepoDelegateAction(
    private val target: Any,
    private val mode: Int
) : Action {

    // The mode decides whether the target is a ContactRepository (0) or a CurrentUserRepoDelegate
    override fun run() {
        when (mode) {
            0 -> {
                val repository = target as ContactRepository
                repository.mobileDelegate.clearCache()
            }
            else -> {
                val delegate = target as CurrentUserRepoDelegate
                // The password is cleared in prefs and the identity in memory together, so neither
                // outlives the other.
                delegate.sharedPrefs.setUserPassword(null)
                delegate.userIdentity = null
            }
        }
    }
}

package net.evvotec.sip.domain.interactors.main

import net.evvotec.sip.di.application.user.UserScope
import net.evvotec.sip.domain.repository.contacts.newcontacts.IContactsCacheProvider

/**
 * Frees the contacts held in memory for the user session when the app goes to the background;
 * they are read again from the store on the next use.
 */
@UserScope
class CacheCleaner(private val contactsCacheProvider: IContactsCacheProvider) : ICacheCleaner {

    override fun clean() {
        contactsCacheProvider.clearCaches()
    }
}

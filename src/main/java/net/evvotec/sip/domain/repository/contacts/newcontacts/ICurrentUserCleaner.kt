package net.evvotec.sip.domain.repository.contacts.newcontacts

import io.reactivex.rxjava3.core.Completable

/** Forgets the current user's identity (on logout). */
interface ICurrentUserCleaner {
    fun clearUserIdentity(): Completable
}

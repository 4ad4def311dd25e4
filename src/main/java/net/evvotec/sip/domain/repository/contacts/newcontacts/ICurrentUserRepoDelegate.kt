package net.evvotec.sip.domain.repository.contacts.newcontacts

/** The signed-in user's address-book identity, as far as it is known. */
interface ICurrentUserRepoDelegate {
    fun getUserIdentity(): String?
}

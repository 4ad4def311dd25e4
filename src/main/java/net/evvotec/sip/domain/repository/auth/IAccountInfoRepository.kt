package net.evvotec.sip.domain.repository.auth

import net.evvotec.sip.domain.model.account.AccountInfo

/**
 * The signed-in user's account as the device holds it.
 */
interface IAccountInfoRepository {
    /** The device account's name, or null when no user is signed in. */
    fun getUsername(): String?

    fun getAccountInfo(): AccountInfo
}

/*
 * Declares Android account handling: creating an Account from a Token, lookup by user id,
 * authentication through an Activity, and token and AccountInfo fetches returned as RxJava 1
 * Singles.
 */
package net.evvotec.sip.domain.repository.auth

import android.accounts.Account
import android.app.Activity
import net.evvotec.sip.domain.model.account.AccountInfo
import net.evvotec.sip.domain.model.auth.Token
import rx.Single

interface IAccountRepository {

    fun createAccount(token: Token): Account
    fun findAccount(userId: String): Account?
    fun authenticate(activity: Activity): Single<Account>
    fun getAccount(): Account?
    fun getToken(tokenSubType: String): Single<Token?>
    fun fetchAccountInfo(authToken: String): Single<AccountInfo>

}

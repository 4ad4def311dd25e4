package net.evvotec.sip.data.repository.auth

import android.accounts.AccountManager
import android.content.Context
import net.evvotec.sip.domain.model.account.AccountInfo
import net.evvotec.sip.domain.repository.auth.IAccountInfoRepository
import net.evvotec.sip.domain.repository.auth.IAccountRepository

/**
 * The signed-in user as the device account holds them: its name and the user id the sign-in
 * stored on it.
 */
class AccountInfoRepository(
    private val context: Context,
    private val accountRepository: IAccountRepository,
) : IAccountInfoRepository {

    override fun getUsername(): String? = accountRepository.getAccount()?.name

    override fun getAccountInfo(): AccountInfo {
        val account = checkNotNull(accountRepository.getAccount()) { "No account on the device" }
        val userId = checkNotNull(AccountManager.get(context).getUserData(account, AccountRepository.KEY_USER_ID)) {
            "The account has no user id"
        }
        return AccountInfo(userId, account.name)
    }
}

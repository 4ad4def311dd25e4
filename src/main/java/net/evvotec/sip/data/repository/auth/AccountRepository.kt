package net.evvotec.sip.data.repository.auth

import android.accounts.Account
import android.accounts.AccountManager
import android.app.Activity
import android.content.Context
import com.necam.mobileuc.R
import java.util.concurrent.TimeUnit
import net.evvotec.sip.data.datasource.rest.RestApiFactory
import net.evvotec.sip.data.datasource.rest.apis.api.ActiveDirectoryContactsApi
import net.evvotec.sip.data.datasource.storages.cache.TokenProvider
import net.evvotec.sip.data.model.auth.ApplicationToken
import net.evvotec.sip.domain.model.account.AccountInfo
import net.evvotec.sip.domain.model.auth.Token
import net.evvotec.sip.domain.repository.auth.IAccountRepository
import rx.Single

/**
 * The user's account on the device (AccountManager, one account of the app's type named after
 * the app). The session token is kept on the account as its auth token, so a restarted app still
 * finds the session; the token provider holds the live tokens.
 */
class AccountRepository(
    private val context: Context,
    private val tokenProvider: TokenProvider,
    private val refreshTokenRepository: IRefreshTokenRepository,
    private val contactsApi: ActiveDirectoryContactsApi,
) : IAccountRepository {

    private val accountManager: AccountManager get() = AccountManager.get(context)

    private val accountType: String get() = context.packageName

    override fun createAccount(token: Token): Account {
        val account = findAccount(context.getString(R.string.app_name)) ?: Account(context.getString(R.string.app_name), accountType)
            .also { accountManager.addAccountExplicitly(it, null, null) }
        // the login hands each scope's token here; the account keeps the live session's
        val session = tokenProvider.getApplicationToken(RefreshTokenRepository.SCOPE_STS)
        accountManager.setAuthToken(account, RefreshTokenRepository.SCOPE_STS, session?.accessToken ?: token.accessToken)
        accountManager.setUserData(account, KEY_REFRESH_TOKEN, session?.refreshToken ?: token.refreshToken)
        return account
    }

    override fun findAccount(userId: String): Account? =
        accountManager.getAccountsByType(accountType).firstOrNull { it.name == userId }

    /** Signs in through the login screen when the device holds no account yet. */
    override fun authenticate(activity: Activity): Single<Account> = Single.fromCallable {
        getAccount() ?: accountManager.addAccount(accountType, RefreshTokenRepository.SCOPE_STS, null, null, activity, null, null)
            .getResult(LOGIN_TIMEOUT_MINUTES, TimeUnit.MINUTES)
            .let { result -> checkNotNull(findAccount(result.getString(AccountManager.KEY_ACCOUNT_NAME).orEmpty())) { "Login cancelled" } }
    }

    override fun getAccount(): Account? = accountManager.getAccountsByType(accountType).firstOrNull()

    /**
     * The live token of the scope (refreshed first once it has expired), or, for the session
     * token after a restart, the one kept on the account (then put back into the token provider).
     */
    override fun getToken(tokenSubType: String): Single<Token?> = Single.fromCallable {
        (tokenProvider.getApplicationToken(tokenSubType)
            ?.takeIf { it.issuedAt + TimeUnit.SECONDS.toMillis(it.expiresIn.toLong()) > System.currentTimeMillis() }
            ?: refreshTokenRepository.refreshToken(tokenSubType))?.let { held ->
            return@fromCallable Token(TimeUnit.MILLISECONDS.toSeconds(held.issuedAt), held.accessToken, held.tokenType, held.expiresIn, held.refreshToken)
        }
        val account = getAccount() ?: return@fromCallable null
        val stored = accountManager.peekAuthToken(account, tokenSubType) ?: return@fromCallable null
        val refreshToken = accountManager.getUserData(account, KEY_REFRESH_TOKEN)
        tokenProvider.putToken(ApplicationToken(tokenSubType, stored, "Bearer", 0, refreshToken))
        Token(TimeUnit.MILLISECONDS.toSeconds(System.currentTimeMillis()), stored, "Bearer", 0, refreshToken)
    }

    /**
     * Looks the signed-in user up at the address book with the API token exchanged for the
     * session ([authToken] names its scope), gets the voice token too, keeps the device account
     * for them, and returns their id.
     */
    override fun fetchAccountInfo(authToken: String): Single<AccountInfo> = Single.fromCallable {
        val session = checkNotNull(tokenProvider.getApplicationToken(authToken)) { "Not signed in" }
        refreshTokenRepository.getToken(RestApiFactory.SCOPE_API) ?: refreshTokenRepository.refreshToken(RestApiFactory.SCOPE_API)
        refreshTokenRepository.getToken(RestApiFactory.SCOPE_VOICE) ?: refreshTokenRepository.refreshToken(RestApiFactory.SCOPE_VOICE)
        val userId = contactsApi.getCurrentUserId().blockingGet().userId
        val account = createAccount(
            Token(TimeUnit.MILLISECONDS.toSeconds(session.issuedAt), session.accessToken, session.tokenType, session.expiresIn, session.refreshToken)
        )
        accountManager.setUserData(account, KEY_USER_ID, userId)
        AccountInfo(userId, account.name)
    }

    companion object {
        const val KEY_USER_ID = "user_id"
        private const val KEY_REFRESH_TOKEN = "refresh_token"
        private const val LOGIN_TIMEOUT_MINUTES = 10L
    }
}

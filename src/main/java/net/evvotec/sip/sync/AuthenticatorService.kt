/*
 * Android Accounts binds to the service and talks to the authenticator through its binder. Adding
 * an account and confirming credentials both return an intent to the registration screen, not a
 * finished result. Every other request is declined by returning null. The authenticator is created
 * on the first bind and then reused.
 */
package net.evvotec.sip.sync

import android.accounts.AbstractAccountAuthenticator
import android.accounts.Account
import android.accounts.AccountAuthenticatorResponse
import android.accounts.AccountManager
import android.app.Service
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.os.IBinder
import net.evvotec.sip.ui.RegistrationActivity

/**
 * The bound service through which Android Accounts adds or confirms the app's account: both open
 * [RegistrationActivity], which answers through the AccountAuthenticatorResponse.
 */
class AuthenticatorService : Service() {

    /**
     * Lazy, so the authenticator is made once the service has its context, on the first bind;
     * later binds get the same binder.
     */
    private val authenticator by lazy { Authenticator(this) }

    override fun onBind(intent: Intent?): IBinder = authenticator.iBinder

    private class Authenticator(private val context: Context) : AbstractAccountAuthenticator(context) {

        /**
         * With KEY_INTENT in the bundle, AccountManager starts the activity itself. The response
         * rides in the intent so the activity can complete the request. The confirm flag is true
         * when an existing account's credentials are being confirmed and false when a new account
         * is being added.
         */
        private fun registration(response: AccountAuthenticatorResponse?, confirm: Boolean) = Bundle().apply {
            putParcelable(
                AccountManager.KEY_INTENT,
                Intent(context, RegistrationActivity::class.java)
                    .putExtra(AccountManager.KEY_ACCOUNT_AUTHENTICATOR_RESPONSE, response)
                    .putExtra(EXTRA_CONFIRM_CREDENTIALS, confirm)
            )
        }

        override fun addAccount(
            response: AccountAuthenticatorResponse?, accountType: String?, authTokenType: String?,
            requiredFeatures: Array<out String>?, options: Bundle?
        ): Bundle = registration(response, false)

        override fun confirmCredentials(response: AccountAuthenticatorResponse?, account: Account?, options: Bundle?): Bundle =
            registration(response, true)

        override fun editProperties(response: AccountAuthenticatorResponse?, accountType: String?): Bundle? = null

        override fun getAuthToken(
            response: AccountAuthenticatorResponse?, account: Account?, authTokenType: String?, options: Bundle?
        ): Bundle? = null

        override fun getAuthTokenLabel(authTokenType: String?): String? = null

        override fun updateCredentials(
            response: AccountAuthenticatorResponse?, account: Account?, authTokenType: String?, options: Bundle?
        ): Bundle? = null

        override fun hasFeatures(response: AccountAuthenticatorResponse?, account: Account?, features: Array<out String>?): Bundle? =
            null
    }

    companion object {
        const val EXTRA_CONFIRM_CREDENTIALS = "net.evvotec.sip.EXTRA_CONFIRM_CREDENTIALS"
    }
}

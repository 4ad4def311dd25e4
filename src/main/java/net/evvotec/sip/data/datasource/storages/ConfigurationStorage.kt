/*
 * Caches SIP and messaging account data in memory, filling each cache on first read from the
 * Android account's user data and writing through AccountPrefs on set or clear. SIP changes also
 * set the reconfiguration flag in ISipSettingsPrefs, which isConfigurationRequired reads back.
 */
package net.evvotec.sip.data.datasource.storages

import android.accounts.AccountsException
import net.evvotec.sip.CallScapeApp
import net.evvotec.sip.data.datasource.storages.preferences.AccountPrefs
import net.evvotec.sip.data.datasource.storages.preferences.ISipSettingsPrefs
import net.evvotec.sipdata.utils.TextUtil

class ConfigurationStorage(
    private val accountPrefs: AccountPrefs,
    private val sipSettingsPrefs: ISipSettingsPrefs
) : IConfigurationStorage {

    /**
     * Null or empty counts as not loaded, so the getters read the account again on each call until
     * a non-empty value arrives.
     */
    private var sipAccountData: String? = null
    private var messagingAccountData: String? = null

    override fun getSipAccountData(): String? {
        if (TextUtil.isEmpty(sipAccountData)) {
            sipAccountData = try {
                // A missing account becomes an AccountsException, so the catch logs it, leaves the
                // cache null and the caller gets null.
                CallScapeApp.accountManager.getUserData(
                    CallScapeApp.getAccount() ?: throw AccountsException("Account does not exists"),
                    "net.evvotec.sip.auth.SETTING_SIP_ACCOUNT_DATA"
                )
            } catch (e: AccountsException) {
                accountPrefs.logger.logError(e, null)
                null
            }
        }
        return sipAccountData
    }

    /**
     * Same lazy load as getSipAccountData, but for the messaging key.
     */
    override fun getMessagingAccountData(): String? {
        if (TextUtil.isEmpty(messagingAccountData)) {
            messagingAccountData = try {
                CallScapeApp.accountManager.getUserData(
                    CallScapeApp.getAccount() ?: throw AccountsException("Account does not exists"),
                    "net.evvotec.sip.auth.MESSAGING_ACCOUNT_DATA"
                )
            } catch (e: AccountsException) {
                accountPrefs.logger.logError(e, null)
                null
            }
        }
        return messagingAccountData
    }

    override fun setSipAccountData(sipAccountData: String?) {
        this.sipAccountData = sipAccountData
        accountPrefs.setAccountData("net.evvotec.sip.auth.SETTING_SIP_ACCOUNT_DATA", this.sipAccountData)
        // Storing SIP data marks that no reconfiguration is needed.
        setNeedsReconfiguration(false)
    }

    override fun setMessagingAccountData(messagingAccountData: String?) {
        this.messagingAccountData = messagingAccountData
        accountPrefs.setAccountData("net.evvotec.sip.auth.MESSAGING_ACCOUNT_DATA", this.messagingAccountData)
    }

    /**
     * Clearing sets the cache to null, so the next getSipAccountData goes back to the account.
     */
    override fun clearSipAccountData() {
        sipAccountData = null
        accountPrefs.setAccountData("net.evvotec.sip.auth.SETTING_SIP_ACCOUNT_DATA", sipAccountData)
        setNeedsReconfiguration(false)
    }

    /**
     * Unlike the SIP variant, this leaves the reconfiguration flag untouched.
     */
    override fun clearMessagingAccountData() {
        messagingAccountData = null
        accountPrefs.setAccountData("net.evvotec.sip.auth.MESSAGING_ACCOUNT_DATA", messagingAccountData)
    }

    override val isConfigurationRequired: Boolean
        get() = sipSettingsPrefs.isConfigurationRequired

    override fun setNeedsReconfiguration(value: Boolean) {
        sipSettingsPrefs.setNeedsReconfiguration(value)
    }
}

/*
 * Keeps one IPv4 SIP account in AccountStorage and drives its registration through pjsua2 configs.
 * saveAccount builds a UAccount from the given data plus the transport, audio and SIP settings
 * held in the other storages. registerAccountAsync then creates that account in the stack, and
 * rebuilds it from a copy of its config when the stored one was already created. release and reset
 * turn registration off and on, while stopRetryRegistration and resetRetryRegistration set the
 * native retry interval to zero or back to the configured value and apply it with modify. Attempt
 * observers live on the SIP config storage's observable.
 */
package com.daldevo.usip.sdk.data.datasource.repository

import com.daldevo.usip.sdk.data.datasource.storage.AccountStorage
import com.daldevo.usip.sdk.data.datasource.storage.AudioConfigStorage
import com.daldevo.usip.sdk.data.datasource.storage.SipConfigStorage
import com.daldevo.usip.sdk.data.datasource.storage.TransportStorage
import com.daldevo.usip.sdk.domain.events.account.AccountEventHandler
import com.daldevo.usip.sdk.domain.events.account.AttemptsObserver
import com.daldevo.usip.sdk.domain.events.account.OutOfDialogEventHandler
import com.daldevo.usip.sdk.domain.events.call.CallEventHandler
import com.daldevo.usip.sdk.domain.model.UAccount
import com.daldevo.usip.sdk.domain.model.UAccountConfig
import com.daldevo.usip.sdk.domain.model.UAccountData
import com.daldevo.usip.sdk.utils.extensions.useSwig
import com.daldevo.usip.sdk.utils.log.SipLogger
import com.daldevo.usip.sdk.utils.log.ULogType
import com.daldevo.usip.sdk.utils.network.TransportIpVersion
import dagger.Lazy
import org.pjsip.pjsua2.AccountInfo
import org.pjsip.pjsua2.AccountRegConfig

/**
 * The account and call event handlers arrive as dagger Lazy and are resolved with get() only when
 * a UAccount is built, in saveAccount or registerAccountAsync.
 */
class UIp4AccountRepository(
    private val accountStorage: AccountStorage,
    private val sipConfigStorage: SipConfigStorage,
    private val audioConfigStorage: AudioConfigStorage,
    private val transportStorage: TransportStorage,
    private val accountEventHandler: Lazy<AccountEventHandler>,
    private val outOfDialogEventHandler: OutOfDialogEventHandler,
    private val callEventHandler: Lazy<CallEventHandler>,
    private val logger: SipLogger
) : AccountRepository {
    /**
     * Both lookup methods always throw IllegalStateException, so account lookup must go through
     * UIpDualAccountRepository.
     */
    override suspend fun getAccount(): UAccount? = throw IllegalStateException("Use UIpDualAccountRepository instead.")
    override suspend fun getAccountById(accountId: Long): UAccount? =
        throw IllegalStateException("Use UIpDualAccountRepository instead.")

    /**
     * Acts only on the stored account; with none stored, release and reset do nothing.
     */
    override fun release() {
        accountStorage.getAccount()?.setRegistration(false)
    }

    override fun stopRetryRegistration() {
        val account = accountStorage.getAccount()
        val accountConfig = account?.config
        // The native AccountRegConfig is read inside useSwig, which is given
        // AccountRegConfig::delete for the wrapper. A null reading also triggers the update below,
        // so modify still runs even when regConfig is absent.
        val accountRetryIntervalSec =
            accountConfig?.regConfig?.useSwig(AccountRegConfig::delete) { retryIntervalSec }
        if (accountConfig != null && (accountRetryIntervalSec == null || accountRetryIntervalSec != 0L)) {
            // In PJSIP a retry interval of zero turns off automatic re-registration after a
            // failure, so a stored 60 becomes 0 here.
            accountConfig.regConfig?.useSwig(AccountRegConfig::delete) { retryIntervalSec = 0L }
            // The account is looked up again from the storage before applying the change
            accountStorage.getAccount()?.modify(accountConfig)
        }
    }

    override fun clear() {
        accountStorage.clear()
    }

    override fun addObserver(observer: AttemptsObserver?) {
        sipConfigStorage.observable.addObserver(observer)
    }

    override fun removeObserver(observer: AttemptsObserver) {
        sipConfigStorage.observable.deleteObserver(observer)
    }

    override fun reset() {
        accountStorage.getAccount()?.setRegistration(true)
    }

    /**
     * Observers get the new state before any branch runs. With no stored account the call only
     * logs a warning. A created account is replaced by a fresh one, and an uncreated one is
     * created in place.
     */
    override fun registerAccountAsync(regExpiresSec: Long, state: Int, regRetryIntervalSec: Long) {
        sipConfigStorage.observable.updateRegistrationState(state)
        val account = accountStorage.getAccount()
        if (account == null || account.created) {
            if (account != null) {
                logger.warning(
                    ULogType.SdkFeature.AccountRegistration,
                    "Try to register account which is already was created. His reg state: ${
                        account.info.useSwig(AccountInfo::delete) { regStatus }
                    }. Let's register new one with same config."
                )

                // Copies every config field into a new UAccount, which is put into storage before
                // create is called, so later lookups return this instance rather than the old one.
                UAccount(
                    config = UAccountConfig(
                        authName = account.config.authName,
                        displayName = account.config.displayName,
                        password = account.config.password,
                        sipServer = account.config.sipServer,
                        sipServerPort = account.config.sipServerPort,
                        transport = account.config.transport,
                        ipVersion = account.config.ipVersion,
                        mediaQosType = account.config.mediaQosType,
                        isNackEnabled = account.config.isNackEnabled,
                        srtpPolicy = account.config.srtpPolicy,
                        regRetryIntervalSec = account.config.regRetryIntervalSec,
                        regExpiresSec = account.config.regExpiresSec,
                    ),
                    accountEventHandler = accountEventHandler.get(),
                    outOfDialogEventHandler = outOfDialogEventHandler,
                    callEventHandler = callEventHandler.get(),
                    logger = logger
                ).also { accountStorage.setAccount(it) }.apply {
                    // The passed intervals override the copied ones before prepareConfig and
                    // create. For example, passing 30 and 300 gives the new account a 30-second
                    // retry and a 300-second expiry whatever the old account held.
                    config.also {
                        it.regRetryIntervalSec = regRetryIntervalSec
                        it.regExpiresSec = regExpiresSec
                        it.prepareConfig()
                        create(it)
                    }
                }
            } else
                logger.warning(
                    ULogType.SdkFeature.AccountRegistration,
                    "Try to register account without any account in the storage"
                )
        } else {
            // These are the same steps as the rebuild branch, run on the stored account, which has
            // not yet been created.
            account.config.also {
                it.regRetryIntervalSec = regRetryIntervalSec
                it.regExpiresSec = regExpiresSec
                it.prepareConfig()
                account.create(it)
            }
        }
    }

    /**
     * The raw data is saved first, then the live account is built. The IP version is fixed to V4,
     * a null displayName becomes an empty string, and both intervals start at 60 seconds until
     * registerAccountAsync writes the caller's values.
     */
    override fun saveAccount(data: UAccountData) {
        accountStorage.saveData(data)
        accountStorage.setAccount(
            UAccount(
                config = UAccountConfig(
                    authName = data.authName,
                    displayName = data.displayName.orEmpty(),
                    password = data.password,
                    sipServer = data.sipServer,
                    sipServerPort = data.sipServerPort,
                    transport = transportStorage.getTransportType(),
                    ipVersion = TransportIpVersion.V4,
                    mediaQosType = audioConfigStorage.getQosType(),
                    isNackEnabled = sipConfigStorage.getNackEnabled(),
                    srtpPolicy = audioConfigStorage.getSrtpPolicy(),
                    regRetryIntervalSec = 60L,
                    regExpiresSec = 60L
                ),
                accountEventHandler = accountEventHandler.get(),
                outOfDialogEventHandler = outOfDialogEventHandler,
                callEventHandler = callEventHandler.get(),
                logger = logger
            )
        )
    }

    override fun resetRetryRegistration() {
        logger.debug(ULogType.SdkFeature.AccountRegistration, "resetRetryRegistration")
        val account = accountStorage.getAccount()
        val accountConfig = account?.config
        val accountRetryIntervalSec =
            accountConfig?.regConfig?.useSwig(AccountRegConfig::delete) { retryIntervalSec }
        // When there is no stored account or config, the method returns without any change.
        if (account == null || accountConfig == null) {
            return
        }
        val retryIntervalConfigSec = accountConfig.regRetryIntervalSec
        // This restores the native interval from regRetryIntervalSec. For example, after
        // stopRetryRegistration has set 0 while the config holds 60, it writes 60 and calls modify
        // on the same account instance. When the two already match, nothing is sent.
        if (accountRetryIntervalSec == null || accountRetryIntervalSec != retryIntervalConfigSec) {
            accountConfig.regConfig?.useSwig(AccountRegConfig::delete) {
                retryIntervalSec = accountConfig.regRetryIntervalSec
            }
            account.modify(accountConfig)
        }
    }
}

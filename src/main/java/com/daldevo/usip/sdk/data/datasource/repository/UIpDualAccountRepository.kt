/*
 * Registers one SIP account from stored account data, trying an IPv4 transport first and falling
 * back to IPv6 only when IPv4 fails with status 503 and an empty reason. getAccountById reads the
 * saved UAccountData and hands it to tryRegisterAccount. That method first removes any existing
 * account and transport through clearRegistration, then calls tryRegister once per IP version.
 * tryRegister sets the transport IP version, builds a UAccountConfig from the storages, stores the
 * new UAccount and awaits register(). Each outcome reaches clientListener through
 * onRegistrationSuccess or handleRegisterFailure.
 */
package com.daldevo.usip.sdk.data.datasource.repository

import com.daldevo.usip.sdk.data.datasource.storage.AccountStorage
import com.daldevo.usip.sdk.data.datasource.storage.AudioConfigStorage
import com.daldevo.usip.sdk.data.datasource.storage.SipConfigStorage
import com.daldevo.usip.sdk.data.datasource.storage.TransportStorage
import com.daldevo.usip.sdk.domain.events.SipEventListenerSafeHolder
import com.daldevo.usip.sdk.domain.events.account.AccountEventHandler
import com.daldevo.usip.sdk.domain.events.account.AttemptsObserver
import com.daldevo.usip.sdk.domain.events.account.OutOfDialogEventHandler
import com.daldevo.usip.sdk.domain.events.call.CallEventHandler
import com.daldevo.usip.sdk.domain.manager.TransportManager
import com.daldevo.usip.sdk.domain.model.UAccount
import com.daldevo.usip.sdk.domain.model.UAccountConfig
import com.daldevo.usip.sdk.domain.model.UAccountData
import com.daldevo.usip.sdk.utils.ResponseResult
import com.daldevo.usip.sdk.utils.ResponseResultType
import com.daldevo.usip.sdk.utils.log.SipLogger
import com.daldevo.usip.sdk.utils.log.ULogType
import com.daldevo.usip.sdk.utils.network.TransportIpVersion
import dagger.Lazy

internal class UIpDualAccountRepository(
    private val transportManager: TransportManager,
    private val accountStorage: AccountStorage,
    private val sipConfigStorage: SipConfigStorage,
    private val audioConfigStorage: AudioConfigStorage,
    private val transportStorage: TransportStorage,
    private val outOfDialogEventHandler: OutOfDialogEventHandler,
    private val accountEventHandler: AccountEventHandler,
    private val callEventHandler: Lazy<CallEventHandler>,
    private val clientListener: SipEventListenerSafeHolder,
    private val logger: SipLogger,
) : AccountRepository {

    /**
     * Unregisters the stored account if there is one and does nothing when storage holds none.
     */
    override suspend fun getAccount() {
        accountStorage.getAccount()?.unregister()
    }

    override fun release() {
        throw IllegalStateException("Use UIp4AccountRepository instead.")
    }

    override fun refresh() {
        throw NotImplementedError("An operation is not implemented: Don't use it")
    }

    /**
     * Drops handler state and the stored account, but unlike clearRegistration it neither deletes
     * the account and config objects nor closes the transport.
     */
    override fun clear() {
        accountEventHandler.clear()
        accountStorage.clear()
    }

    override fun addObserver(observer: AttemptsObserver?) {
        throw NotImplementedError("An operation is not implemented: Don't use it")
    }

    override fun removeObserver(observer: AttemptsObserver) {
        throw NotImplementedError("An operation is not implemented: Don't use it")
    }

    override fun reset() {
    }

    override fun updateState(accountId: Long, regState: Int, regStateCode: Long) {
        throw IllegalStateException("Use UIp4AccountRepository instead.")
    }

    /**
     * Precondition: saveAccount must have stored data first, otherwise requireNotNull throws
     * IllegalArgumentException before any transport is touched.
     */
    override suspend fun getAccountById(accountId: Long) {
        val data = accountStorage.getAccountData()

        requireNotNull(data) {
            "We can not register account because account data is empty."
        }

        logger.log(
            ULogType.SdkFeature.AccountRegistration,
            "Start account registration, account: ${data.authName}@${data.sipServer}:${data.sipServerPort}"
        )

        tryRegisterAccount(data, accountId)
    }

    override fun saveAccount(data: UAccountData) {
        accountStorage.saveAccountData(data)
    }

    override fun sync() {
        throw NotImplementedError("An operation is not implemented: Don't use it")
    }

    /**
     * Both arguments may be null, as when no account was stored before. Storage is cleared and the
     * transport is closed in every case.
     */
    private suspend fun clearRegistration(account: UAccount?, config: UAccountConfig?) {
        account?.delete()
        config?.delete()
        accountStorage.clear()
        transportManager.closeTransport()
    }

    /**
     * Teardown runs before the listener is notified, so by the time onRegisterFailure fires,
     * storage holds no account and the transport is closed.
     */
    private suspend fun handleRegisterFailure(
        account: UAccount,
        config: UAccountConfig,
        version: TransportIpVersion,
        result: ResponseResult
    ) {
        logger.log(
            ULogType.SdkFeature.AccountRegistration,
            "Failed with IP${version}" + " transport. Failed registration."
        )
        clearRegistration(account, config)
        clientListener.onRegisterFailure(
            version,
            result.reason,
            result.statusCode,
            result.details
        )
    }

    /**
     * The account keeps isRegistered false until the listener has been told of success.
     */
    private fun onRegistrationSuccess(
        account: UAccount,
        version: TransportIpVersion,
        result: ResponseResult
    ) {
        logger.log(
            ULogType.SdkFeature.AccountRegistration,
            "Success IP${version}" + " transport registration!"
        )
        clientListener.onRegisterSuccess(
            version,
            result.reason,
            result.statusCode,
            result.details
        )
        account.isRegistered = true
    }

    /**
     * The IP version is set on the transport manager before the account exists, so the config and
     * the transport agree on IPv4 or IPv6. The account is stored before register() runs, which
     * lets a later clearRegistration find it even if registration fails, and isRegistered stays
     * false until onRegistrationSuccess sets it.
     */
    private suspend fun tryRegister(
        data: UAccountData,
        version: TransportIpVersion,
        regTimeout: Long
    ): Triple<UAccountConfig, UAccount, ResponseResult> {
        transportManager.setIpVersion(version)
        val config = UAccountConfig(
            data.authName,
            data.displayName.orEmpty(),
            data.password,
            data.sipServer,
            data.sipServerPort,
            transportStorage.getTransportType(),
            version,
            audioConfigStorage.getQosType(),
            sipConfigStorage.isEnabled(),
            audioConfigStorage.getSrtpPolicyType(),
            0L,
            regTimeout
        )
        val account = UAccount(
            config,
            accountEventHandler,
            outOfDialogEventHandler,
            callEventHandler.get(),
            logger
        )
        accountStorage.setAccount(account)
        account.isRegistered = false
        val registrationResult = account.register()
        // The config is returned alongside the account so that callers can delete both on failure.
        return Triple(config, account, registrationResult)
    }

    private suspend fun tryRegisterAccount(
        data: UAccountData,
        regTimeout: Long
    ) {
        // Close old transport, remove account if it was
        logger.log(ULogType.SdkFeature.AccountRegistration, "Close old transport if exists, remove current account if exists.")
        // Any previous account and its config are torn down first, so only the account created
        // below is ever stored.
        val account = accountStorage.getAccount()
        clearRegistration(account, account?.config)

        logger.log(ULogType.SdkFeature.AccountRegistration, "Trying IPv4 transport...")
        val (config4, account4, result4) = tryRegister(
            data,
            TransportIpVersion.V4,
            regTimeout
        )

        // Any result type other than FAILURE counts as a successful IPv4 registration.
        if (result4.type !== ResponseResultType.FAILURE) {
            onRegistrationSuccess(
                account4,
                TransportIpVersion.V4,
                result4
            )
            return
        }

        logger.log(ULogType.SdkFeature.AccountRegistration, "Failed with IPv4 transport. Removing IPv4 account and transport...")

        // Only a 503 without a reason falls back to IPv6
        if (!(result4.statusCode == 503 && result4.reason.isEmpty())) {
            // For example, a 503 with reason "Service Unavailable" or a 403 with any reason ends
            // here as an IPv4 failure, while a 503 with an empty reason moves on to IPv6.
            handleRegisterFailure(
                account4,
                config4,
                TransportIpVersion.V4,
                result4
            )
            return
        }

        logger.log(ULogType.SdkFeature.AccountRegistration, "Trying IPv6 transport...")
        // The IPv4 account, config and transport are removed before IPv6 is tried, so at most one
        // account is ever stored.
        clearRegistration(account4, config4)

        val (config6, account6, result6) = tryRegister(
            data,
            TransportIpVersion.V6,
            regTimeout
        )

        if (result6.type !== ResponseResultType.FAILURE) {
            onRegistrationSuccess(
                account6,
                TransportIpVersion.V6,
                result6
            )
            return
        }

        // There is no fallback after IPv6, so any IPv6 failure is reported and torn down.
        handleRegisterFailure(
            account6,
            config6,
            TransportIpVersion.V6,
            result6
        )
    }
}

/*
 * Sorts each OnRegStateParam into unregister success, unregister failure, register success or
 * register failure. The first OnRegStartedParam attaches an AttemptsObserver to the account
 * repository. A success zeroes failures and calls resetRetryRegistration. clear() removes the
 * observer and zeroes failures, so the next registration start attaches a new one. Any other event
 * type throws IllegalStateException.
 */
package com.daldevo.usip.sdk.domain.events.account

import com.daldevo.usip.sdk.data.datasource.repository.AccountRepository
import com.daldevo.usip.sdk.domain.events.EventHandler
import com.daldevo.usip.sdk.domain.events.SipEventListenerSafeHolder
import com.daldevo.usip.sdk.utils.extensions.readWholeMsg
import com.daldevo.usip.sdk.utils.log.SipLogger
import com.daldevo.usip.sdk.utils.log.ULogType
import com.daldevo.usip.sdk.utils.network.TransportIpVersion
import dagger.Lazy
import org.pjsip.pjsua2.OnRegStartedParam
import org.pjsip.pjsua2.OnRegStateParam
import org.pjsip.pjsua2.SipRxData

/**
 * Registration events of the IPv4 account: reports each outcome to the listener; after [attempts]
 * failed registrations in a row the library's retries are stopped until a registration succeeds.
 */
class Ip4AccountRegistrationEventHandler(
    private val accountRepository: Lazy<AccountRepository>,
    private val listener: SipEventListenerSafeHolder,
    val logger: SipLogger?
) : EventHandler {
    /** Failed registrations allowed in a row; set through [AttemptsObserver]. */
    @Volatile
    var attempts = 0

    /**
     * Counts failures in a row since the last success or clear(); clear() zeroes it but leaves
     * attempts unchanged.
     */
    private var failures = 0
    private var observer: AttemptsObserver? = null

    override fun handleEvent(eventData: Any) {
        when (eventData) {
            is OnRegStartedParam -> {
                // Only the first start after creation or after clear() adds an observer.
                if (observer == null) {
                    observer = AttemptsObserver(this).also { accountRepository.get().addObserver(it) }
                }
                logger?.d(ULogType.SdkFeature.AccountRegistration, "Registration started, renew=${eventData.renew}")
            }
            is OnRegStateParam -> {
                val message = readWholeMsg(eventData.rdata, SipRxData::delete) { it.wholeMsg }
                // Any 2xx counts as success: 200 / 100 = 2, while 401 gives 4 and 0 gives 0.
                val success = eventData.code / 100 == 2
                when {
                    // The zero-expiry cases are tested before the plain success case, so a 200
                    // with expiration 0 is reported as an unregister, not as a registration.
                    eventData.expiration == 0L && success ->
                        listener.onUnregisterSuccess(eventData.code, eventData.reason, message)
                    // Otherwise a failed zero-expiry response falls to the last branch and counts
                    // as a register failure toward attempts.
                    eventData.expiration == 0L && !success && failures == 0 && eventData.code != 0 && isUnregister(message) ->
                        listener.onUnregisterFailure(eventData.code, eventData.reason, message)
                    success -> {
                        failures = 0
                        accountRepository.get().resetRetryRegistration()
                        listener.onRegisterSuccess(TransportIpVersion.V4, eventData.reason, eventData.code, message)
                    }
                    else -> {
                        failures++
                        listener.onRegisterFailure(TransportIpVersion.V4, eventData.reason, eventData.code, message)
                        // An attempts value of 0 turns the cap off. With attempts 3, the third
                        // failure in a row stops retries, and each later failure calls
                        // stopRetryRegistration again.
                        if (attempts > 0 && failures >= attempts) {
                            logger?.d(ULogType.SdkFeature.AccountRegistration, "Stop retrying after $failures failed attempts")
                            accountRepository.get().stopRetryRegistration()
                        }
                    }
                }
            }
            else -> throw IllegalStateException("Unsupported event data type ${eventData::class.java.simpleName}")
        }
    }

    /**
     * Plain substring test on the whole message, so the header must read exactly "Expires: 0".
     */
    private fun isUnregister(message: String) = message.contains("Expires: 0")

    override fun clear() {
        observer?.let { accountRepository.get().removeObserver(it) }
        observer = null
        failures = 0
    }
}

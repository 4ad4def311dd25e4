/*
 * Reacts to a restored network connection by re-binding the SIP endpoint and stored account to the
 * reported IP family, switching to the other family or retrying after a delay until registration
 * succeeds or the attempts run out. onInternetConnected records the version, resets the attempt
 * counter and launches a job that flags the account as busy and runs startIpChangeProcess.
 * handleNetworkChanged then picks a dual-stack, same-version or different-version path. Each path
 * calls the endpoint's handleIpChange and hands the outcome to handleIpChangeResult, which uses
 * the account's last registration result to run a success or failure callback. Jobs share
 * attemptCounter and updateIpJobs, and clear cancels all of them.
 */
package com.daldevo.usip.sdk.utils.network

import com.daldevo.usip.sdk.data.datasource.storage.AccountStorage
import com.daldevo.usip.sdk.domain.events.SipEventListenerSafeHolder
import com.daldevo.usip.sdk.domain.manager.TransportManager
import com.daldevo.usip.sdk.domain.model.UAccount
import com.daldevo.usip.sdk.domain.model.UEndpoint
import com.daldevo.usip.sdk.utils.ResponseResultType
import com.daldevo.usip.sdk.utils.call.CallActionsLock
import com.daldevo.usip.sdk.utils.extensions.applyRegConfig
import com.daldevo.usip.sdk.utils.extensions.isEndpointInitialized
import com.daldevo.usip.sdk.utils.log.SipLogger
import com.daldevo.usip.sdk.utils.log.ULogType
import java.util.Collections
import java.util.concurrent.CancellationException
import java.util.concurrent.atomic.AtomicInteger
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import org.pjsip.pjsua2.AccountRegConfig

// Handles IP change events, adjusted to dual and non-dual IP versions.
class UIpDualChangeHandler(
    private val endpoint: UEndpoint,
    private val transportManager: TransportManager,
    private val accountStorage: AccountStorage,
    private val scope: CoroutineScope,
    private val clientListener: SipEventListenerSafeHolder,
    private val callActionsLock: CallActionsLock,
    private val logger: SipLogger
) : IpChangeHandler {

    override fun onInternetDisconnected() = Unit

    /**
     * Last version reported by onInternetConnected. A job reads it only after its optional delay,
     * so a newer event that arrives before a waiting job resumes changes the version that job
     * handles.
     */
    private var ipVersion: SupportedIPVersion = SupportedIPVersion.V4
    override fun onInternetConnected(version: SupportedIPVersion) {
        val currentIPVersion = transportManager.getIpVersion()
        logger.info(
            ULogType.SdkFeature.IpChange,
            "UIpDualChangeHandler onInternetConnected, isNetworkChanged = true, " +
                    "current IP version = $currentIPVersion, new IP version = $version"
        )

        ipVersion = version
        // A new network event starts with a fresh budget: its first attempt reads 0, so it runs
        // without delay and gets the full five attempts.
        attemptCounter.set(0)
        // restoreAfterError is false here, so the first attempt runs even when the last
        // registration succeeded. The job passes its own scope for the later isActive check, and
        // is only removed from the list by clear.
        updateIpJobs += scope.launch { enqueueHandleIpChangeJob(false, this)() }
    }

    private val attemptCounter = AtomicInteger(0)
    /**
     * Appended both from onInternetConnected and from failure handling inside running jobs, so
     * several coroutines can add to it at once.
     */
    private val updateIpJobs: MutableList<Job> = Collections.synchronizedList(mutableListOf())
    /**
     * Cancellation is cooperative: a job stops at its next suspension point, in the 600 ms delay,
     * or at the isActive check.
     */
    override fun clear() {
        updateIpJobs.forEach(Job::cancel)
        updateIpJobs.clear()
        attemptCounter.set(0)
    }

    /**
     * Returns a suspend lambda that the caller invokes at once inside launch, so the account is
     * read when the job runs, not when it is scheduled.
     */
    private fun enqueueHandleIpChangeJob(restoreAfterError: Boolean, jobScope: CoroutineScope): suspend () -> Unit = {
        val account = accountStorage.getAccount()
        if (account != null) {
            // The flag is true while the change runs and is set back to false on every exit,
            // including when an exception propagates.
            account.ipChangeInProgress = true
            try {
                startIpChangeProcess(
                    account = account,
                    restoreAfterError = restoreAfterError,
                    jobScope = jobScope
                )
            } catch (e: Throwable) {
                account.ipChangeInProgress = false
                throw e
            }
            account.ipChangeInProgress = false
        } else {
            logger.info(ULogType.SdkFeature.IpChange, "Account is empty, skip handle IP change.")
        }
    }

    private suspend fun startIpChangeProcess(account: UAccount, restoreAfterError: Boolean, jobScope: CoroutineScope) {
        val lastRegResult = account.regResult
        val currentIPVersion = transportManager.getIpVersion()
        logger.info(
            ULogType.SdkFeature.IpChange, "Start IP change process, current IP version = $currentIPVersion, " +
                    "new IP version = $ipVersion, restoreAfterError = $restoreAfterError" +
                    ", last SIP REG result: ${lastRegResult?.type}"
        )

        // On a retry, a registration that has succeeded since the last failure ends the chain and
        // resets the counter, with no further endpoint call.
        if (restoreAfterError && lastRegResult?.type == ResponseResultType.SUCCESSFUL) {
            logger.info(ULogType.SdkFeature.IpChange, "Account was restored after IP change, don't need to make another attempt")
            attemptCounter.set(0)
            logger.info(ULogType.SdkFeature.IpChange, "Finish IP change process.")
            return
        }

        // The first attempt reads 0 and runs at once. Retries read 1 to 4 and wait 600 ms first.
        val currentAttempt = attemptCounter.getAndIncrement()
        if (currentAttempt > 0) {
            logger.info(ULogType.SdkFeature.IpChange, "Delay IP change process, because it is not first attempt.")
            delay(600)
        }

        // Catches a clear that happened before a first attempt, which has no delay to raise the
        // cancellation.
        if (jobScope.isActive) {
            handleNetworkChanged(ipVersion)
        } else {
            logger.info(ULogType.SdkFeature.IpChange, "IP change job was canceled.")
        }

        logger.info(ULogType.SdkFeature.IpChange, "Finish IP change process.")
    }

    /**
     * Turns any exception from the endpoint into false, so callers always take the failure route
     * instead of unwinding.
     */
    private suspend fun handleIpChange(): Boolean = try {
        endpoint.handleIpChange()
        true
    } catch (t: Throwable) {
        logger.error(ULogType.SdkFeature.IpChange, "Exception happened during handleIpChange call to pjsip.", t)
        false
    }

    /**
     * On failure this switches the transport to the family opposite the current one. If the
     * current version is null, nothing more happens: no retry and no client notification.
     */
    private suspend fun handleDualVersionIpChange() {
        val dualVersionSuccess = handleIpChange()
        handleIpChangeResult(
            dualVersionSuccess,
            { clientListener.onHandleIpChangeSuccess(transportManager.getIpVersion()) },
            differentVersionIpChangeFailure()
        )
    }

    /**
     * Unlike the dual-stack path, a null current version here leads to handleIpChangeFailure, so a
     * retry is still scheduled.
     */
    private suspend fun handleSameVersionIpChange() {
        val sameVersionSuccess = handleIpChange()
        handleIpChangeResult(
            sameVersionSuccess,
            { clientListener.onHandleIpChangeSuccess(transportManager.getIpVersion()) },
            sameVersionIpChangeFailure()
        )
    }

    private suspend fun handleDifferentVersionIpChange(newVersion: TransportIpVersion) {
        // Transports are shut down before the version is changed, so the endpoint rebuilds them
        // for the new family on the next handleIpChange.
        transportManager.shutdown()
        transportManager.setIpVersion(newVersion)
        val account = accountStorage.getAccount()
        if (account != null) {
            with(account.config) {
                this.ipVersion = newVersion
                prepareConfig()
                // Runs applyRegConfig with AccountRegConfig::delete and sets disableRegOnModify to
                // true before account.modify applies the edited config.
                applyRegConfig(this.regConfig, AccountRegConfig::delete, {
                    it.disableRegOnModify = true
                })
            }
            account.modify(account.config)
        } else {
            logger.warn(ULogType.SdkFeature.IpChange, "Account is not present in storage while doing handle IP change!")
            // With no account, neither callback runs and no retry is scheduled; the chain ends
            // with this warning.
            return
        }

        val differentVersionSuccess = handleIpChange()
        handleIpChangeResult(
            differentVersionSuccess,
            { clientListener.onHandleIpChangeSuccess(transportManager.getIpVersion()) },
            { handleIpChangeFailure() }
        )
    }

    /**
     * Invoked when the failure argument is built, and returns the lambda that handleIpChangeResult
     * may run later.
     */
    private fun differentVersionIpChangeFailure(): suspend () -> Unit = {
        val currentIPVersion = transportManager.getIpVersion()
        val newIPVersion = currentIPVersion?.let { version ->
            when (version) {
                TransportIpVersion.V4 -> TransportIpVersion.V6
                TransportIpVersion.V6 -> TransportIpVersion.V4
            }
        }

        if (newIPVersion != null) {
            logger.info(
                ULogType.SdkFeature.IpChange, "Try other IP version; currentIpVersion = $currentIPVersion, " +
                        "otherIpVersion = $newIPVersion.",
            )
            handleDifferentVersionIpChange(newIPVersion)
        }
    }

    private fun sameVersionIpChangeFailure(): suspend () -> Unit = {
        val currentIPVersion = transportManager.getIpVersion()
        val newIPVersion = when (currentIPVersion) {
            TransportIpVersion.V4 -> TransportIpVersion.V6
            TransportIpVersion.V6 -> TransportIpVersion.V4
            null -> null
        }

        if (newIPVersion == null) {
            handleIpChangeFailure()
        } else {
            logger.info(
                ULogType.SdkFeature.IpChange, "Try other IP version; currentIpVersion = $currentIPVersion, " +
                        "otherIpVersion = $newIPVersion.",
            )
            handleDifferentVersionIpChange(newIPVersion)
        }
    }

    /**
     * Retries while the counter is below 5. After the fifth attempt the counter reads 5, so the
     * client is told the change failed.
     */
    private fun handleIpChangeFailure() {
        val currentAttempt = attemptCounter.get()
        if (currentAttempt < 5) {
            logger.info(
                ULogType.SdkFeature.IpChange,
                "Error while handle ip change, current attempt = $currentAttempt.\n" +
                        "Try one more time handle ip change."
            )
            updateIpJobs += scope.launch { enqueueHandleIpChangeJob(true, this)() }
        } else {
            logger.warn(
                ULogType.SdkFeature.IpChange,
                "Error while handle ip change, current attempt = $currentAttempt.\n" +
                        "It's last attempt, can't handle ip change."
            )
            clientListener.onHandleIpChangeFailure()
        }
    }

    private suspend fun handleIpChangeResult(
        success: Boolean,
        onSuccess: suspend () -> Unit = {},
        onFailure: suspend () -> Unit = {}
    ) {
        // A missing account or registration result ends the chain with only a warning: no
        // callback, retry or notification.
        val account = accountStorage.getAccount() ?: run {
            logger.warn(ULogType.SdkFeature.IpChange, "Account is empty after IP handling completion.")
            return
        }

        val lastSIPRegistrationEvent = account.regResult ?: run {
            logger.warn(ULogType.SdkFeature.IpChange, "Account reg status is not available after IP handling completion.")
            return
        }

        when {
            // A failed endpoint call is checked first, so the registration result does not matter
            // in that case.
            !success -> {
                logger.info(ULogType.SdkFeature.IpChange, "Handle IP change was finished with an error.")
                onFailure()
            }
            lastSIPRegistrationEvent.type == ResponseResultType.FAILURE -> {
                logger.info(ULogType.SdkFeature.IpChange, "Handle IP change was finished, but reg failed.")
                onFailure()
            }
            // A registration type other than FAILURE or SUCCESSFUL matches no branch, so neither
            // callback runs.
            lastSIPRegistrationEvent.type == ResponseResultType.SUCCESSFUL -> {
                logger.info(ULogType.SdkFeature.IpChange, "Handle IP change was successfully finished.")
                onSuccess()
            }
        }
    }

    private suspend fun handleNetworkChanged(version: SupportedIPVersion) {
        // Without an initialized endpoint the attempt ends quietly and does not count as a
        // failure.
        if (!endpoint.isEndpointInitialized()) {
            logger.info(ULogType.SdkFeature.IpChange, "Endpoint is not initialized while handling IP change.")
            return
        }

        try {
            when (version) {
                SupportedIPVersion.DUAL_STACK -> {
                    handleDualVersionIpChange()
                }
                SupportedIPVersion.V4, SupportedIPVersion.V6 -> {
                    val currentIPVersion = transportManager.getIpVersion()
                    if (currentIPVersion != null) {
                        when {
                            // For example, a reported V6 with a V6 transport takes the
                            // same-version path, while a reported V6 with a V4 transport rebuilds
                            // for V6.
                            version == SupportedIPVersion.V4 && currentIPVersion == TransportIpVersion.V4 ||
                                    version == SupportedIPVersion.V6 && currentIPVersion == TransportIpVersion.V6 -> {
                                handleSameVersionIpChange()
                            }
                            else -> {
                                // The DUAL_STACK case cannot occur inside this branch; it makes
                                // the when exhaustive.
                                val newVersion = when (version) {
                                    SupportedIPVersion.V4 -> TransportIpVersion.V4
                                    SupportedIPVersion.V6 -> TransportIpVersion.V6
                                    SupportedIPVersion.DUAL_STACK -> TransportIpVersion.V4
                                }
                                handleDifferentVersionIpChange(newVersion)
                            }
                        }
                    } else {
                        // With no current transport version, the transport is always rebuilt for
                        // the reported family.
                        val newVersion = when (version) {
                            SupportedIPVersion.V4 -> TransportIpVersion.V4
                            SupportedIPVersion.V6 -> TransportIpVersion.V6
                            SupportedIPVersion.DUAL_STACK -> TransportIpVersion.V4
                        }
                        handleDifferentVersionIpChange(newVersion)
                    }
                }
            }
        } catch(e: CancellationException) {
            // Rethrown so that a cancel from clear ends the job instead of scheduling another
            // retry.
            throw e
        } catch (e: Throwable) {
            logger.error(ULogType.SdkFeature.IpChange, "Exception happened while doing handle IP change!", e)
            // Any other exception counts as one failed attempt and goes through the same retry
            // limit.
            handleIpChangeFailure()
        }
    }
}

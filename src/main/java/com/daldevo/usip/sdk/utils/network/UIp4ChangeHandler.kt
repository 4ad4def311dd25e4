/*
 * Reacts to each internet-connected event by running an IP change on the pjsua2 endpoint inside a
 * coroutine launched in the given scope. If the endpoint is initialized, the job marks the stored
 * account unavailable and closes the additional transport. It then calls handleIpChange, recreates
 * the transport, notifies the client of success, and marks the account available again. A failure
 * other than cancellation relaunches the job, and after the fifth attempt the client is told of
 * failure instead. _job and _attemptCount are shared between launches, and clear cancels and
 * resets both.
 */
package com.daldevo.usip.sdk.utils.network

import com.daldevo.usip.sdk.data.datasource.storage.AccountStorage
import com.daldevo.usip.sdk.data.datasource.storage.TransportStorage
import com.daldevo.usip.sdk.domain.events.SipEventListenerSafeHolder
import com.daldevo.usip.sdk.domain.model.UEndpoint
import com.daldevo.usip.sdk.domain.transport.TransportFactory
import com.daldevo.usip.sdk.utils.MethodRunner
import com.daldevo.usip.sdk.utils.extensions.isInitialized
import com.daldevo.usip.sdk.utils.extensions.useAnd
import com.daldevo.usip.sdk.utils.log.SipLogger
import com.daldevo.usip.sdk.utils.log.ULogType
import java.util.concurrent.atomic.AtomicInteger
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.CoroutineName
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import org.pjsip.pjsua2.IntVector
import org.pjsip.pjsua2.IpChangeParam

/**
 * Implements [IpChangeHandler] for change current ip version in transport
 */
internal class UIp4ChangeHandler(
	private val endpoint: UEndpoint,
	private val transportFactory: TransportFactory,
	private val transportStorage: TransportStorage,
	private val accountStorage: AccountStorage,
	private val scope: CoroutineScope,
	private val clientListener: SipEventListenerSafeHolder,
	private val runner: MethodRunner,
	private val logger: SipLogger,
) : IpChangeHandler {
	/**
	 * The most recently launched change job, replaced on each launch and set to null by clear.
	 */
	private var _job: Job? = null
	/**
	 * Attempts made in the current retry chain; the job increments it, and the error handler
	 * compares it with 5.
	 */
	private val _attemptCount = AtomicInteger(0)

	override fun onInternetConnected(version: SupportedIPVersion) {

		runner.runSuspend {
			// Fixed to true, so every connected event starts a new IP change.
			val isNetworkChanged = true

			logger.logDebug(
				type = ULogType.SdkFeature.IpChange,
				message = "IpChangeHandler onInternetConnected, isNetworkChanged = $isNetworkChanged"
			)

			if (isNetworkChanged) {
				handleChangeIp()
			}
		}
	}

	override fun onInternetDisconnected() {
		// Nothing to do
	}

	@Synchronized
	override fun clear() {
		// Cancellation is cooperative, so the job stops at its next delay or isActive check.
		_job?.cancel(null)
		_job = null

		_attemptCount.set(0)
	}

	@Synchronized
	private fun handleChangeIp() {
		logger.logDebug(
			type = ULogType.SdkFeature.IpChange,
			message = "handleChangeIp"
		)

		// Reset so that a fresh network event gets a full set of attempts, even if an older retry
		// chain was part way through.
		_attemptCount.set(0)

		createAndLaunchChangeIpJob()
	}

	@Synchronized
	private fun createAndLaunchChangeIpJob() {
		// The previous job is cancelled before it is replaced, so a newer event supersedes a
		// pending delay or retry.
		_job?.cancel(null)

		_job = scope.launch(
			CoroutineName("updateIpJob")
		) {
			try {
				coroutineScope {
					// When the endpoint is not initialized, the job only logs; the attempt count
					// is not touched and no retry follows.
					when (endpoint.isInitialized) {
						false -> logger.logDebug(
							type = ULogType.SdkFeature.IpChange,
							message = "Sdk isn't initialized. Can't handle ip changes."
						)
						else -> {
							logger.logDebug(
								type = ULogType.SdkFeature.IpChange,
								message = "Start new job.${this@coroutineScope.describeAttempt()}"
							)

							// Retries wait before handling the ip change again
							if (_attemptCount.getAndIncrement() > 0) {
								delay(600L)
							}

							// Checked after the optional delay so that a job cancelled in the
							// meantime does not start the change.
							if (isActive) {
								val account = accountStorage.account
								try {
									// The account is marked unavailable during the change, and the
									// finally block restores it even on failure or cancellation.
									account?.isAvailable = false

									// A native pjsua2 parameter object; the inner finally frees it
									// with delete() even if handleIpChange throws.
									IpChangeParam().apply {
										restartListener = false
										restartLisDelay = 600L
									}.apply {
										try {
											// The additional transport is closed before the
											// endpoint handles the IP change and is recreated only
											// after handleIpChange returns normally.
											closeAdditionalTransport()
											endpoint.handleIpChange(this)
										} finally {
											delete()
										}
										recreateAdditionalTransport()
									}


									// Reached only when the close, the change and the recreation
									// all completed without throwing.
									clientListener.onHandleIpChangeSuccess(TransportIpVersion.V4)
								} finally {
									account?.isAvailable = true
								}
							} else {
								logger.logDebug(
									type = ULogType.SdkFeature.IpChange,
									message = "Job was cancelled${this@coroutineScope.describeAttempt()}"
								)
							}
						}
					}
				}
			} catch (e: Throwable) {
				// Cancellation is rethrown so that it is neither counted as a failed attempt nor
				// retried.
				if (e is CancellationException) throw e
				logger.logWarning(
					type = ULogType.SdkFeature.IpChange,
					message = "Handle ip change error"
				)
				// Example: the first job raises the count from 0 to 1 and skips the delay. Each
				// retry raises it again after 600 ms, so the fifth job's failure reads 5 and stops
				// the chain.
				val currentAttemptCount = _attemptCount.get()
				if (currentAttemptCount < 5) {
					logger.logError(
						type = ULogType.SdkFeature.IpChange,
						message = "Error during ip changes, current attempt = $currentAttemptCount.\n" +
								"Try one more time handle ip change.",
						throwable = e
					)
					// The new job is launched in the class scope rather than as a child, so
					// cancelling the current job at the start of the launch does not stop it.
					createAndLaunchChangeIpJob()
				} else {
					logger.logError(
						type = ULogType.SdkFeature.IpChange,
						message = "Error during ip changes, current attempt = $currentAttemptCount.\n" +
								"It's last attempt, can't handle ip change.",
						throwable = e
					)
					// Sent only after the final allowed attempt; no further job is launched.
					clientListener.onHandleIpChangeFailure()
				}
			}
		}
	}

	/**
	 * Builds the suffix used in debug messages: the current attempt count and this coroutine's
	 * context.
	 */
	private fun CoroutineScope.describeAttempt(): String {
		return "\n" +
				"attempt = ${_attemptCount.get()}, " +
				"contextInfo = $coroutineContext "
	}

	//region Transport(Ip version)
	private fun recreateAdditionalTransport() {
		logger.logDebug(
			type = ULogType.SdkFeature.Transport,
			message = "Recreate additional transport"
		)
		// The new transport copies the old one's type, QoS and local port. It is stored before the
		// old transport's native config is freed.
		transportStorage.getAdditionalTransport()?.let { additionalTransport ->
			transportStorage.setAdditionalTransport(
				transportFactory.createTransport(
					endpoint = endpoint,
					transportType = additionalTransport.transportType,
					qosType = additionalTransport.qosType,
					localPort = additionalTransport.localPort
				)
			)
			additionalTransport.transportConfig.delete()
		}
	}

	private fun closeAdditionalTransport() {
		transportStorage.getAdditionalTransport()?.let { additionalTransport ->
			logger.logDebug(
				type = ULogType.SdkFeature.Transport,
				message = "Close additional transport"
			)
			// Closes the stored transport only when its id is among the endpoint's enumerated
			// transports, so an id that is already gone is never passed to transportClose.
			if (endpoint.transportEnum().useAnd(IntVector::delete) {
					any { transportId -> transportId == additionalTransport.transportId }
				}) {
				endpoint.transportClose(additionalTransport.transportId)
			}
		}
	}
	//endregion
}

/*
 * Tracks the softphone's SIP registration state in one shared SipConnectionState object and, from
 * registration events, call counts and network changes, decides which callback action comes next.
 * Events such as onRegistered, onRegistrationFailed or onCallState set the current state through
 * updateConnectionState, which notifies the callback, publishes a copy on a BehaviorSubject and,
 * when the current state differs from the requested one, calls setConnectionState to move toward
 * it. setConnectionState asks the callback to register or unregister through
 * notifyRegistrationStarted or notifyCallState, and the results come back as further events. Most
 * changes run under a lock on the shared state object. addCallback attaches the callback, network
 * observer and broadcast receiver, and connect() detaches them.
 */
package net.evvotec.sip.domain.interactors.softphone

import android.content.Context
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.core.Completable
import io.reactivex.rxjava3.disposables.Disposable
import io.reactivex.rxjava3.subjects.BehaviorSubject
import java.util.concurrent.TimeUnit
import java.util.function.BiPredicate
import net.evvotec.sip.broadcast.RegistrationBroadcastReceiver
import net.evvotec.sip.domain.interactors.softphone.ISoftphoneStateManager.ICallback
import net.evvotec.sip.domain.model.device.NetworkStatus
import net.evvotec.sip.domain.model.rest.RestApiUnexpectedResponse
import net.evvotec.sip.domain.model.sip.SipIpVersion
import net.evvotec.sip.domain.model.sip.SipRegistrationException
import net.evvotec.sip.domain.model.sip.UnregistrationFailureReason
import net.evvotec.sip.domain.model.softphone.ConnectionState
import net.evvotec.sip.domain.model.softphone.SipConnectionState
import net.evvotec.sip.domain.repository.app.IAppStateRepository
import net.evvotec.sip.domain.repository.developer.settings.IAppConfigRepository
import net.evvotec.sip.domain.repository.device.INetworkRepository
import net.evvotec.sip.utils.extensions.disposeQuietly
import net.evvotec.sip.utils.extensions.isAccessDenied
import net.evvotec.sip.utils.extensions.isActive
import net.evvotec.sip.utils.extensions.isDisposedOrNull
import net.evvotec.sip.utils.extensions.isUnauthorized
import net.evvotec.sip.utils.rx.Rx3Schedulers
import net.evvotec.sipdata.utils.log.AppFeature
import net.evvotec.sipdata.utils.log.AppSoftwareLevel
import net.evvotec.sipdata.utils.log.ILogger
import net.evvotec.sipdata.utils.log.lazyLogger

/*
 * A class that contains and verifies all conditions for SIP connection state display.
 */
internal class SoftphoneStateManager(
    private val context: Context,
    private val networkRepository: INetworkRepository,
    internal val appStateRepository: IAppStateRepository,
    private val appConfigRepository: IAppConfigRepository,
) : ISoftphoneStateManager {

    internal val logger: ILogger by lazyLogger(AppSoftwareLevel.Domain, AppFeature.User.Calls)

    /**
     * Subscription to network changes, created in addCallback only when none exists or the old one
     * is disposed, and disposed in connect().
     */
    private var networkObserver: Disposable? = null
    /**
     * Pending five-second background disconnect timer; isActive() on it is read as "timer running"
     * by ensureConnectionTimer.
     */
    private var connectionTimerObserver: Disposable? = null

    /**
     * Number of active SIP calls reported through onCallState; also exposed as connectionStatus.
     */
    private var activeCallsSize: Int = 0
    /**
     * Number of other active calls reported through removeCallback; notifyCallState uses the
     * larger of this and activeCallsSize to decide whether unregistering may proceed.
     */
    private var tmActiveCallsSize: Int = 0
    /**
     * Last registration error; handleConnectionError reads it to choose between retrying, dropping
     * calls or giving up.
     */
    private var lastError: Throwable? = null
    /**
     * Error-handling counter: handleConnectionError acts only while it is 0, so only the first
     * ERROR after a reset is handled. It is reset by first-try state requests, by onRegistered and
     * when internet becomes available.
     */
    private var connectRetry: Int = 0

    private var callback: ICallback? = null
    private val registrationReceiver = RegistrationBroadcastReceiver()

    /**
     * Single mutable state object shared by every method and also used as the lock; JVM monitors
     * are reentrant, so the nested synchronized calls between these methods do not deadlock on the
     * same thread.
     */
    private val connectionState = SipConnectionState()
    /**
     * Its initial value is the live connectionState object itself, while later emissions from
     * updateConnectionState are snapshot copies.
     */
    private val stateSubject: BehaviorSubject<SipConnectionState> = BehaviorSubject.createDefault(connectionState)

    override val sipConnectionState: SipConnectionState
        get() {
            // Copies each field into a new object so that callers keep a snapshot that later
            // mutations of the shared state do not change.
            val sipState = connectionState
            return SipConnectionState().apply {
                currentState = sipState.currentState
                requestedState = sipState.requestedState
                isRegistered = sipState.isRegistered
                inProgress = sipState.inProgress
                isReconnectRequired = sipState.isReconnectRequired
                hasSipErrorCode = sipState.hasSipErrorCode
                sipErrorCode = sipState.sipErrorCode
                sipIpVersion = sipState.sipIpVersion
            }
        }
    override val connectionStateChanges: BehaviorSubject<SipConnectionState>
        get() = stateSubject
    override val connectionStatus: Int
        get() = activeCallsSize

    /**
     * Requests CONNECTED as a first try, which clears lastError and connectRetry; the enable flag
     * is forwarded as the authError argument, selecting onAuthError2 instead of onReady in
     * notifyRegistrationStarted.
     */
    override fun setSipEnabled(enable: Boolean) {
        setConnectionState(ConnectionState.CONNECTED, true, enable)
    }

    override fun reportError(error: Throwable) {
        // set error and notify the app about error
        callback?.onError(error)
        // Stored so that a later ERROR state handled by handleConnectionError inspects this error.
        lastError = error
        // report error in broadcast
        RegistrationBroadcastReceiver.notifyRegistrationFailed(context, error)
    }

    /**
     * Attaches the callback, registers the broadcast receiver with this instance as listener,
     * starts network observation if needed and then resets all state fields, call count, error and
     * retry counter to a disconnected baseline.
     */
    override fun addCallback(callback: ICallback) {
        logger.info("[SoftphoneStateManager.init]", null)
        this.callback = callback
        registrationReceiver.register(context, this)
        if (networkObserver.isDisposedOrNull()) {
            // Both conditions must hold: the statuses must match by isSameAs and have the same
            // internet availability.
            val predicate = BiPredicate<NetworkStatus, NetworkStatus> { previous, current ->
                previous.isSameAs(current!!)
            }.and { previous, current -> previous.isInternetAvailable == current.isInternetAvailable }
            networkObserver = networkRepository.observeNetworkChanges(predicate).ofType(NetworkStatus::class.java).subscribe(
                { networkStatus ->
                    logger.info("isInternetAvailable: ${networkStatus.isInternetAvailable}, isInternetValid: ${networkStatus.isInternetValid}, isWiFiConnection: ${networkStatus.isWiFiConnection}", null)

                    synchronized(connectionState) {
                        // Only a status with internet available changes the state; a lost
                        // connection is only forwarded to onRegistrationChanged below.
                        if (networkStatus.isInternetAvailable) {
                            with(connectionState) {
                                // A non-disconnected state is flagged for reconnect, so
                                // refreshConnectionState goes on through setConnectionState and
                                // notifyRegistrationStarted, which clears the flag and asks for a
                                // new registration if not registered.
                                if (currentState != ConnectionState.DISCONNECTED) {
                                    isReconnectRequired = true
                                }
                            }
                            // Clearing the error and retry counter lets handleConnectionError act
                            // again on the next failure after the network returns.
                            lastError = null
                            connectRetry = 0
                            refreshConnectionState()
                        }
                    }
                    this.callback?.onRegistrationChanged(networkStatus.isWiFiConnection, networkStatus.isInternetAvailable)
                },
                { throwable ->
                    logger.warning(throwable, "SoftphoneStateManager.startListeningNetworkChanges\$onError", null)
                }
            )
        }
        // This reset leaves sipIpVersion untouched, so the previous value is still visible in
        // snapshots.
        with(connectionState) {
            currentState = ConnectionState.DISCONNECTED
            requestedState = ConnectionState.DISCONNECTED
            isRegistered = false
            inProgress = false
            isReconnectRequired = false
            hasSipErrorCode = false
            sipErrorCode = 0
        }

        activeCallsSize = 0
        lastError = null
        connectRetry = 0
    }

    /**
     * Records the non-SIP call count and reruns the state logic, so a pending unregister can
     * proceed once both call counts reach zero.
     */
    override fun removeCallback(activeWebCallsSize: Int) {
        logger.info("App has $activeWebCallsSize active TM calls", null)
        synchronized(connectionState) {
            tmActiveCallsSize = activeWebCallsSize
            refreshConnectionState()
        }
    }

    /**
     * Tears everything down: if the state is CONNECTED or in progress, a pending error code 0 is
     * set first so notifyCallState asks the callback for onErrorCode(0) regardless of active
     * calls. Then the observer, timer and receiver are released, the state is reset and the
     * callback is dropped.
     */
    override fun connect() {
        // Releases the network listener, the receiver, the state and the callback
        with(connectionState) {
            logger.info("[SoftphoneStateManager.deinit], current state: ${currentState}, is in progress: ${inProgress}", null)
            if (currentState == ConnectionState.CONNECTED || inProgress) {
                onSipErrorCode(0)
                notifyCallState()
            }
            networkObserver?.dispose()
            connectionTimerObserver.disposeQuietly()
            registrationReceiver.unregister(context)
            registrationReceiver.listeners.remove(this@SoftphoneStateManager)
            with(connectionState) {
                currentState = ConnectionState.DISCONNECTED
                requestedState = ConnectionState.DISCONNECTED
                isRegistered = false
                inProgress = false
                isReconnectRequired = false
                hasSipErrorCode = false
                sipErrorCode = 0
            }
            callback = null
        }
    }

    override fun disconnect() {
        // First-try request for DISCONNECTED; it leads to notifyCallState, which asks the callback
        // to unregister when allowed.
        setConnectionState(ConnectionState.DISCONNECTED, true, false)
    }

    override fun onRegistrationStarted() {
        val message = "[sipConnectionState:${connectionState}, " +
                "sipActiveCallsSize:${activeCallsSize}, " +
                "tmActiveCallsSize:${tmActiveCallsSize}]"
        logger.info(message, null)
    }

    override fun onRegistered(ipVersion: SipIpVersion) {
        val message = "[sipConnectionState:${connectionState}, " +
                "sipActiveCallsSize:${activeCallsSize}, " +
                "tmActiveCallsSize:${tmActiveCallsSize}]"
        logger.info(message, null)
        // A successful registration clears the error and retry counter so the next failure starts
        // again from retry 0.
        lastError = null
        connectRetry = 0
        synchronized(connectionState) {
            with(connectionState) {
                isRegistered = true
                sipIpVersion = ipVersion
            }
            updateConnectionState(ConnectionState.CONNECTED, false)
        }
    }

    override fun onUnregistrationFailed(unregistrationFailureReason: UnregistrationFailureReason) {
        val message = "[sipConnectionState:${connectionState}, " +
                "activeCallsSize:${activeCallsSize}, " +
                "tmActiveCallsSize:${tmActiveCallsSize}]"
        logger.info(message, null)
        when (unregistrationFailureReason) {
            UnregistrationFailureReason.Common -> {
                updateConnectionState(ConnectionState.ERROR, false)
            }

            UnregistrationFailureReason.REGISTRATION_RESTORED -> {
                synchronized(connectionState) {
                    // First-try CONNECTED request followed by setting CONNECTED as current, so
                    // both requested and current states agree and listeners are notified.
                    setConnectionState(ConnectionState.CONNECTED, true, false)
                    updateConnectionState(ConnectionState.CONNECTED, false)
                }
            }
        }
    }

    override fun onCallState(activeCallsSize: Int) {
        logger.info("App has $activeCallsSize active sip calls", null)
        synchronized(connectionState) {
            this.activeCallsSize = activeCallsSize
            // Reruns the state logic so that a deferred unregister can start once calls drop to
            // zero, then adjusts the background disconnect timer.
            refreshConnectionState()
            ensureConnectionTimer(activeCallsSize)
        }
    }

    /**
     * Marks an error code as pending; notifyCallState consumes and clears it, and a pending code
     * lets unregistering proceed even while calls are active.
     */
    override fun onSipErrorCode(errorCode: Int) {
        synchronized(connectionState) {
            with(connectionState) {
                hasSipErrorCode = true
                sipErrorCode = errorCode
            }
        }
    }

    override fun onUnregistered() {
        val message = "[sipConnectionState:${connectionState}, " +
                "activeCallsSize:${activeCallsSize}, " +
                "tmActiveCallsSize:${tmActiveCallsSize}]"
        logger.info(message, null)
        synchronized(connectionState) {
            // Cleared before updating, so notifyRegistrationStarted treats the next reconnect as
            // unregistered and calls onReady.
            connectionState.isRegistered = false // set disconnect
            updateConnectionState(ConnectionState.DISCONNECTED, false)
        }
    }

    override fun onRegistrationFailed(throwable: Throwable) {
        val message = "[sipConnectionState:${connectionState}, " +
                "activeCallsSize:${activeCallsSize}, " +
                "tmActiveCallsSize:${tmActiveCallsSize}, " +
                "connectRetry:${connectRetry}]"
        logger.error(throwable, message, null)
        // Set before the state update, because updateConnectionState runs handleConnectionError in
        // the same call and reads lastError.
        lastError = throwable
        updateConnectionState(ConnectionState.ERROR, false)
    }

    /**
     * Only the SIP call count is considered. Example: 0 calls, app in background, no timer, so a
     * 5-second timer starts that calls disconnect() on the main thread; a later call or foreground
     * switch disposes it before it fires.
     */
    private fun ensureConnectionTimer(sipActiveCallsSize: Int) {
        val isAppInForeground = appStateRepository.getAppVisibility().isForeground()
        val serviceIsConnected = connectionTimerObserver.isActive()
        when {
            sipActiveCallsSize > 0 && serviceIsConnected -> {
                logger.info("Clear connection timer, because app has active calls.", null)
                connectionTimerObserver.disposeQuietly()
            }

            isAppInForeground && serviceIsConnected -> {
                logger.info("Clear connection timer, because app is in foreground mode.", null)
                connectionTimerObserver.disposeQuietly()
            }

            sipActiveCallsSize == 0 && !serviceIsConnected && !isAppInForeground -> {
                // Run timer only, if app is in the background mode
                logger.info("Setup connection timer", null)
                connectionTimerObserver = Completable
                    .timer(5L, timeUnit, Rx3Schedulers.computationScheduler())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(
                        { disconnect() },
                        { e -> logger.error(e, "Error occurred during connection timer.", null) }
                    )
            }
        }
    }

    /**
     * Reruns updateConnectionState with unchanged values, so listeners are notified again and a
     * gap between current and requested state is acted upon.
     */
    private fun refreshConnectionState() {
        synchronized(connectionState) {
            with(connectionState) { updateConnectionState(currentState, inProgress) }
        }
    }

    /**
     * Sets current state and progress, notifies the callback, then either handles an ERROR or
     * moves toward the requested state through setConnectionState. Finally it emits a snapshot,
     * which happens after any nested updates triggered from here.
     */
    private fun updateConnectionState(state: ConnectionState, isInProgress: Boolean) {
        synchronized(connectionState) {
            with(connectionState) {
                inProgress = isInProgress
                currentState = state
                // Reaching DISCONNECTED satisfies a pending reconnect, so the flag is dropped and
                // no new registration is forced.
                if (isReconnectRequired && currentState == ConnectionState.DISCONNECTED) {
                    isReconnectRequired = false
                }
            }
            logger.info("$connectionState, retry #$connectRetry", null)
            callback?.onSipStateChanged(connectionState)
            connectionState.run {
                when {
                    currentState == ConnectionState.ERROR -> {
                        handleConnectionError()
                    }

                    currentState != requestedState || isReconnectRequired -> {
                        setConnectionState(requestedState, false, false)
                    }
                }
            }
            stateSubject.onNext(sipConnectionState)
        }
    }

    /**
     * A first try resets lastError and connectRetry. While a registration or unregistration is in
     * progress, only a non-CONNECTED request with an active callback is applied at once as the
     * current state; otherwise, if the state differs or a reconnect is needed, CONNECTED leads to
     * notifyRegistrationStarted and every other target leads to notifyCallState.
     */
    private fun setConnectionState(targetState: ConnectionState, fisrtTry: Boolean, authError: Boolean) {
        synchronized(connectionState) {
            if (fisrtTry) {
                lastError = null
                connectRetry = 0
            }
            connectionState.requestedState = targetState
            logger.info(connectionState.toString(), null)
            with(connectionState) {
                if (inProgress) {
                    // If it's currently checking
                    if (requestedState != ConnectionState.CONNECTED && callback?.isActive() == true) {
                        updateConnectionState(connectionState.requestedState, false)
                    }
                } else if (currentState != requestedState || isReconnectRequired) {
                    // notify only to change state
                    when (requestedState) {
                        ConnectionState.DISCONNECTED -> {
                            notifyCallState()
                        }

                        ConnectionState.CONNECTED -> {
                            notifyRegistrationStarted(authError)
                        }

                        else -> {
                            notifyCallState()
                        }
                    }
                }
            }
        }
    }

    /**
     * For CONNECTED or ERROR it asks the callback to unregister through onErrorCode, but only with
     * a pending error code or no calls of either kind. Example: 0 SIP calls and 2 other calls with
     * no pending code means nothing happens until removeCallback reports 0. For DISCONNECTED it
     * either reports code 0 while in progress or applies the requested state.
     */
    private fun notifyCallState() {
        synchronized(connectionState) {
            when (connectionState.currentState) {
                ConnectionState.CONNECTED, ConnectionState.ERROR -> {
                    // unregister only when an error code is pending or no calls are active
                    if (connectionState.hasSipErrorCode || maxOf(activeCallsSize, tmActiveCallsSize) == 0) {
                        // The pending code is consumed before the callback runs, so each code is
                        // passed on only once; with no pending code the value is 0.
                        val errorCode = connectionState.sipErrorCode
                        connectionState.hasSipErrorCode = false
                        connectionState.sipErrorCode = 0
                        callback?.let {
                            connectionState.inProgress = true
                            it.onSipStateChanged(connectionState)
                            it.onErrorCode(errorCode)
                        }
                    }
                }

                ConnectionState.DISCONNECTED -> {
                    with(connectionState) {
                        when {
                            inProgress -> callback?.onErrorCode(0)
                            else -> updateConnectionState(requestedState, false)
                        }
                    }
                }
            }
        }
    }

    /**
     * With a pending reconnect the flag is cleared and, only if not registered, onReady is called.
     * Otherwise registration starts only when not already CONNECTED and internet is available,
     * calling onAuthError2 for an auth error and onReady otherwise.
     */
    private fun notifyRegistrationStarted(isAuthError: Boolean) {
        synchronized(connectionState) {
            with(connectionState) {
                when {
                    isReconnectRequired -> {
                        isReconnectRequired = false
                        callback?.let {
                            if (callback != null && !isRegistered) {
                                inProgress = true
                                callback?.onSipStateChanged(connectionState)
                                callback?.onReady()
                            }
                        }
                    }

                    currentState != ConnectionState.CONNECTED && networkRepository.networkStatus.isInternetAvailable -> {
                        callback?.let {
                            logger.debug("Callback isn't null. Send notify registration started.", null)
                            connectionState.inProgress = true
                            RegistrationBroadcastReceiver.notifyRegistrationStarted(context)
                            it.onSipStateChanged(connectionState)
                            if (isAuthError) {
                                it.onAuthError2()
                            } else {
                                it.onReady()
                            }
                        } ?: logger.debug("Callback is null. Can't send notify registration.", null)
                    }
                }
            }
        }
    }

    /**
     * The postfix increment means only the first call after a reset enters the branch; later calls
     * only raise the counter, so there is at most one automatic retry per reset.
     */
    private fun handleConnectionError() {
        when (connectRetry++) {
            0 -> {
                val error = lastError
                connectionState.run {
                    when {
                        // A server error with code 503 while registered asks the callback to drop
                        // calls via setCallFlags instead of retrying here.
                        isRegistered &&
                                (error as? RestApiUnexpectedResponse.ServerError)?.code == 503 -> {
                            // if connection was established and we get error code 503
                            // we have to drop all calls and reregister
                            logger.info("drop calls and reregister on dns error", null)
                            callback?.setCallFlags(0, true, true)
                        }

                        error != null && error !is RestApiUnexpectedResponse.NetworkError -> {
                            when {
                                // Unauthorized or access-denied errors end handling without any
                                // retry.
                                error.isUnauthorized() || error.isAccessDenied() -> {
                                    // no retry on auth errors
                                }

                                // A registration error with this exact code leads to
                                // onDisconnected and no retry.
                                error is SipRegistrationException.RegistrationError && error.errorCode == 16772835 -> {
                                    callback?.onDisconnected()
                                }

                                else -> {
                                    // Other non-network errors call onConnected and then retry
                                    // toward the requested state without resetting the counter.
                                    callback?.onConnected()
                                    setConnectionState(requestedState, false, false)
                                }
                            }
                        }

                        else -> {
                            // just retry in other cases
                            setConnectionState(requestedState, false, false)
                        }
                    }
                }
            }
        }
    }

    private companion object {
        /**
         * Unit of the 5-unit delay in ensureConnectionTimer, giving a 5-second delay.
         */
        val timeUnit: TimeUnit = TimeUnit.SECONDS
    }
}

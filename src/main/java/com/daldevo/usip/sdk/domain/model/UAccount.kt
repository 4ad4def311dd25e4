/*
 * Wraps the library's SIP account so that register and unregister suspend until the registrar
 * answers, and passes library callbacks to the account, out-of-dialog and call event handlers.
 * Before each request, newPendingRegistration installs a deferred under the object's lock.
 * onRegState then records the result and completes that deferred, and an earlier waiter that was
 * replaced is completed from the newer one's result.
 */
package com.daldevo.usip.sdk.domain.model

import com.daldevo.usip.sdk.domain.events.account.AccountEventHandler
import com.daldevo.usip.sdk.domain.events.account.AccountEventType
import com.daldevo.usip.sdk.domain.events.account.OutOfDialogEventHandler
import com.daldevo.usip.sdk.domain.events.call.CallEventHandler
import com.daldevo.usip.sdk.domain.events.call.CallEventType
import com.daldevo.usip.sdk.utils.ResponseResult
import com.daldevo.usip.sdk.utils.ResponseResultType
import com.daldevo.usip.sdk.utils.log.SipLogger
import com.daldevo.usip.sdk.utils.log.ULogType
import kotlinx.coroutines.CompletableDeferred
import org.pjsip.pjsua2.Account
import org.pjsip.pjsua2.AccountConfig
import org.pjsip.pjsua2.OnIncomingCallParam
import org.pjsip.pjsua2.OnInstantMessageParam
import org.pjsip.pjsua2.OnRegStartedParam
import org.pjsip.pjsua2.OnRegStateParam
import org.pjsip.pjsua2.OnSendRequestParam

/**
 * The SIP account of the SDK: registers with [config] and hands the library's account callbacks
 * to the event handlers.
 */
class UAccount(
    val config: UAccountConfig,
    private val accountEventHandler: AccountEventHandler,
    private val outOfDialogEventHandler: OutOfDialogEventHandler,
    private val callEventHandler: CallEventHandler,
    private val logger: SipLogger
) : Account() {
    val accountConfig: UAccountConfig
        get() = config

    /** The account exists in the library (create was called). */
    @Volatile
    var created = false
        /**
         * Only create below sets it, and only after super.create returns without throwing.
         */
        private set

    /**
     * unregister clears it after the answer arrives, whether that answer is a success or a
     * failure.
     */
    @Volatile
    var isRegistered = false

    /** False while the transports change; calls and requests wait for it. */
    @Volatile
    var isAvailable = true

    @Volatile
    var ipChangeInProgress = false

    /** Outcome of the last REGISTER, null before the first answer. */
    @Volatile
    var regResult: ResponseResult? = null
        /**
         * Set by onRegState before the pending deferred completes, so the chained completion in
         * newPendingRegistration reads the new value.
         */
        private set

    @Volatile
    private var pendingRegistration: CompletableDeferred<ResponseResult>? = null

    override fun create(cfg: AccountConfig) {
        super.create(cfg)
        created = true
    }

    private fun newPendingRegistration(): CompletableDeferred<ResponseResult> {
        val pending = CompletableDeferred<ResponseResult>()
        // The swap happens under the lock that onRegState also uses to take and clear the field,
        // so each deferred is seen by one side only.
        val previous = synchronized(this) { pendingRegistration.also { pendingRegistration = pending } }
        // Example: register runs twice before any answer, so deferred A is replaced by B.
        // onRegState completes B, and B's handler completes A with regResult, so both callers get
        // the same result. If B ends while regResult is still null, A is left waiting.
        previous?.let { prev -> pending.invokeOnCompletion { regResult?.let { prev.complete(it) } } }
        return pending
    }

    /** Creates the account (or renews its registration) and waits for the registrar's answer. */
    suspend fun register(): ResponseResult {
        // Installed before the request goes out, so a callback that arrives at once still finds
        // it.
        val pending = newPendingRegistration()
        if (!created) {
            config.prepareConfig()
            create(config)
        } else {
            setRegistration(true)
        }
        // Suspends until the next onRegState; if no answer comes, the caller stays suspended.
        return pending.await()
    }

    /** Sends an un-REGISTER and waits for its answer. */
    suspend fun unregister(): ResponseResult {
        val pending = newPendingRegistration()
        setRegistration(false)
        return pending.await().also { isRegistered = false }
    }

    override fun onRegStarted(prm: OnRegStartedParam) {
        logger.d(ULogType.SdkFeature.AccountRegistration, "Registration started, renew=${prm.renew}")
        accountEventHandler.onAccountEvent(AccountEventType.REGISTRATION_STARTED_EVENT, prm)
    }

    override fun onRegState(prm: OnRegStateParam) {
        // Integer division keeps the class digit: 200 and 202 give 2 and count as success, while
        // 401 gives 4 and counts as failure.
        val result = ResponseResult(
            type = if (prm.code / 100 == 2) ResponseResultType.SUCCESSFUL else ResponseResultType.FAILURE,
            statusCode = prm.code,
            reason = prm.reason,
            details = prm.rdata.wholeMsg,
        )
        regResult = result
        logger.d(ULogType.SdkFeature.AccountRegistration, "Registration state ${prm.code} ${prm.reason}, expires ${prm.expiration}")
        accountEventHandler.onAccountEvent(AccountEventType.REGISTRATION_STATE_EVENT, prm)
        // Take and clear in one step so a later answer with no new request finds null and
        // completes nothing.
        val pending = synchronized(this) { pendingRegistration.also { pendingRegistration = null } }
        pending?.complete(result)
    }

    override fun onIncomingCall(prm: OnIncomingCallParam) {
        callEventHandler.handleCallEvent(CallEventType.INCOMING_CALL, prm)
    }

    override fun onInstantMessage(prm: OnInstantMessageParam) {
        callEventHandler.handleCallEvent(CallEventType.CALL_RX_MESSAGE, prm)
    }

    override fun onSendRequest(prm: OnSendRequestParam) {
        // The request's token travels as the request id, letting the handler match the answer to
        // its request.
        outOfDialogEventHandler.onOutOfDialogEvent(OnOutOfDialogResponseParam(prm.token, prm.e))
    }
}

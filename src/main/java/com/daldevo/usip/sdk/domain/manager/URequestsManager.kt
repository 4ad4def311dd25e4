/*
 * Sends out-of-dialog SIP requests through the stored account and routes each asynchronous
 * response back to its caller by a numeric token. sendRequest registers the listener under a fresh
 * token, fills pjsua2 transaction options, sends, and then schedules a timeout job. handleResponse
 * and the timeout job both remove the token from the shared concurrent map, so whichever runs
 * first gets the listener and the other finds nothing. Native pjsua2 objects built along the way
 * are deleted explicitly once used.
 */
package com.daldevo.usip.sdk.domain.manager

import com.daldevo.usip.sdk.data.datasource.storage.AccountStorage
import com.daldevo.usip.sdk.domain.exception.USipException
import com.daldevo.usip.sdk.domain.model.URequest
import com.daldevo.usip.sdk.domain.model.UResponse
import com.daldevo.usip.sdk.domain.requests.ExecutorResponseListener
import com.daldevo.usip.sdk.domain.requests.ResponseListener
import com.daldevo.usip.sdk.utils.extensions.launchDelayed
import com.daldevo.usip.sdk.utils.extensions.toSipHeader
import com.daldevo.usip.sdk.utils.extensions.use
import com.daldevo.usip.sdk.utils.log.SipLogger
import com.daldevo.usip.sdk.utils.log.ULogType
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.atomic.AtomicInteger
import javax.inject.Singleton
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.CoroutineName
import kotlinx.coroutines.CoroutineScope
import org.pjsip.pjsua2.AccountRegConfig
import org.pjsip.pjsua2.AccountSendOutOfDialogRequestParam
import org.pjsip.pjsua2.SipEvent
import org.pjsip.pjsua2.SipHeader
import org.pjsip.pjsua2.SipHeaderVector
import org.pjsip.pjsua2.SipTxOption

@Singleton
class URequestsManager(
    ioDispatcher: CoroutineDispatcher,
    val accountStorage: AccountStorage,
    val timeout: Long,
    val logger: SipLogger
) : RequestsManager, ResponsesManager {

    private val scope = CoroutineScope(
        ioDispatcher + CoroutineName("requests_timeout") + CoroutineExceptionHandler { _, throwable ->
            logger.warning(ULogType.SdkFeature.Requests, "Request timeout job failed: ${throwable.message}")
        }
    )
    /**
     * Pending listeners keyed by token; an entry lives only from registration until a response,
     * the timeout or a send failure removes it.
     */
    private val listeners = ConcurrentHashMap<String, ResponseListener>()
    /**
     * Tokens are consecutive integers rendered as strings ("0", "1", "2"...); the atomic counter
     * keeps them unique across threads.
     */
    private val tokenCounter = AtomicInteger()

    override fun sendRequest(request: URequest, listener: ExecutorResponseListener) {
        val account = accountStorage.account
        if (account != null) {
            // The listener is registered before sending, so a response delivered during
            // sendOutOfDialogRequest already finds it.
            val token = tokenCounter.getAndIncrement().toString()
            listeners[token] = listener
            val param = AccountSendOutOfDialogRequestParam()
            try {
                // The target URI is the registrar URI of the account's registration config; use
                // deletes the option and config wrappers after their blocks.
                param.txOption.use(SipTxOption::delete) { option ->
                    option.targetUri = account.accountConfig.regConfig.use(AccountRegConfig::delete) { config -> config.registrarUri }
                    val headers = request.headers.mapNotNull { it.toSipHeader() }
                    option.headers.use(SipHeaderVector::delete) { pj -> headers.forEach(pj::add) }
                    // The converted headers are deleted once the vector block has finished with
                    // them.
                    headers.forEach(SipHeader::delete)
                    option.contentType = request.contentType.value
                    option.msgBody = request.body
                }
                param.method = request.method.name
                param.token = token
                logger.debug(ULogType.SdkFeature.Requests, "Sending request by token: $token")
                account.sendOutOfDialogRequest(param)
            } catch (e: Exception) {
                // A request that could not be sent is dropped from the map and fails its listener
                // at once; the exception still reaches the caller.
                listeners.remove(token)?.onError(e)
                throw e
            } finally {
                // The param is deleted whether sending succeeded or threw.
                param.delete()
            }
            // Fails the request if no response arrives within the timeout.
            scope.launchDelayed(timeout) {
                (listeners.remove(token) as? ExecutorResponseListener)
                    ?.onError(USipException.SdkCore("Request timed out. Token: $token."))
            }
        } else {
            // Without an account nothing is registered or scheduled; the listener fails
            // synchronously.
            listener.onError(USipException.SdkCore("Trying to send request while there is no account! Probably USipSdk is not initialized yet."))
        }
    }

    override fun handleResponse(token: String, event: SipEvent) {
        // Removing rather than reading means a duplicate response or the later timeout job finds
        // no listener and does nothing.
        val listener = listeners.remove(token)
        if (listener != null) {
            logger.debug(ULogType.SdkFeature.Requests, "Handled response by token: $token.")
            val body = event.body
            val transaction = body.tsxState
            val message = transaction.tsx
            listener.onSuccess(UResponse(message.statusCode, message.statusText))
            // Native event objects are deleted innermost first, only after the listener has been
            // notified.
            message.delete()
            transaction.delete()
            body.delete()
        } else {
            // Reached, for example, when the response comes after the timeout already removed the
            // token.
            logger.warning(ULogType.SdkFeature.Requests, "Handled response without listener. Token: $token.")
        }
    }

}

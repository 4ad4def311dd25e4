/*
 * Acts as an RxJava Function whose mapping is chosen by caseId, with captured as the fixed input
 * and o as the stream value. Cases 0 to 4 reshape messaging and call data. Case 5 and above log a
 * Throwable from a worker and turn it into a WorkManager Result. The worker branches differ in
 * when they fail and when they retry, so the caseId decides whether WorkManager runs the work
 * again.
 */
package net.evvotec.sip.data.datasource.db

import android.util.Pair

import androidx.work.ListenableWorker
import androidx.work.impl.WorkManagerImpl

import io.reactivex.rxjava3.functions.Function
import io.reactivex.rxjava3.internal.operators.single.SingleMap
import io.reactivex.rxjava3.internal.operators.single.SingleOnErrorReturn

import java.util.ArrayList
import java.util.Collections
import java.util.Optional

import net.evvotec.sip.data.model.messaging.db.MessageEntry
import net.evvotec.sip.data.model.messaging.db.MessageStatus
import net.evvotec.sip.data.model.messaging.db.MessageStatusEntry
import net.evvotec.sip.domain.model.messaging.Message
import net.evvotec.sip.domain.model.messaging.MessageReactionUpdate
import net.evvotec.sip.domain.model.rest.RestApiUnexpectedResponse
import net.evvotec.sip.service.CallState
import net.evvotec.sip.ui.model.CallStateAdapter
import net.evvotec.sip.ui.model.UiMergedCall
import net.evvotec.sip.ui.service.messaging.FastReplyWorker
import net.evvotec.sip.ui.service.messaging.ResendMessagesWorker
import net.evvotec.sip.workers.AgentKeepAliveWorker
import net.evvotec.sip.workers.FcmRegistrationWorker
import net.evvotec.sip.workers.LogsUploadWorker
import net.evvotec.sip.workers.SendCallRatingWorker
import net.evvotec.sipdata.utils.log.ILogger

class MessagingDbFunction(
    val captured: Any?,
    val caseId: Int
) : Function<Any, Any> {
    override fun apply(o: Any): Any {
        when (caseId) {
            0 -> {
                val pair = captured as List<MessageReactionUpdate>
                val map = o as List<*>
                val objectList = ArrayList<String>()
                // Returns the message ids of the captured reactions in their order, keeping
                // duplicates.
                for (reaction in pair) {
                    objectList.add(reaction.messageId)
                }
                return objectList
            }

            1 -> {
                val messageStatusEntry = captured as MessageStatusEntry
                val messageEntry = (o as Optional<*>).orElse(null) as MessageEntry?
                var integer: Int? = null
                // A value is set only for a DISPLAYED status from another party with an existing
                // message. A status timestamp of 500 against a message at 400 gives Int.MIN_VALUE,
                // and 300 against 400 gives -1. Every other case pairs the jid with null.
                if (!messageStatusEntry.isOwn && messageStatusEntry.status == MessageStatus.DISPLAYED && messageEntry != null) {
                    val i = messageStatusEntry.timestamp
                    val i2 = messageEntry.timestamp
                    integer = if (i >= i2) Int.MIN_VALUE else -1
                }
                return Pair(messageStatusEntry.chatJid, integer)
            }

            2 -> {
                val sortOrder = captured as String
                val list = o as MutableList<*>
                // Reverses the list in place only for this exact string; any other spelling or
                // case leaves it untouched. The same list object is returned either way.
                if (sortOrder == "status_timestamp ASC") {
                    Collections.reverse(list)
                }
                return list
            }

            3 -> {
                val message = captured as Message
                val th = o as Throwable
                // Returns the captured message for any error, so the stream continues with it
                // instead of failing.
                return message
            }

            4 -> {
                val uiMergedCall = captured as UiMergedCall
                val callState = o as CallState
                val sipAddress: String =
                    if (callState.address == null) "" else callState.address
                val singleFlatMap = uiMergedCall.contactLookup.searchByNumber(sipAddress, null)
                val callStateAdapter = CallStateAdapter(callState, 0)
                val flatMap = SingleMap(singleFlatMap, callStateAdapter)
                // Returns a Single rather than a plain value, so this branch fits flatMap. A
                // failed lookup becomes a value through CallStateAdapter(callState, 1) instead of
                // an error.
                return SingleOnErrorReturn(
                    flatMap,
                    CallStateAdapter(callState, 1),
                    null
                )
            }

            5 -> {
                val fastReplyWorker = captured as FastReplyWorker
                val th2 = o as Throwable
                val logger2 = fastReplyWorker.loggerLazy.value as ILogger
                logger2.error(
                    th2,
                    "Exception occurred while sending message reply. Enqueue ResendMessagesWorker.",
                    null
                )
                // ResendMessagesWorker is scheduled before failure is returned, so resending is
                // handed to that worker while this one does not retry.
                val workManagerImplF =
                    WorkManagerImpl.getInstance(fastReplyWorker.applicationContext)
                ResendMessagesWorker.Companion.scheduleResend(workManagerImplF)
                return ListenableWorker.Result.failure()
            }

            6 -> {
                val agentKeepAliveWorker = captured as AgentKeepAliveWorker
                val th3 = o as Throwable
                val logger3 = agentKeepAliveWorker.loggerLazy.value as ILogger
                logger3.error(
                    th3,
                    "Exception on setAgentKeepAlive in AgentKeepAliveWorker.",
                    null
                )
                // SecurityException and IllegalStateException end the work with Failure. Any other
                // error returns Retry, so WorkManager runs it again.
                return if (th3 is SecurityException || th3 is IllegalStateException) ListenableWorker.Result.Failure() else ListenableWorker.Result.Retry()
            }

            7 -> {
                val fcmRegistrationWorker = captured as FcmRegistrationWorker
                val th4 = o as Throwable
                fcmRegistrationWorker.logger.error(
                    th4,
                    "Exception occurred while sending message reply.",
                    null
                )
                // Every error ends the work as failure, and no retry is requested.
                return ListenableWorker.Result.failure()
            }

            8 -> {
                val logsUploadWorker = captured as LogsUploadWorker
                val th5 = o as Throwable
                val logger5 = logsUploadWorker.loggerLazy.value as ILogger
                logger5.error(th5, "Error sending logs", null)
                // Uses the same split as the keep-alive branch: SecurityException or
                // IllegalStateException fail, and everything else retries.
                return if (th5 is SecurityException || th5 is IllegalStateException) ListenableWorker.Result.Failure() else ListenableWorker.Result.Retry()
            }

            else -> {
                val sendCallRatingWorker = captured as SendCallRatingWorker
                val th6 = o as Throwable
                val logger6: ILogger
                val result: ListenableWorker.Result
                // A ServerError response stops the work with Failure. Any other exception returns
                // Retry.
                if (th6 is RestApiUnexpectedResponse.ServerError) {
                    logger6 = sendCallRatingWorker.loggerLazy.value as ILogger
                    logger6.error(
                        th6,
                        "Server error occurred while sending call rating, stop worker",
                        null
                    )
                    result = ListenableWorker.Result.Failure()
                } else {
                    logger6 = sendCallRatingWorker.loggerLazy.value as ILogger
                    logger6.error(
                        th6,
                        "Exception occurred while sending call rating, retry",
                        null
                    )
                    result = ListenableWorker.Result.Retry()
                }
                return result
            }
        }
    }
}

/*
 * Supplies one RxJava mapping function whose behaviour is chosen by caseIndex, so a single class
 * serves several stream steps. Each branch casts the captured sources and the upstream item to
 * fixed types, so a caller must pair each index with matching arguments or a ClassCastException is
 * thrown when the item arrives. Branches 0 and 2 turn the item into a Completable that runs a
 * DbActionDispatcher. Branch 1 writes or deletes a status and then passes its pair on. The last
 * two branches map an error into a Completable or a worker result.
 */
package net.evvotec.sip.data.datasource.db

import androidx.work.ListenableWorker

import io.reactivex.rxjava3.core.Completable
import io.reactivex.rxjava3.functions.Function
import io.reactivex.rxjava3.internal.operators.completable.CompletableFromAction

import java.util.Collections
import java.util.Optional

import android.util.Pair

import net.evvotec.sip.data.datasource.xmpp.gateways.MultiUserChatGateway
import net.evvotec.sip.data.model.messaging.db.ChatHistoryEntry
import net.evvotec.sip.data.model.messaging.db.MessageStatus
import net.evvotec.sip.data.model.messaging.db.MessageStatusEntry
import net.evvotec.sip.data.model.messaging.db.UploadFileRecordEntry
import net.evvotec.sip.domain.model.messaging.exceptions.ChatNotFoundException
import net.evvotec.sip.workers.CountryCodeChangeProcessingWorker

/**
 * caseIndex picks the branch. source1 and source2 are values captured up front, and input is the
 * upstream item.
 */
class DbChainedFunction(
    val caseIndex: Int,
    val source1: Any?,
    val source2: Any?
) : Function<Any, Any> {
    /**
     * Every index other than 0 to 3, negatives included, falls to the else branch and is treated
     * as a worker failure.
     */
    override fun apply(input: Any) : Any = when(caseIndex) {
        0 -> {
            CompletableFromAction(
                DbActionDispatcher(1, source1 as DataManagerMessages, source2 as UploadFileRecordEntry, input as Optional<*>))
        }
        1 -> {
            val dataManager = source1 as DataManagerMessages
            val statusEntry = source2 as MessageStatusEntry

            val pair = input as Pair<*, *>
            val status = statusEntry.status
            // Statuses other than DISPLAYED and SENT are inserted as a one-item list. DISPLAYED or
            // SENT instead runs ChatDeleteAction case 1 with the server message id.
            val completable = if ((status != MessageStatus.DISPLAYED) && (status != MessageStatus.SENT)) {
                dataManager.insertMessageStatuses(Collections.singletonList(statusEntry))
            } else {
                CompletableFromAction(ChatDeleteAction(1, statusEntry.serverMessageId, dataManager))
            }
            // The pair is emitted unchanged only after the completable finishes; if the
            // completable fails, the error goes downstream in place of the pair.
            completable.toSingleDefault(pair)
        }
        2 -> CompletableFromAction(
            DbActionDispatcher(
                3,
                source1 as ChatHistoryEntry,
                input as Optional<*>,
                source2 as Set<*>
            )
        )
        3 -> {
            val gateway = source1 as MultiUserChatGateway
            val chatJid = source2 as String
            val error = input as Throwable
            // A missing chat is not passed on as an error: the chat is also removed through
            // mucWrapper, any exception from that removal is ignored, and the stream completes.
            // All other errors pass through unchanged.
            if(error is ChatNotFoundException) {
                try {
                    gateway.mucWrapper.removeChat(chatJid)
                } catch (_: Exception) {
                    //ignoring
                }
                Completable.complete()
            } else {
                Completable.error(error)
            }
        }
        else -> {
            val countryCode = source2 as String
            val worker = source1 as CountryCodeChangeProcessingWorker
            val throwable = input as Throwable
            // Logs the failure with the country code and yields a Failure result rather than an
            // error, so the stream still ends with a value.
            worker.logger.error(throwable,  "Processing Country Code change failed, countryCode:$countryCode", null)
            ListenableWorker.Result.Failure()
        }
    }
}

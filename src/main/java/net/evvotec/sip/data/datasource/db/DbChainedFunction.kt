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
 * caseIndex picks the branch. source1 and source2 are values captured up front, and p0 is the
 * upstream item.
 */
class DbChainedFunction(
    val caseIndex: Int,
    val source1: Any?,
    val source2: Any?
) : Function<Any, Any> {
    override fun apply(p0: Any) : Any = when(caseIndex) {
        0 -> {
            CompletableFromAction(
                DbActionDispatcher(1, source1 as DataManagerMessages, source2 as UploadFileRecordEntry, p0 as Optional<*>))
        }
        1 -> {
            val source1 = source1 as DataManagerMessages
            val source2 = source2 as MessageStatusEntry

            val p0 = p0 as Pair<*, *>
            val status = source2.status
            // Statuses other than DISPLAYED or SENT are deleted directly. Those two go through
            // ChatDeleteAction by entry id instead.
            val completable = if ((status != MessageStatus.DISPLAYED) && (status != MessageStatus.SENT)) {
                source1.insertMessageStatuses(Collections.singletonList(source2))
            } else {
                CompletableFromAction(ChatDeleteAction(1, source2.serverMessageId, source1))
            }
            // The incoming pair is emitted again once the completable finishes, so downstream
            // still receives it.
            completable.toSingleDefault(p0)
        }
        2 -> CompletableFromAction(
            DbActionDispatcher(
                3,
                source1 as ChatHistoryEntry,
                p0 as Optional<*>,
                source2 as Set<*>
            )
        )
        3 -> {
            val gateway = source1 as MultiUserChatGateway
            val extra = source2 as String
            val result = p0 as Throwable
            // A missing chat counts as success. Removing the room is best-effort, and its failure
            // is swallowed so it cannot turn the completion into an error. Other errors propagate.
            if(result is ChatNotFoundException) {
                try {
                    gateway.mucWrapper.removeChat(extra)
                } catch (_: Exception) {
                    //ignoring
                }
                Completable.complete()
            } else {
                Completable.error(result)
            }
        }
        else -> {
            val countries = source2 as String
            val source1 = source1 as CountryCodeChangeProcessingWorker
            val throwable = p0 as Throwable
            source1.logger.error(throwable,  "Processing Country Code change failed, countryCode:$countries", null)
            // The failure is logged and reported as a worker Failure rather than rethrown.
            ListenableWorker.Result.Failure()
        }
    }
}

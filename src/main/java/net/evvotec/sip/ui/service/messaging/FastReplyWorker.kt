/*
 * Reads the reply fields from the worker's input data into a ReplyMessage and sends it through the
 * fast reply interactor. The work always ends with a success result. If the input is incomplete or
 * the send fails, the worker logs the error and schedules a resend instead of failing.
 */
package net.evvotec.sip.ui.service.messaging

import android.content.Context
import androidx.work.WorkManager
import androidx.work.WorkerParameters
import androidx.work.rxjava3.RxWorker
import io.reactivex.rxjava3.core.Single
import net.evvotec.sip.domain.analytics.WorkerAnalyticsHelper
import net.evvotec.sip.domain.interactors.messaging.IFastReplyInteractor
import net.evvotec.sip.domain.model.messaging.MessageSubType
import net.evvotec.sip.domain.model.messaging.ReplyMessage
import net.evvotec.sipdata.utils.log.AppFeature
import net.evvotec.sipdata.utils.log.AppSoftwareLevel
import net.evvotec.sipdata.utils.log.ILogger
import net.evvotec.sipdata.utils.log.lazyLogger

/**
 * Sends the reply typed into a message notification. The reply travels in the input data; a
 * failed send is handed to ResendMessagesWorker.
 */
class FastReplyWorker(
    appContext: Context,
    workerParams: WorkerParameters,
    private val fastReplyInteractor: IFastReplyInteractor,
    private val workerAnalytics: WorkerAnalyticsHelper,
) : RxWorker(appContext, workerParams) {

    /**
     * The logger is made lazily, on first use.
     */
    val loggerLazy: Lazy<ILogger> = lazyLogger(this, AppSoftwareLevel.Service, AppFeature.User.Messaging)
    val logger: ILogger get() = loggerLazy.value

    override fun createWork(): Single<Result> {
        // The analytics action is sent on every run, before any input is read, so it is recorded
        // even when the run fails.
        workerAnalytics.sendWorkerAction("FastReplyWorker")
        // fromCallable reads the input only on subscription, so an IllegalArgumentException for a
        // missing field becomes an error of the Single. Like a failed send, it then reaches
        // onErrorReturn and the resend.
        return Single.fromCallable { readReplyMessage() }
            .flatMapCompletable(fastReplyInteractor::sendReply)
            .doOnComplete { logger.debug("Sending fast reply successfully completed.", null) }
            .toSingleDefault<Result>(Result.success())
            .onErrorReturn {
                logger.error(it, "Exception occurred while sending message reply. Enqueue ResendMessagesWorker.", null)
                // The resend is scheduled before returning, so it is queued however this run ends.
                ResendMessagesWorker.scheduleResend(WorkManager.getInstance(applicationContext))
                // The run reports success rather than failure or retry, so WorkManager does not
                // repeat this work; the resend worker takes over.
                Result.success()
            }
    }

    private fun readReplyMessage(): ReplyMessage {
        val data = inputData
        val chatJid = data.getString("chatJid")
            ?: throw IllegalArgumentException("Reply message does not contain chat jid")
        // A missing timestamp reads as 0.
        val timestamp = data.getLong("timestamp", 0L)
        val userJid = data.getString("userJid")
            ?: throw IllegalArgumentException("Reply message does not contain user jid")
        val messageText = data.getString("replyText")
            ?: throw IllegalArgumentException("Reply message does not contain text")
        // The flags are stored as bytes: any nonzero byte means true, and a missing key means
        // false.
        val isIncoming = data.getByte("isIncoming", 0) != 0.toByte()
        val isGroupChat = data.getByte("isGroupChat", 0) != 0.toByte()
        // The stored int is an index into MessageSubType.values(); a missing key gives the first
        // constant. An index outside the values throws, and that error also ends in the resend
        // path.
        val messageSubType = MessageSubType.values()[data.getInt("messageSubType", 0)]
        val repliedMessageId = data.getString("repliedMessageId")
            ?: throw IllegalArgumentException("Reply message does not contain original message id")
        return ReplyMessage(chatJid, timestamp, userJid, messageText, isIncoming, isGroupChat, messageSubType, repliedMessageId)
    }
}

package net.evvotec.sip.ui.service.messaging

import android.content.Context
import androidx.work.WorkerParameters
import androidx.work.rxjava3.RxWorker
import com.google.firebase.crashlytics.internal.common.DispatchingCallable
import io.reactivex.rxjava3.core.Single
import net.evvotec.sip.data.datasource.db.MessagingDbFunction
import net.evvotec.sip.data.datasource.xmpp.gateways.GatewayDispatchAction
import net.evvotec.sip.domain.analytics.WorkerAnalyticsHelper
import net.evvotec.sip.domain.interactors.messaging.IFastReplyInteractor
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

    val loggerLazy: Lazy<ILogger> = lazyLogger(this, AppSoftwareLevel.Service, AppFeature.User.Messaging)
    val logger: ILogger get() = loggerLazy.value

    override fun createWork(): Single<Result> {
        workerAnalytics.sendWorkerAction("FastReplyWorker")
        return Single.fromCallable(DispatchingCallable(this, 19))
            .map { it as ReplyMessage }
            .flatMapCompletable(fastReplyInteractor::sendReply)
            .doOnComplete(GatewayDispatchAction(this, 15))
            .toSingleDefault<Result>(Result.success())
            .onErrorReturn { MessagingDbFunction(this, 5).apply(it) as Result }
    }
}

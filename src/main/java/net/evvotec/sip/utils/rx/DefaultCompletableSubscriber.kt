package net.evvotec.sip.utils.rx

import net.evvotec.sipdata.utils.log.ILogger
import rx.CompletableSubscriber
import rx.Subscription

/**
 * The RxJava 1 form of DefaultCompletableObserver: both outcomes are only logged.
 */
open class DefaultCompletableSubscriber(private val logger: ILogger?) : CompletableSubscriber {

    override fun onSubscribe(d: Subscription) {}

    override fun onCompleted() {
        logger?.log("onCompleted", null)
    }

    override fun onError(e: Throwable) {
        logger?.logError(e, null, null)
    }
}

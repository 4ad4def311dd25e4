/*
 * RxJava 1 subscribe callback that logs the start and stores the returned timestamp in the shared
 * LongRef, which the finish logging later reads.
 */
package net.evvotec.sip.utils.log

import kotlin.jvm.internal.Ref
import net.evvotec.sipdata.utils.log.AppFeature
import rx.Subscription

internal class LogCompletableRxJava1SubscribeFunction(
    private val startTime: Ref.LongRef,
    private val logHelper: LogHelper,
    private val text: String,
    private val feature: AppFeature?
) : (Subscription?) -> Unit {
    override fun invoke(subscription: Subscription?) {
        startTime.element = logHelper.logStarted(text, feature)
    }
}

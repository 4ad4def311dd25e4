/*
 * RxJava 3 subscribe consumer that logs the start when a subscription is made. It stores the
 * millisecond timestamp in the shared LongRef, and the finish logging subtracts that from the
 * current time.
 */
package net.evvotec.sip.utils.log

import io.reactivex.rxjava3.disposables.Disposable
import io.reactivex.rxjava3.functions.Consumer
import kotlin.jvm.internal.Ref
import net.evvotec.sipdata.utils.log.AppFeature

internal class LogCompletableStartConsumer(
    private val startTime: Ref.LongRef,
    private val helper: LogHelper,
    private val text: String,
    private val feature: AppFeature?
) : Consumer<Disposable> {
    override fun accept(disposable: Disposable) {
        startTime.element = helper.logStarted(text, feature)
    }
}

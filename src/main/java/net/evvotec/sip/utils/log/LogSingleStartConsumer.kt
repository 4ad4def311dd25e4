/*
 * RxJava 3 subscribe consumer used by LogHelper.logSingle that logs the start and stores the
 * millisecond timestamp for the success hook's duration.
 */
package net.evvotec.sip.utils.log

import io.reactivex.rxjava3.disposables.Disposable
import io.reactivex.rxjava3.functions.Consumer
import kotlin.jvm.internal.Ref
import net.evvotec.sipdata.utils.log.AppFeature

class LogSingleStartConsumer(
    private val startTime: Ref.LongRef,
    private val helper: LogHelper,
    private val text: String,
    private val feature: AppFeature?
) : Consumer<Disposable> {
    override fun accept(disposable: Disposable) {
        startTime.element = helper.logStarted(text, feature)
    }
}

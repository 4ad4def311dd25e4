/*
 * Formats operation lifecycle messages (Started, Finished with a duration, Failed, Cancelled) and
 * sends them to the injected ILogger at info or error level. Starting returns a timestamp, which
 * callers keep in a Ref.LongRef shared by the start and finish hooks. Finishing subtracts that
 * timestamp from the current time. The companion chains RxJava 3 Single operators so that
 * subscribing, succeeding, failing and disposing each produce one of these messages.
 */
package net.evvotec.sip.utils.log

import androidx.compose.runtime.internal.StabilityInferred
import io.reactivex.rxjava3.core.Single
import io.reactivex.rxjava3.core.SingleTransformer
import io.reactivex.rxjava3.internal.operators.single.SingleDoOnDispose
import io.reactivex.rxjava3.internal.operators.single.SingleDoOnError
import io.reactivex.rxjava3.internal.operators.single.SingleDoOnSubscribe
import io.reactivex.rxjava3.internal.operators.single.SingleDoOnSuccess
import kotlin.jvm.internal.Ref
import net.evvotec.sipdata.utils.log.AppFeature
import net.evvotec.sipdata.utils.log.ILogger

@StabilityInferred(parameters = 0)
class LogHelper(private val logger: ILogger) {

    companion object {
        // Wraps the single so that its subscription, success, failure and disposal get logged.
        fun <T : Any> logSingle(
            startTime: Ref.LongRef,
            helper: LogHelper,
            text: String,
            feature: AppFeature?,
            single: Single<T>
        ): SingleDoOnDispose<T> {
            // The subscribe hook writes startTime before any success can be emitted, so the
            // success hook reads a real start time rather than the LongRef default of zero.
            val logStart = SingleDoOnSubscribe<T>(single, LogSingleStartConsumer(startTime, helper, text, feature))
            val logResult = SingleDoOnSuccess<T>(logStart) { helper.logFinished(text, startTime.element, feature) }
            val logError = SingleDoOnError<T>(logResult) { helper.logFailed(text, it, feature) }
            return SingleDoOnDispose<T>(logError, LogEndAction(helper, text, feature))
        }

        fun <T : Any> logCompletable(helper: LogHelper, text: String): SingleTransformer<T, T> {
            // The LongRef is created once per transformer, so every Single it is applied to writes
            // to the same start time slot.
            val startTime = Ref.LongRef()
            return SingleTransformer { logSingle(startTime, helper, text, null, it) }
        }
    }

    fun logCancelled(text: String, feature: AppFeature?) {
        logger.info("[Cancelled: $text]", feature)
    }

    fun completableTransformer(
        text: String,
        feature: AppFeature?
    ): CompletableLogTransformer {
        val startTime = Ref.LongRef()
        return CompletableLogTransformer(startTime, this, text, feature)
    }

    fun logFailed(text: String, throwable: Throwable, feature: AppFeature?) {
        logger.error(throwable, "[Failed: $text]", feature)
    }

    fun logFinished(text: String, startTime: Long, feature: AppFeature?) {
        // The duration is in milliseconds; for example, a start of 1000 and a current time of 1250
        // logs duration:250.
        logger.info("[Finished: $text, duration:${System.currentTimeMillis() - startTime}]", feature)
    }

    fun logStarted(text: String, feature: AppFeature?): Long {
        logger.info("[Started: $text]", feature)
        return System.currentTimeMillis()
    }
}

package net.evvotec.sip.utils.log

import io.reactivex.rxjava3.core.Completable
import io.reactivex.rxjava3.core.CompletableSource
import io.reactivex.rxjava3.core.CompletableTransformer
import kotlin.jvm.internal.Ref
import net.evvotec.sipdata.utils.log.AppFeature

/**
 * startTime is shared by every subscription that uses this instance. Overlapping subscriptions
 * therefore overwrite each other's start time.
 */
class CompletableLogTransformer(
    private val startTime: Ref.LongRef,
    private val helper: LogHelper,
    private val text: String,
    private val feature: AppFeature?
) : CompletableTransformer {
    override fun apply(upstream: Completable): CompletableSource {
        // The finish reads the same startTime that the start consumer set, so the start is
        // recorded before the duration is computed.
        return upstream
            .doOnSubscribe(LogCompletableStartConsumer(startTime, helper, text, feature))
            .doOnComplete { helper.logFinished(text, startTime.element, feature) }
            .doOnError(LogCompletableFailureConsumer(helper, text, feature))
            .doOnDispose(LogEndAction(helper, text, feature))
    }
}

package net.evvotec.sip.utils.log

import io.reactivex.rxjava3.core.Completable
import io.reactivex.rxjava3.core.CompletableSource
import io.reactivex.rxjava3.core.CompletableTransformer
import kotlin.jvm.internal.Ref
import net.evvotec.sip.data.datasource.db.DbDeferredAction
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
        // DbDeferredAction gets the same startTime as LogCompletableStart, so the start is
        // recorded before the duration is computed.
        return upstream
            .p(LogCompletableStart(startTime, helper, text, feature))
            .l(DbDeferredAction(helper, text, startTime, feature, 3))
            .n(LogCompletableError(helper, text, feature))
            .m(LogEndAction(helper, text, feature))
    }
}

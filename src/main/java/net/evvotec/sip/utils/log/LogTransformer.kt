/*
 * Wraps RxJava 1 Completables and Singles so that the start, error, end and unsubscription of a
 * named operation are logged through the helper. The shared startTime LongRef links the logged
 * start to the later finish.
 */
package net.evvotec.sip.utils.log

import actions.LogSingleEnd
import kotlin.jvm.internal.Ref
import net.evvotec.sip.domain.interactors.softphone.FunctionDispatchAdapter
import net.evvotec.sipdata.utils.log.AppFeature
import rx.Completable
import rx.Single

class LogTransformer(
    private val startTime: Ref.LongRef,
    private val helper: LogHelper,
    private val text: String,
    private val feature: AppFeature? = null
) : Completable.Transformer {
    override fun call(completable: Completable): Completable {
        // The argument order (helper, text, startTime, feature) picks LogStartAction's finish
        // mode, so this instance logs completion with the time the start step stored.
        return completable
            .m(FunctionDispatchAdapter(13, LogCompletableRxJava1Start(startTime, helper, text, feature)))
            .j(LogStartAction(helper, text, startTime, feature))
            .k(FunctionDispatchAdapter(14, LogCompletableRxJava1Error(helper, text, feature)))
            .doOnUnsubscribe(LogEndOnCancelAction(helper, text, feature))
    }
}

class SingleLogTransformer<T>(
    private val startTime: Ref.LongRef,
    private val helper: LogHelper,
    private val text: String,
    private val feature: AppFeature? = null
) : Single.Transformer<T, T> {
    override fun call(single: Single<T>): Single<T> {
        // Here the argument order beginning with startTime picks start mode, which writes the
        // start time into the shared LongRef.
        return single
            .d(LogStartAction(startTime, helper, text, feature))
            .e(FunctionDispatchAdapter(12, LogSingleRxJava1Error(helper, text, startTime, feature)))
            .c(LogSingleEnd(10, helper, text, feature))
            .doOnUnsubscribe(LogEndOnCancelAction(helper, text, feature))
    }
}

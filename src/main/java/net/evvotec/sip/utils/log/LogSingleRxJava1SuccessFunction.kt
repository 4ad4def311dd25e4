/*
 * RxJava 1 success callback that ignores the emitted value and logs completion with the time
 * elapsed since the start time in the shared LongRef.
 */
package net.evvotec.sip.utils.log

import kotlin.jvm.internal.Ref
import net.evvotec.sipdata.utils.log.AppFeature

internal class LogSingleRxJava1SuccessFunction(
    private val helper: LogHelper,
    private val text: String,
    private val startTime: Ref.LongRef,
    private val feature: AppFeature?
) : (Any?) -> Unit {
    override fun invoke(value: Any?) {
        helper.logFinished(text, startTime.element, feature)
    }
}

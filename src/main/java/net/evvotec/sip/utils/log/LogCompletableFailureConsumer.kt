/*
 * RxJava 3 error consumer that passes a failed operation to LogHelper.logFailed with the given
 * text and optional feature.
 */
package net.evvotec.sip.utils.log

import io.reactivex.rxjava3.functions.Consumer
import net.evvotec.sipdata.utils.log.AppFeature

internal class LogCompletableFailureConsumer(
    private val helper: LogHelper,
    private val text: String,
    private val feature: AppFeature?
) : Consumer<Throwable> {

    override fun accept(e: Throwable) {
        helper.logFailed(text, e, feature)
    }
}

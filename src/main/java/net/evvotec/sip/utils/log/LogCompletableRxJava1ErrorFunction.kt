/*
 * Failure logger for RxJava 1 callbacks that calls LogHelper.logFailed; it expects a non-null
 * throwable because of the !! assertion.
 */
package net.evvotec.sip.utils.log

import net.evvotec.sipdata.utils.log.AppFeature

internal class LogCompletableRxJava1ErrorFunction(
    private val logHelper: LogHelper,
    private val text: String,
    private val feature: AppFeature?
) : (Throwable?) -> Unit {
    override fun invoke(e: Throwable?) {
        logHelper.logFailed(text, e!!, feature)
    }
}

/*
 * RxJava 1 action that reports the operation named by text as cancelled through the helper;
 * feature defaults to null.
 */
package net.evvotec.sip.utils.log

import net.evvotec.sipdata.utils.log.AppFeature
import rx.functions.Action0

class LogEndOnCancelAction(
    private val helper: LogHelper,
    private val text: String,
    private val feature: AppFeature? = null
) : Action0 {
    override fun call() {
        helper.logCancelled(text, feature)
    }
}

/*
 * RxJava 3 action that, when run, reports the operation named by text as cancelled through the
 * helper.
 */
package net.evvotec.sip.utils.log

import io.reactivex.rxjava3.functions.Action
import net.evvotec.sipdata.utils.log.AppFeature

class LogEndAction(
    private val helper: LogHelper,
    private val text: String,
    private val feature: AppFeature?
) : Action {

    override fun run() {
        helper.logCancelled(text, feature)
    }
}

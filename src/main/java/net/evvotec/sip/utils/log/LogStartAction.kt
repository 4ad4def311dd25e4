/*
 * RxJava 1 action with two modes, picked by which public constructor is used: start mode stores
 * the helper's start time in the shared LongRef, and finish mode logs completion with that stored
 * time.
 */
package net.evvotec.sip.utils.log

import kotlin.jvm.internal.Ref
import net.evvotec.sipdata.utils.log.AppFeature
import rx.functions.Action0

class LogStartAction private constructor(
    private val mode: Int,
    private val startTime: Ref.LongRef,
    private val helper: LogHelper,
    private val text: String,
    private val feature: AppFeature?
) : Action0 {

    // Stores the start time returned by the helper
    constructor(startTime: Ref.LongRef, helper: LogHelper, text: String, feature: AppFeature?) :
        this(0, startTime, helper, text, feature)

    // Logs the finish together with the stored start time
    constructor(helper: LogHelper, text: String, startTime: Ref.LongRef, feature: AppFeature?) :
        this(1, startTime, helper, text, feature)

    override fun call() {
        when (mode) {
            // Only mode 0 writes startTime, so a finish instance must share the same LongRef and
            // run after the start one.
            0 -> startTime.element = helper.logStarted(text, feature)
            else -> helper.logFinished(text, startTime.element, feature)
        }
    }
}

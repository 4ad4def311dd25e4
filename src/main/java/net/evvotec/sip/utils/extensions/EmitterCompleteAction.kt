/*
 * Acts as an RxJava 3 Action that calls onCompleted on the wrapped RxJava 1 emitter, for every
 * kind value.
 */
package net.evvotec.sip.utils.extensions

import io.reactivex.rxjava3.functions.Action
import rx.Emitter

internal class EmitterCompleteAction(val emitter: Emitter<*>, val kind: Int) : Action {
    override fun run() {
        when (kind) {
            0 -> emitter.onCompleted()
            else -> emitter.onCompleted()
        }
    }
}

/*
 * Holds an interceptor outcome as an integer code, either pass-through or interrupt.
 */
package net.evvotec.sip.sip.callhandlers

class InterceptorResult(val code: Int) {
    companion object {
        const val RESULT_PASS_THROUGH = 0
        const val RESULT_INTERRUPT = 1
    }
}

/*
 * Base for call interceptors, whose default intercept lets every call through using one shared
 * result.
 */
package net.evvotec.sip.sip.callhandlers

import net.evvotec.sip.sip.Call

abstract class ICallInterceptor {

    open fun intercept(call: Call): InterceptorResult = PASS_THROUGH

    companion object {
        val PASS_THROUGH = InterceptorResult(InterceptorResult.RESULT_PASS_THROUGH)
    }
}

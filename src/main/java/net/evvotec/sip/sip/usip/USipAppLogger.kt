/*
 * Each of the five SDK log levels goes to the matching android.util.Log level under the one tag,
 * with the SDK category in brackets before the text, for example "[category] message".
 */
package net.evvotec.sip.sip.usip

import android.util.Log
import com.daldevo.usip.sdk.utils.log.Logger
import com.daldevo.usip.sdk.utils.log.ULogType

/**
 * Writes the SIP SDK's log lines to the app log, each tagged with its SDK category.
 */
class USipAppLogger : Logger {
    override fun logInfo(type: ULogType, message: String) {
        Log.i(TAG, "[${type.tag}] $message")
    }

    override fun logError(type: ULogType, message: String?, throwable: Throwable?) {
        // A null message prints as the text "null" in the template; a throwable, when given, goes
        // to Log.e, so its stack trace is logged too.
        Log.e(TAG, "[${type.tag}] $message", throwable)
    }

    override fun logDebug(type: ULogType, message: String) {
        Log.d(TAG, "[${type.tag}] $message")
    }

    override fun logVerbose(type: ULogType, message: String) {
        Log.v(TAG, "[${type.tag}] $message")
    }

    override fun logWarning(type: ULogType, message: String) {
        Log.w(TAG, "[${type.tag}] $message")
    }

    private companion object {
        const val TAG = "USip"
    }
}

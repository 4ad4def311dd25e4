/*
 * Maps the library's three log calls onto Android log levels: typed messages go out at warn, plain
 * ones at info and exceptions at error.
 */
package net.evvotec.sip.domain.analytics

import android.util.Log
import com.daldevo.uanalytics.utils.log.Logger
import com.daldevo.uanalytics.utils.log.ULogType

/**
 * The analytics library's log back end: writes to the Android log under "Analytics/<type>".
 */
class AnalyticsLogger : Logger {

    override fun logType(type: ULogType, message: String) {
        Log.w(tag(type), message)
    }

    override fun log(type: ULogType, message: String) {
        Log.i(tag(type), message)
    }

    override fun logException(message: String, exception: Exception) {
        // Exceptions come with no type, so they use the bare tag.
        Log.e(TAG, message, exception)
    }

    /**
     * The suffix is the type's string form.
     */
    private fun tag(type: ULogType) = "$TAG/$type"

    private companion object {
        const val TAG = "Analytics"
    }
}

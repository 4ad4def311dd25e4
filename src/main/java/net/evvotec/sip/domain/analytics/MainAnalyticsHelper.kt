/*
 * Reports the on-disk size of an app database as a DB_SIZE event, and holds a domain regex and two
 * mutable flags for the user scope.
 */
package net.evvotec.sip.domain.analytics

import android.content.Context
import androidx.compose.runtime.internal.StabilityInferred
import com.daldevo.uanalytics.IAnalytics
import com.daldevo.uanalytics.ParamNames
import com.daldevo.uanalytics.event.Event
import com.daldevo.uanalytics.event.EventNames
import net.evvotec.sip.di.application.user.UserScope
import net.evvotec.sip.utils.regexp.RegexpHelper

@UserScope
@StabilityInferred(parameters = 1)
class MainAnalyticsHelper(
    private val context: Context,
    analytics: IAnalytics,
    regexpHelper: RegexpHelper
) : AnalyticsHelper(analytics) {
    @JvmField
    val domainRegex = Regex("(?<=@).*")
    var isDbReportEnabled = false

    /** Set once the user's features went to analytics for this session. */
    @JvmField
    var featuresLoaded = false

    fun reportDatabaseSize(dbName: String) {
        val databaseFile = context.getDatabasePath(dbName)
        // Logs only when the resolved path is an existing regular file, sending its bare file name
        // and its length in bytes. A missing database logs nothing.
        if (databaseFile.exists() && databaseFile.isFile) {
            val eventBuilder = Event.Builder(EventNames.DB_SIZE)
            eventBuilder.putParam(ParamNames.NAME, databaseFile.name)
            eventBuilder.putParam(ParamNames.SIZE, databaseFile.length())
            analytics.logEvent(eventBuilder.build(), null)
        }
    }
}

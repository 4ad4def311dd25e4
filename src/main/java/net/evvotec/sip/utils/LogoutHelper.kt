/*
 * Ends a signed-in session. It reports the logout to analytics once, wipes stored session,
 * credential, profile, settings, cache, server and preference data, and resets analytics and crash
 * user data. When a live activity is available, it also stops messaging and moves to
 * LoginActivity. Callers either pass an activity to logout, or register one with setActivity and
 * later call logoutWithReason.
 */
package net.evvotec.sip.utils

import android.app.Activity
import android.content.Intent
import com.daldevo.uanalytics.IAnalytics
import java.lang.ref.WeakReference
import net.evvotec.sip.CallScapeApp
import net.evvotec.sip.data.datasource.storages.IClientInstanceStorage
import net.evvotec.sip.data.datasource.storages.IGlobalStorage
import net.evvotec.sip.data.datasource.storages.preferences.IContactCenterPrefs
import net.evvotec.sip.data.datasource.storages.preferences.ILoginPrefs
import net.evvotec.sip.data.datasource.storages.preferences.ITeleAgentPrefs
import net.evvotec.sip.domain.analytics.LogoutAnalyticsHelper
import net.evvotec.sip.domain.model.logout.LogoutReason
import net.evvotec.sip.domain.repository.crashlytics.ICrashlyticsRepository
import net.evvotec.sip.ui.LoginActivity
import net.evvotec.sip.ui.service.messaging.IMessagingDispatcherManager
import net.evvotec.sip.utils.extensions.subscribeAndDispose
import net.evvotec.sipdata.utils.log.AppFeature
import net.evvotec.sipdata.utils.log.AppSoftwareLevel
import net.evvotec.sipdata.utils.log.ILogger
import net.evvotec.sipdata.utils.log.lazyLogger

class LogoutHelper(
    private val globalStorage: IGlobalStorage,
    private val clientInstanceStorage: IClientInstanceStorage,
    private val loginPrefs: ILoginPrefs,
    private val crashlyticsRepository: ICrashlyticsRepository,
    private val analytics: IAnalytics,
    private val logoutAnalyticsHelper: LogoutAnalyticsHelper,
    private val messagingServiceManager: IMessagingDispatcherManager,
    private val teleAgentPrefs: ITeleAgentPrefs,
    private val contactCenterPrefs: IContactCenterPrefs
) : ILogoutHelper {
    private val logger: ILogger by lazyLogger(
        this,
        AppSoftwareLevel.Utils,
        AppFeature.Common
    )
    /**
     * Held weakly so a registered activity can still be garbage-collected; it is null before
     * setActivity and after clearActivity.
     */
    private var activityRef: WeakReference<Activity?>? = null

    override fun logout(activity: Activity, reason: LogoutReason) {
        performLogout(activity, reason)
    }

    override fun setActivity(activity: Activity) {
        activityRef = WeakReference(activity)
    }

    override fun clearActivity() {
        activityRef = null
    }

    /**
     * Resolves to null when nothing is registered or the activity was collected; the data is still
     * wiped, but no navigation happens.
     */
    override fun logoutWithReason(reason: LogoutReason) {
        val currentActivity = activityRef?.get()
        performLogout(activity = currentActivity, reason = reason)
    }

    private fun performLogout(activity: Activity?, reason: LogoutReason) {
        CallScapeApp.isLogoutRequested = true
        // Tracking sits behind this check so repeated logouts report only once; resetLoggedIn
        // makes later calls skip it.
        if (loginPrefs.isLoggedIn()) {
            logoutAnalyticsHelper.trackLogout(reason)
            loginPrefs.resetLoggedIn()
        }
        logger.info("[activity is ${if (activity != null) "not " else ""}null]", null)
        globalStorage.clearSessionData()
        globalStorage.clearCredentials()
        globalStorage.clearUserProfile()
        globalStorage.setLoggedIn(false)
        globalStorage.clearUserSettings()
        analytics.reset(null)
        crashlyticsRepository.clearUserData()
        // These two clears return a result that is handed to subscribeAndDispose; the other
        // storage calls act directly.
        globalStorage.clearFeaturesCache().subscribeAndDispose()
        globalStorage.clearLicenseCache().subscribeAndDispose()
        globalStorage.clearCachedConfiguration()
        globalStorage.clearServerSettings()
        clientInstanceStorage.clearClientInstance()
        teleAgentPrefs.clear()
        contactCenterPrefs.clear()
        // With no activity, or one already finishing, messaging keeps running, its enabled flag
        // stays unchanged and no login screen opens.
        if (activity != null && !activity.isFinishing) {
            messagingServiceManager.stop()
            globalStorage.setMessagingServiceEnabled(false)
            val loginIntent = Intent(activity, LoginActivity::class.java).apply {
                addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION)
            }
            activity.startActivity(loginIntent)
            // LoginActivity is started first, then finishAffinity closes this activity and those
            // below it in the task that share its affinity.
            activity.finishAffinity()
            activity.finish()
        }
    }
}

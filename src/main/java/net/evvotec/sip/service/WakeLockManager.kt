/*
 * Owns one partial wake lock for calls, created lazily on first use and not reference counted. A
 * single-thread scheduled executor and the releaseTask future hold delayed release work.
 * acquiredAt and timeoutAt are volatile so that the executor thread and callers share their latest
 * values.
 */
package net.evvotec.sip.service

import android.content.Context
import android.os.PowerManager
import net.evvotec.sipdata.utils.log.AppFeature
import net.evvotec.sipdata.utils.log.AppSoftwareLevel
import net.evvotec.sipdata.utils.log.Logger
import net.evvotec.sipdata.utils.log.LoggerFactory
import java.util.concurrent.Executors
import java.util.concurrent.ScheduledExecutorService
import java.util.concurrent.ScheduledFuture

class WakeLockManager(
    context: Context,
    val analyticsHelper: WakeLockAnalyticsHelper
) {

    private val context = context
    private val logger: Logger = LoggerFactory.create(
        context,
        AppSoftwareLevel.Service,
        AppFeature.User.Calls
    )
    private val executor: ScheduledExecutorService = Executors.newSingleThreadScheduledExecutor()
    private var releaseTask: ScheduledFuture<*>? = null

    @Volatile
    private var acquiredAt: Long = 0
    @Volatile
    private var timeoutAt: Long = Long.MAX_VALUE

    /**
     * The wake lock is created on first access. The !! throws if PowerManager is unavailable from
     * the context.
     */
    private val wakeLock by lazy {
        logger.debug("[WakeLockManager.newWakeLock]", null)
        context.getSystemService(PowerManager::class.java)!!
            .newWakeLock(
                PowerManager.PARTIAL_WAKE_LOCK,
                "com.necam.mobileucnet.whitelabel.sip.SoftphoneService:WakeLock"
            ).apply {
                // Because the lock is not reference counted, one release frees it however many
                // acquire calls came before.
                setReferenceCounted(false)
            }.also {
                logger.debug("[WakeLockManager.newWakeLock created]", null)
            }
    }

}

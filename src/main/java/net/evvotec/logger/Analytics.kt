package net.evvotec.logger

import android.os.Bundle

/**
 * The meeting module's entry point for analytics. Calls made before [init] are dropped.
 */
object Analytics {

    @Volatile
    private var analytics: IAnalytics? = null

    fun init(analytics: IAnalytics) {
        this.analytics = analytics
    }

    /**
     * The params block fills a Bundle; its entries are sent as the event's params.
     */
    fun logEvent(event: String, params: Bundle.() -> Unit = {}) {
        val target = analytics ?: return
        val bundle = Bundle().apply(params)
        target.logEvent(event, bundle.keySet().associateWith { @Suppress("DEPRECATION") bundle.get(it) })
    }

    fun setScreenName(name: String) {
        analytics?.logScreenName(name)
    }

    @Volatile
    private var videoCount = 0

    fun setVideoCount(count: Int) {
        videoCount = count
        analytics?.setCrashReportCustomKey("video_count", count)
    }

    /** Adds the last video count set to an event's params. */
    fun addAnalyticsVideoCount(params: Bundle) {
        params.putInt("video_count", videoCount)
    }
}

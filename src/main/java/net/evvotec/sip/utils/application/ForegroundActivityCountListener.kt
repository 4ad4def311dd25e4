/*
 * Tracks app visibility by counting started activities. Each start increments the count and each
 * stop decrements it. visibility keeps the latest FOREGROUND or BACKGROUND state, and each change
 * is pushed to visibilitySubject. On Android Q (API 29) and later, the pre-start and pre-stop
 * callbacks do the counting. Older versions never call those hooks, so onActivityStarted and
 * onActivityStopped do it there.
 */
package net.evvotec.sip.utils.application

import android.app.Activity
import android.os.Build
import io.reactivex.rxjava3.subjects.PublishSubject
import net.evvotec.sip.domain.model.application.AppVisibility
import net.evvotec.sip.ui.CallActivity
import net.evvotec.sipdata.utils.log.ILogger
import net.evvotec.sipdata.utils.log.Logger

class ForegroundActivityCountListener(logger: Logger) : SimpleActivityLifecycleCallbacks() {
    val logger: ILogger = logger
    var foregroundActivityCount = 0
    var callActivityVisible = false
    val visibilitySubject = PublishSubject.create<AppVisibility>()
    var visibility = AppVisibility.BACKGROUND
        private set

    override fun onActivityPreStarted(activity: Activity) {
        processActivityStarted(activity)
    }

    override fun onActivityPreStopped(activity: Activity) {
        processActivityStopped(activity)
    }

    override fun onActivityStarted(activity: Activity) {
        // On Q and later, onActivityPreStarted already counted this activity, so counting here too
        // would add it twice.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
            processActivityStarted(activity)
        }
    }

    override fun onActivityStopped(activity: Activity) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
            processActivityStopped(activity)
        }
    }

    fun processActivityStarted(activity: Activity) {
        val name = activity.javaClass.simpleName

        val newValue = ++foregroundActivityCount
        logger.log("[$name.processActivityStarted: update ForegroundActivityCount to: $newValue]", null)

        // callActivityVisible follows only CallActivity, independently of the overall count.
        if (activity is CallActivity) callActivityVisible = true

        // This re-emits FOREGROUND on every start, so a change from 1 to 2 activities also sends
        // FOREGROUND.
        if (newValue > 0) {
            visibility = AppVisibility.FOREGROUND
            visibilitySubject.onNext(visibility)
        }
    }

    fun processActivityStopped(activity: Activity) {
        val name = activity.javaClass.simpleName

        val newValue = --foregroundActivityCount
        logger.log("[$name.processActivityStopped: update ForegroundActivityCount to: $newValue]", null)

        if (activity is CallActivity) callActivityVisible = false
        // Only reaching zero (or less) emits BACKGROUND; a drop from 2 to 1 emits nothing.
        if (newValue <= 0) {
            visibility = AppVisibility.BACKGROUND
            visibilitySubject.onNext(visibility)
        }
    }
}

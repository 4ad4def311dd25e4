/*
 * Tracks app visibility and a separate active flag for the whole process. One logger is shared by
 * an activity-count listener and a component callback. After registerLifecycle hands both to the
 * Application, the foreground, background and visibility queries and both streams read from the
 * activity-count listener. The active flag is independent of those listeners: onAppStarted clears
 * it and unregisterLifecycle sets it.
 */
package net.evvotec.sip.data.repository.app

import android.app.Application
import io.reactivex.rxjava3.internal.operators.observable.ObservableDistinctUntilChanged
import javax.inject.Singleton
import net.evvotec.sip.domain.model.application.AppVisibility
import net.evvotec.sip.domain.repository.app.IAppStateRepository
import net.evvotec.sip.utils.application.AppComponentCallback
import net.evvotec.sip.utils.application.ForegroundActivityCountListener
import net.evvotec.sipdata.utils.log.AppFeature
import net.evvotec.sipdata.utils.log.AppSoftwareLevel
import net.evvotec.sipdata.utils.log.Logger
import net.evvotec.sipdata.utils.log.LoggerFactory

@Singleton
internal class AppStateRepository() : IAppStateRepository {

    private val foregroundActivityCountListener: ForegroundActivityCountListener

    private val appComponentCallback: AppComponentCallback

    init {
        // Both listeners share a single logger
        val logger: Logger = LoggerFactory.create(
            AppSoftwareLevel.UI.View,
            AppFeature.Common
        )
        foregroundActivityCountListener = ForegroundActivityCountListener(logger)
        appComponentCallback = AppComponentCallback(logger)
    }

    private var manualForeground = false

    /**
     * The visibility queries reflect activity changes only after this registers the activity-count
     * listener with the Application.
     */
    override fun registerLifecycle(app: Application) {
        app.registerActivityLifecycleCallbacks(foregroundActivityCountListener)
        app.registerComponentCallbacks(appComponentCallback)
    }

    override fun unregisterLifecycle() {
        manualForeground = true
    }

    override fun isInForeground() = foregroundActivityCountListener.visibility.isForeground()
    override fun getAppVisibility(): AppVisibility = foregroundActivityCountListener.visibility
    override fun isInBackground() = foregroundActivityCountListener.visibility.isInBackground()

    override fun onAppStarted() {
        manualForeground = false
    }

    override fun isActive() = manualForeground

    override fun getVisibilityChanges() = foregroundActivityCountListener.visibilitySubject
    /**
     * Passes on only changes in visibility and drops repeats of the last value, while
     * getVisibilityChanges exposes the subject itself.
     */
    override fun observeVisibility() =
        foregroundActivityCountListener.visibilitySubject.distinctUntilChanged() as ObservableDistinctUntilChanged<AppVisibility, AppVisibility>
}

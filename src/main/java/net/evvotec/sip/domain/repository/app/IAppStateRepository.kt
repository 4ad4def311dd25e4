/*
 * Declares app visibility tracking: registering and unregistering lifecycle callbacks on an
 * Application, a PublishSubject of visibility changes, a visibility stream and synchronous
 * foreground, background and active checks.
 */
package net.evvotec.sip.domain.repository.app

import android.app.Application
import io.reactivex.rxjava3.internal.operators.observable.ObservableDistinctUntilChanged
import io.reactivex.rxjava3.subjects.PublishSubject
import net.evvotec.sip.domain.model.application.AppVisibility

interface IAppStateRepository {
    fun getVisibilityChanges(): PublishSubject<AppVisibility>
    fun registerLifecycle(application: Application)
    fun unregisterLifecycle()
    fun onAppStarted()
    /**
     * Returns RxJava's distinct-until-changed operator type, so subscribers see only values that
     * differ from the one before.
     */
    fun observeVisibility(): ObservableDistinctUntilChanged<AppVisibility, AppVisibility>
    fun isInForeground(): Boolean
    fun isInBackground(): Boolean
    fun isActive(): Boolean
    fun getAppVisibility(): AppVisibility
}

/*
 * Lets a subclass react only to activity start and stop. Creation, resume, pause, state save and
 * destruction are final no-ops here. The pre-start and pre-stop hooks are default methods of the
 * Android interface, so subclasses can still override them.
 */
package net.evvotec.sip.utils.application

import android.app.Activity
import android.app.Application
import android.os.Bundle

/**
 * Base [Application.ActivityLifecycleCallbacks] with empty callbacks; subclasses may
 * override [onActivityStarted] and [onActivityStopped].
 */
abstract class SimpleActivityLifecycleCallbacks : Application.ActivityLifecycleCallbacks {

    final override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {}

    open override fun onActivityStarted(activity: Activity) {
    }

    final override fun onActivityResumed(activity: Activity) {}

    final override fun onActivityPaused(activity: Activity) {}

    open override fun onActivityStopped(activity: Activity) {
    }
    final override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {
    }

    final override fun onActivityDestroyed(activity: Activity) {}
}

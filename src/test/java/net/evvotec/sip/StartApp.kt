/*
 * Starts the app as a launcher would and follows each activity that finishes while starting
 * another. It stops at the first screen that stays and prints that screen's visible text, fields,
 * buttons and web pages.
 */
package net.evvotec.sip

import android.app.Activity
import android.content.Intent
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import android.widget.EditText
import android.widget.TextView
import androidx.test.core.app.ApplicationProvider
import org.junit.Assert.assertNotNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLooper

/**
 * The app's start, run by build/start.sh: Robolectric creates the Application named in the
 * manifest, then the launcher activity is started as the host would, and each activity it hands on
 * to is started in turn. Prints what the first screen that stays shows.
 */
@RunWith(RobolectricTestRunner::class)
class StartApp {

    @Test
    fun start() {
        val app = ApplicationProvider.getApplicationContext<android.app.Application>()
        println("Application: ${app.javaClass.name}")
        val launch = app.packageManager.getLaunchIntentForPackage(app.packageName)
        assertNotNull("the manifest names no launcher activity", launch)
        var intent: Intent = launch!!
        var activity: Activity? = null
        // At most five activities are followed; the loop stops early when nothing new was started
        // or the current activity stays open.
        for (hop in 0 until 5) {
            println("Starting ${intent.component?.className}")
            val type = try {
                @Suppress("UNCHECKED_CAST")
                Class.forName(intent.component!!.className) as Class<out Activity>
            } catch (e: ClassNotFoundException) {
                throw AssertionError("${intent.component!!.className} is not in this build (left out by build/excluded)")
            }
            activity = Robolectric.buildActivity(type, intent).setup().get()
            ShadowLooper.idleMainLooper()
            // A start may be recorded on the application or on the activity, so both queues are
            // checked.
            val next = shadowOf(app).nextStartedActivity ?: shadowOf(activity).nextStartedActivity
            if (next == null || !activity.isFinishing) break
            // The next intent's component is set to the same class name within this app's package
            // before that activity is built.
            intent = next.setClassName(app, next.component!!.className)
        }
        println("First screen: ${activity!!.javaClass.name}")
        dump(activity.window.decorView, "  ")
    }

    private fun dump(view: View, indent: String) {
        // Hidden views return before the recursion, so nothing inside them is printed.
        if (view.visibility != View.VISIBLE) return
        val line = when (view) {
            is EditText -> "[field] ${view.text.ifEmpty { view.hint ?: "" }}"
            is TextView -> view.text.takeIf { it.isNotBlank() }?.let { "${if (view.isClickable) "[button] " else ""}$it" }
            is WebView -> "[web page] ${view.url ?: ""}"
            else -> null
        }
        line?.let { println(indent + it) }
        // The indent is passed on unchanged, so every printed line shares the same prefix.
        if (view is ViewGroup) for (i in 0 until view.childCount) dump(view.getChildAt(i), indent)
    }
}

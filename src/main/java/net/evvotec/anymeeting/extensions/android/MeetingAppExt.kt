/*
 * Helpers that reach outside the screen: checking whether an app is installed, opening a meeting
 * link in the separate meetings app or a store page, showing a long toast, and finding where a
 * fragment sits in navigation. Each call that starts an activity adds FLAG_ACTIVITY_NEW_TASK, so
 * any context can start it, not only an activity.
 */
package net.evvotec.anymeeting.extensions.android

import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.widget.Toast
import androidx.fragment.app.Fragment
import androidx.navigation.NavController
import androidx.navigation.fragment.findNavController
import net.evvotec.anymeeting.extensions.ui.resources.StringWrapper
import net.evvotec.anymeeting.join.ui.navigation.JoinNavigationFragment
import net.evvotec.anymeeting.meeting.ui.model.StartMeetingData

/** The separate app that runs large (MCU) meetings. */
const val MEETINGS_APP_PACKAGE = "com.necam.mobilewebinars"

/**
 * Asks the package manager for the package; only NameNotFoundException counts as not installed.
 */
fun Context.isAppInstalled(packageName: String = MEETINGS_APP_PACKAGE): Boolean = try {
    packageManager.getPackageInfo(packageName, 0)
    true
} catch (e: PackageManager.NameNotFoundException) {
    false
}

/** Opens the meeting in the separate meetings app. */
fun launchMeeting(context: Context, data: StartMeetingData) {
    // Limited to the meetings app's package, the intent opens only there; if that app is missing,
    // startActivity throws ActivityNotFoundException.
    context.startActivity(
        Intent(Intent.ACTION_VIEW, data.uri).setPackage(MEETINGS_APP_PACKAGE).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
    )
}

/** The store page of [packageName]; the web page where no store app is installed. */
fun openAppStore(context: Context, packageName: String, referrer: String?) {
    // With package "a.b" and referrer "x" the query is "details?id=a.b&referrer=x"; with no
    // referrer the suffix is left off.
    val query = "details?id=$packageName" + (referrer?.let { "&referrer=$it" } ?: "")
    try {
        context.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse("market://$query")).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
    } catch (e: ActivityNotFoundException) {
        context.startActivity(
            Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/$query")).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        )
    }
}

fun Context.showMessage(message: StringWrapper) {
    Toast.makeText(this, message.resolve(this), Toast.LENGTH_LONG).show()
}

/** Whether this screen runs inside the join flow's navigation host. */
val Fragment.isEmbeddedInJoinFlow: Boolean
    get() = generateSequence(parentFragment) { it.parentFragment }.any { it is JoinNavigationFragment }

fun Fragment.findNavControllerOrNull(): NavController? = try {
    findNavController()
} catch (e: IllegalStateException) {
    null
}

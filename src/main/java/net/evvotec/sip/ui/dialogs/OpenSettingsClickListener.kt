package net.evvotec.sip.ui.dialogs

import android.annotation.SuppressLint
import android.content.ActivityNotFoundException
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.provider.Settings
import android.view.View
import androidx.fragment.app.DialogFragment

/**
 * Action button of the simple bottom sheet dialogs: opens the system settings screen that fixes
 * what the dialog is about, for the given package, then dismisses the dialog.
 * Variant 0: battery optimizations, 1: the app's details (permissions), 2: the app's notifications.
 */
class OpenSettingsClickListener(
    private val dialog: DialogFragment,
    private val packageName: String,
    private val variant: Int
) : View.OnClickListener {

    override fun onClick(v: View) {
        val context = v.context
        val intent = createIntent()
        try {
            context.startActivity(intent)
        } catch (e: ActivityNotFoundException) {
            // No screen for the specific action: the app's details screen is always there.
            context.startActivity(appDetailsIntent())
        }
        dialog.dismiss()
    }

    @SuppressLint("BatteryLife")
    fun createIntent(): Intent = when (variant) {
        0 -> Intent(Settings.ACTION_REQUEST_IGNORE_BATTERY_OPTIMIZATIONS, Uri.parse("package:$packageName"))
        2 -> if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            Intent(Settings.ACTION_APP_NOTIFICATION_SETTINGS)
                .putExtra(Settings.EXTRA_APP_PACKAGE, packageName)
        } else {
            appDetailsIntent()
        }
        else -> appDetailsIntent()
    }.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)

    private fun appDetailsIntent(): Intent =
        Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.parse("package:$packageName"))
            .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
}

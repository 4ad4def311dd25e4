package net.evvotec.sip.ui.dialogs

import android.app.Activity
import android.app.AlertDialog
import android.app.Dialog
import android.content.Intent
import android.net.Uri
import android.provider.Settings
import com.necam.mobileuc.R

/**
 * Makes the dialog that explains the permissions the app was refused; its positive button opens
 * the app's system settings, where they can be granted. [variant] is the caller's dialog number.
 */
class PermissionRationaleDialogFactory(private val activity: Activity, val variant: Int) : () -> Dialog {

    override fun invoke(): Dialog =
        AlertDialog.Builder(activity)
            .setTitle(R.string.dialog_permissions_not_granted)
            .setMessage(R.string.dialog_permissions_can_not_be_granted)
            .setPositiveButton(android.R.string.ok) { _, _ ->
                activity.startActivity(
                    Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.parse("package:" + activity.packageName))
                        .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                )
            }
            .setNegativeButton(android.R.string.cancel, null)
            .create()
}

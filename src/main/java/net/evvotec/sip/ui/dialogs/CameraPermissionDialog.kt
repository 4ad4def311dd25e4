/*
 * Alert dialog asking for camera permission, whose positive button leads to this app's details
 * page in system settings. All builder configuration runs in init, so build only creates the
 * fragment. The title is formatted with the app launcher name, and the message and both button
 * labels come from string resources.
 */
package net.evvotec.sip.ui.dialogs

import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.net.Uri
import androidx.fragment.app.DialogFragment
import com.necam.mobileuc.R
import net.evvotec.sip.ui.fragments.BaseFragment
import net.evvotec.sipdata.utils.log.AppFeature
import net.evvotec.sipdata.utils.log.AppSoftwareLevel
import net.evvotec.sipdata.utils.log.ILogger
import net.evvotec.sipdata.utils.log.lazyLogger

class CameraPermissionDialog : BaseDialogFragment() {

    class Builder(targetFragment: BaseFragment) :
        BaseDialogFragment.Builder<BaseDialogFragment.Config>(targetFragment, BaseDialogFragment.Config()) {

        init {
            val config = this.config
            config.tag = "CameraPermissionDialog"
            // The title string's format placeholder is filled with the app launcher name.
            config.title = String.format(
                context.resources.getString(R.string.dialog_camera_permission_title),
                context.resources.getString(R.string.app_launcher_name)
            )

            setMessage(R.string.dialog_camera_permission_desc)
            setButtons(R.string.dialog_camera_permission_settings, R.string.dialog_camera_permission_cancel)
        }

        override fun build(): DialogFragment {
            return CameraPermissionDialog()
        }
    }

    /**
     * The logger is created on first use, which only happens when the settings screen cannot be
     * opened.
     */
    private val logger: ILogger by lazyLogger(
        this,
        AppSoftwareLevel.UI.Navigation,
        AppFeature.User.Contacts
    )

    override fun openAppSettings() {
        // The settings screen opens only when the dialog tag is "CameraPermissionDialog"; with any
        // other tag, the method does nothing.
        if (getDialogTag() == "CameraPermissionDialog") {
            try {
                val context: Context = requireContext()
                context.startActivity(
                    Intent(
                        "android.settings.APPLICATION_DETAILS_SETTINGS",
                        Uri.fromParts("package", context.packageName, null)
                    )
                )
            } catch (exception: ActivityNotFoundException) {
                // If no activity handles the intent, the error is logged and the dialog carries on
                // without crashing.
                logger.error(exception, null)
            }
        }
    }
}

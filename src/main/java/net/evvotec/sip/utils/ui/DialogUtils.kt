package net.evvotec.sip.utils.ui

import android.app.Activity
import androidx.annotation.StringRes
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentActivity
import com.necam.mobileuc.R

object DialogUtils {

    /**
     * Shows the dialog fragment over the activity; nothing is shown once the activity is finishing
     * or has saved its state, as a fragment transaction would fail then.
     */
    @JvmStatic
    fun showDialog(activity: FragmentActivity, dialog: DialogFragment) {
        val fragmentManager = activity.supportFragmentManager
        if (activity.isFinishing || activity.isDestroyed || fragmentManager.isStateSaved) return
        dialog.show(fragmentManager, dialog.javaClass.simpleName)
    }

    /** Tells the user that calls to [phoneNumber] are switched off for them, and why. */
    @JvmStatic
    fun showCallsDisabledDialog(activity: Activity, @StringRes descriptionRes: Int, phoneNumber: String) {
        if (activity.isFinishing || activity.isDestroyed) return
        AlertDialog.Builder(activity)
            .setTitle(R.string.sip_info_call_failed)
            .setMessage(activity.getString(descriptionRes, phoneNumber))
            .setPositiveButton(android.R.string.ok, null)
            .show()
    }
}

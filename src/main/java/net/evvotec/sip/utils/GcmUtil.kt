package net.evvotec.sip.utils

import android.app.Activity
import com.google.android.gms.common.ConnectionResult
import com.google.android.gms.common.GoogleApiAvailability

object GcmUtil {

    private const val PLAY_SERVICES_RESOLUTION_REQUEST = 9000

    /**
     * Whether Google Play services can be used for push notifications. With [showErrorDialog] the
     * user is offered the system's fix when the problem can be resolved. A null activity gives
     * false.
     */
    @JvmStatic
    fun isPlayServicesAvailable(activity: Activity?, showErrorDialog: Boolean): Boolean {
        if (activity == null) {
            return false
        }
        val availability = GoogleApiAvailability.getInstance()
        val resultCode = availability.isGooglePlayServicesAvailable(activity)
        if (resultCode == ConnectionResult.SUCCESS) {
            return true
        }
        if (showErrorDialog && availability.isUserResolvableError(resultCode)) {
            availability.getErrorDialog(activity, resultCode, PLAY_SERVICES_RESOLUTION_REQUEST)?.show()
        }
        return false
    }
}

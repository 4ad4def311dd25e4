/*
 * Contract for logging out, either with an explicit activity or with one registered earlier
 * through setActivity.
 */
package net.evvotec.sip.utils

import android.app.Activity
import net.evvotec.sip.domain.model.logout.LogoutReason

interface ILogoutHelper {
    fun setActivity(activity: Activity)
    fun clearActivity()
    fun logoutWithReason(reason: LogoutReason)
    fun logout(activity: Activity, reason: LogoutReason)
}

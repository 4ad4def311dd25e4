/*
 * Builds the call-could-not-be-made dialog when the SIP permission checker reports missing
 * permissions, and returns null when they are granted; the dialog is only built here, so the
 * caller has to show it.
 */
package net.evvotec.sip.utils.ui

import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentActivity
import net.evvotec.sip.sip.CallPermissionsStatus
import net.evvotec.sip.sip.SipPermissionChecker
import net.evvotec.sip.ui.dialogs.CallCouldNotBeMadeDialog

fun FragmentActivity.showCallCouldNotBeMadeDialog(
  sipPermissionChecker: SipPermissionChecker
): DialogFragment? {
  val needToShowPermissionsDialog = when (sipPermissionChecker.status) {
    CallPermissionsStatus.Granted -> false
    CallPermissionsStatus.NotGranted -> true
  }
  return if (needToShowPermissionsDialog) {
    CallCouldNotBeMadeDialog.Builder(this).build()
  } else {
    null
  }
}

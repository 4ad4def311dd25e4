package net.evvotec.sip.sip

fun checkPermission(permissionChecker: SipPermissionChecker): Boolean =
    permissionChecker.status == CallPermissionsStatus.Granted

/** True when the app holds what a SIP call needs. */
fun SipPermissionChecker.isSipPermissionGranted(): Boolean = checkPermission(this)

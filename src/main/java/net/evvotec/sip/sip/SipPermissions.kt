package net.evvotec.sip.sip

fun checkPermission(permissionChecker: SipPermissionChecker): Boolean =
    permissionChecker.status == CallPermissionsStatus.Granted

package net.evvotec.sipdata.utils

import net.evvotec.sip.utils.permissions.PermissionsManager

/**
 * An activity that requests permissions for its screens.
 */
interface PermissionActivity {
    val permissionsManager: PermissionsManager

    /** Explains why the app needs the permissions it asked for. */
    fun showPermissionRationale()
}

package net.evvotec.sipdata.utils

import net.evvotec.sip.utils.permissions.PermissionsManager

/**
 * An activity that requests permissions for its screens.
 */
interface PermissionActivity {
    val permissionsManager: PermissionsManager
}

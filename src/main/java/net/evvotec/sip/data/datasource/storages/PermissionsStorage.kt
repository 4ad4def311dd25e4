/*
 * Records each permission the app asked for as a true flag under the fixed prefix plus the
 * permission string, in the injected preferences; a permission never asked for reads false.
 */
package net.evvotec.sip.data.datasource.storages

import android.content.SharedPreferences

class PermissionsStorage(private val prefs: SharedPreferences) : IPermissionsStorage {

    override fun wasPermissionDenied(permission: String): Boolean =
        prefs.getBoolean(KEY_PREFIX + permission, false)

    override fun markPermissionRequested(permission: String) {
        prefs.edit().putBoolean(KEY_PREFIX + permission, true).apply()
    }

    private companion object {
        const val KEY_PREFIX = "permissionRequested."
    }
}

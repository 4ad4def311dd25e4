package net.evvotec.sipdata.utils

import android.Manifest
import android.content.Context
import android.content.pm.PackageManager
import androidx.core.content.ContextCompat

/**
 * The permission requests' common part: the action that waits for a result and the builder of
 * the dialog that explains a request.
 */
abstract class BasePermissionsManager {

    /** Asked for when no other set is named (the contacts sync). */
    protected val defaultPermissions: Array<String> = CONTACTS_PERMISSIONS

    /** Runs once the user has answered a permission request. */
    interface PermissionAction {
        fun onPermissionGranted()

        fun onPermissionDenied()
    }

    /** Builds the text shown before the system asks for [permissions]. */
    interface ExplanationBuilder {
        fun addPermissionExplanation(context: Context, explanations: LinkedHashSet<String>, permission: String)

        fun buildExplanation(context: Context, permissions: ArrayList<String>): Explanation
    }

    fun arePermissionsGranted(context: Context, vararg permissions: String): Boolean =
        permissions.all { ContextCompat.checkSelfPermission(context, it) == PackageManager.PERMISSION_GRANTED }

    companion object {
        @JvmField
        val CONTACTS_PERMISSIONS: Array<String> = arrayOf(
            Manifest.permission.READ_CONTACTS,
            Manifest.permission.WRITE_CONTACTS
        )
    }
}

package net.evvotec.sip.data.datasource.storages

/** Remembers which runtime permissions the app has already asked the user for. */
interface IPermissionsStorage {
    /** Whether the permission was asked for before (and so, still missing, was denied). */
    fun wasPermissionDenied(permission: String): Boolean

    fun markPermissionRequested(permission: String)
}

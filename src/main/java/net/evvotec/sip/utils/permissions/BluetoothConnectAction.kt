/*
 * Runs the implementer's Android 12 branch only when BLUETOOTH_CONNECT is granted, and returns
 * null when it is not. Below API 31 the legacy branch runs unchanged. runBluetoothConnect picks
 * the branch from the running SDK level.
 */
package net.evvotec.sip.utils.permissions

import android.Manifest
import android.content.Context
import android.os.Build

import net.evvotec.sip.utils.version.Android31Action

interface BluetoothConnectAction<T> : Android31Action<T> {

    fun runBluetoothConnect(context: Context, permissionsManager: PermissionsManager): T? {
        val bluetoothConnectRunner = object : Android31Action<T> {
            // On Android 12+ the action needs the nearby devices permission
            override fun runAndroid31(): T? =
                if (PermissionsManager.isPermissionGranted(context, Manifest.permission.BLUETOOTH_CONNECT)) {
                    this@BluetoothConnectAction.runAndroid31()
                } else {
                    // A null here looks the same to the caller as a null returned by runAndroid31
                    // itself.
                    null
                }

            override fun runLegacy(): T? = this@BluetoothConnectAction.runLegacy()
        }
        return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            bluetoothConnectRunner.runAndroid31()
        } else {
            bluetoothConnectRunner.runLegacy()
        }
    }
}

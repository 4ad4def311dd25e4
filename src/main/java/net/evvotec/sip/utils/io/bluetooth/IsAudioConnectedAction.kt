/*
 * Wraps BluetoothHeadset.isAudioConnected for one device as a BluetoothConnectAction. The Android
 * 31 path and the legacy path make the identical call, leaving version and permission handling to
 * whoever runs the action.
 */
package net.evvotec.sip.utils.io.bluetooth

import android.bluetooth.BluetoothDevice
import android.bluetooth.BluetoothHeadset
import net.evvotec.sip.utils.permissions.BluetoothConnectAction

class IsAudioConnectedAction(
    private val bluetoothHeadset: BluetoothHeadset,
    private val device: BluetoothDevice
) : BluetoothConnectAction<Boolean> {

    override fun runAndroid31(): Boolean {
        return bluetoothHeadset.isAudioConnected(device)
    }

    override fun runLegacy(): Boolean {
        return bluetoothHeadset.isAudioConnected(device)
    }
}

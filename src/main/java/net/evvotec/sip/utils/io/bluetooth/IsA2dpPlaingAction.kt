/*
 * Wraps BluetoothA2dp.isA2dpPlaying for one device as a BluetoothConnectAction. The Android 31
 * path and the legacy path make the same call; the field named bluetoothHeadset holds the A2DP
 * proxy.
 */
package net.evvotec.sip.utils.io.bluetooth

import android.bluetooth.BluetoothA2dp
import android.bluetooth.BluetoothDevice
import net.evvotec.sip.utils.permissions.BluetoothConnectAction

class IsA2dpPlaingAction(
    private val bluetoothHeadset: BluetoothA2dp,
    private val device: BluetoothDevice
) : BluetoothConnectAction<Boolean> {

    override fun runAndroid31(): Boolean {
        return bluetoothHeadset.isA2dpPlaying(device)
    }

    override fun runLegacy(): Boolean {
        return bluetoothHeadset.isA2dpPlaying(device)
    }
}

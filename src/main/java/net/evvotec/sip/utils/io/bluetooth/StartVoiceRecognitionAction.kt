/*
 * Wraps BluetoothHeadset.startVoiceRecognition as a BluetoothConnectAction that returns the call's
 * boolean. Both version paths call it the same way and pass the nullable device straight through.
 */
package net.evvotec.sip.utils.io.bluetooth

import android.bluetooth.BluetoothDevice
import android.bluetooth.BluetoothHeadset
import net.evvotec.sip.utils.permissions.BluetoothConnectAction

class StartVoiceRecognitionAction(
    private val bluetoothHeadset: BluetoothHeadset,
    private val device: BluetoothDevice?
) : BluetoothConnectAction<Boolean> {

    override fun runAndroid31(): Boolean {
        return bluetoothHeadset.startVoiceRecognition(device)
    }

    override fun runLegacy(): Boolean {
        return bluetoothHeadset.startVoiceRecognition(device)
    }
}

/*
 * Adapts an A2DP Bluetooth profile to BaseBluetoothProfileWrapper. Voice recognition does nothing
 * for this profile. Audio counts as connected while the device is playing A2DP audio, which is
 * checked through IsA2dpPlaingAction with the permission manager.
 */
package net.evvotec.sip.utils.io.bluetooth

import android.bluetooth.BluetoothA2dp
import android.bluetooth.BluetoothDevice
import android.bluetooth.BluetoothProfile
import android.content.Context
import net.evvotec.sip.utils.permissions.PermissionsManager

class BluetoothA2dpWrapper(
    private val context: Context,
    private val permissionManager: PermissionsManager,
    profile: BluetoothProfile?,
    callback: BaseBluetoothProfileWrapper.ICallback
) : BaseBluetoothProfileWrapper(context, permissionManager, profile, callback) {

    /**
     * A null profile gives a null field; a non-null profile of another type throws
     * ClassCastException at construction.
     */
    private val a2dp: BluetoothA2dp? = profile as BluetoothA2dp?

    override fun startVoiceRecognition() = Unit

    override fun stopVoiceRecognition() = Unit

    override fun getProfileType(): Int = BluetoothProfile.A2DP

    override fun isAudioConnected(device: BluetoothDevice?): Boolean {
        if (a2dp == null || device == null) return false
        // A null result from runBluetoothConnect is treated as not connected.
        return IsA2dpPlaingAction(a2dp, device).runBluetoothConnect(
            context,
            permissionManager
        ) ?: false
    }
}

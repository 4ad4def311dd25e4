/*
 * Adapts a Bluetooth headset profile to BaseBluetoothProfileWrapper and adds voice recognition
 * control and SCO audio routing. Voice recognition calls act on the base class's connectedDevice
 * and do nothing when that device or the headset is missing. Each headset query or command runs as
 * a BluetoothConnectAction through runBluetoothConnect with the permission manager. startSco and
 * stopSco run the base logic first, then change the AudioManager SCO state only when it differs
 * from the one wanted.
 */
package net.evvotec.sip.utils.io.bluetooth

import android.bluetooth.BluetoothDevice
import android.bluetooth.BluetoothHeadset
import android.bluetooth.BluetoothProfile
import android.content.Context
import android.media.AudioManager
import net.evvotec.sip.utils.permissions.PermissionsManager
import net.evvotec.sipdata.utils.log.AppFeature
import net.evvotec.sipdata.utils.log.AppSoftwareLevel
import net.evvotec.sipdata.utils.log.ILogger
import net.evvotec.sipdata.utils.log.lazyLogger

class BluetoothHeadsetWrapper(
    private val context: Context,
    private val permissionManager: PermissionsManager,
    profile: BluetoothProfile?,
    callback: BaseBluetoothProfileWrapper.ICallback
) : BaseBluetoothProfileWrapper(context, permissionManager, profile, callback) {

    /**
     * Null when no profile is given; a profile of another type fails the cast at construction.
     */
    private val headset: BluetoothHeadset? = profile as BluetoothHeadset?

    private val logger: Lazy<ILogger> = lazyLogger(
        this,
        AppSoftwareLevel.DataSource.Database,
        AppFeature.User.Calls
    )

    override fun getProfileType(): Int {
        return BluetoothProfile.HEADSET
    }

    override fun startVoiceRecognition() {
        // connectedDevice is read once into a local, so the null check and the action both use the
        // same value.
        val device = connectedDevice
        if (device != null && headset != null) {
            // The action's boolean result is not checked, and the info line is logged whatever the
            // outcome.
            StartVoiceRecognitionAction(
                headset,
                device
            ).runBluetoothConnect(
                context,
                permissionManager
            )

            logger.value.info("Starting bt headset", null)
        }
    }

    override fun stopVoiceRecognition() {
        val device = connectedDevice
        if (device != null && headset != null) {
            StopVoiceRecognitionAction(
                headset,
                device
            ).runBluetoothConnect(
                context,
                permissionManager
            )

            logger.value.info("Stopping bt headset", null)
        }
    }

    override fun isAudioConnected(device: BluetoothDevice?): Boolean {
        if (headset == null || device == null) return false
        // A null result from runBluetoothConnect counts as not connected.
        return IsAudioConnectedAction(
            headset,
            device
        ).runBluetoothConnect(
            context,
            permissionManager
        ) ?: false
    }

    override fun startSco(audioManager: AudioManager) {
        super.startSco(audioManager)

        // SCO is started only when it is off, so repeated calls do not start it twice.
        if (!audioManager.isBluetoothScoOn) {
            audioManager.startBluetoothSco()
            audioManager.isBluetoothScoOn = true
        }
    }

    /**
     * strict is used only by the base class; this override turns SCO off whenever it is on.
     */
    override fun stopSco(audioManager: AudioManager, strict: Boolean) {
        super.stopSco(audioManager, strict)

        if (audioManager.isBluetoothScoOn) {
            audioManager.stopBluetoothSco()
            audioManager.isBluetoothScoOn = false
        }
    }
}

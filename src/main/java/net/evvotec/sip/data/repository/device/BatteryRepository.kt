/*
 * Implements the battery status check by registering the injected battery-change broadcast
 * receiver against whatever context each caller passes in.
 */
package net.evvotec.sip.data.repository.device

import android.content.Context
import android.os.BatteryManager
import net.evvotec.sip.broadcast.BatteryChangedBroadcastReceiver
import net.evvotec.sip.domain.repository.device.IBatteryRepository

class BatteryRepository(
    batteryManager: BatteryManager,
    private val receiver: BatteryChangedBroadcastReceiver
) : IBatteryRepository {

    override fun checkBatteryStatus(context: Context) {
        receiver.register(context)
    }
}

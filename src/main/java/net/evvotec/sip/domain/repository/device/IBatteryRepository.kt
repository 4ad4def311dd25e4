/*
 * Declares one battery check, run against a caller-supplied Android Context.
 */
package net.evvotec.sip.domain.repository.device

import android.content.Context

interface IBatteryRepository {
    fun checkBatteryStatus(context: Context)
}

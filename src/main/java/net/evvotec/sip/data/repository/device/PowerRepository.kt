/*
 * Singleton IPowerRepository that asks Android's PowerManager directly, with no caching, whether a
 * package is exempt from battery optimizations.
 */
package net.evvotec.sip.data.repository.device

import android.os.PowerManager

import javax.inject.Singleton

import net.evvotec.sip.domain.repository.device.IPowerRepository

@Singleton
class PowerRepository(
    private val powerManager: PowerManager
) : IPowerRepository {

    override fun isIgnoringBatteryOptimizations(packageName: String): Boolean {
        return powerManager.isIgnoringBatteryOptimizations(packageName)
    }
}

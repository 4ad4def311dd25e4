package net.evvotec.sip.domain.repository.device

/** The device's battery optimization settings. */
interface IPowerRepository {
    fun isIgnoringBatteryOptimizations(packageName: String): Boolean
}

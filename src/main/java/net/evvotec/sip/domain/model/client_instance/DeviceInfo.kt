package net.evvotec.sip.domain.model.client_instance

/** What the backend keeps about this app install (its client instance). */
sealed class DeviceInfo {

    /** The client instance as the backend holds it; [lastUpdate] in milliseconds. */
    data class Read(val lastUpdate: Long?) : DeviceInfo()

    data class Register(
        val token: String?,
        val platform: String?,
        val phoneNumber: String?,
        val os: String,
        val appVersion: String
    ) : DeviceInfo()

    data class Update(
        val token: String?,
        val platform: String?,
        val phoneNumber: String?,
        val os: String,
        val appVersion: String
    ) : DeviceInfo()
}

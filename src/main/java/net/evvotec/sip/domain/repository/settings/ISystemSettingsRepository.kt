package net.evvotec.sip.domain.repository.settings

/**
 * Values of the device and the installed app: ids, version, clock and the developer options the
 * screens look at.
 */
interface ISystemSettingsRepository {
    fun getDeviceId(): String
    fun getClientId(): String
    fun getAppVersion(): Int
    fun getCurrentTime(): Long

    /** The push token the device is registered with, or null before it has one. */
    fun getToken(): String?
    fun getPlatform(): String
    fun getPhoneNumber(): String?
    fun getDialNumber(): String?
    fun getFirstBeId(): String?

    /** The app's package name, as the battery optimization settings know it. */
    fun getSystemSettingValue(): String
    fun isDontKeepActivitiesEnabled(): Boolean
    fun isClearHintOnClickEnabled(): Boolean
}

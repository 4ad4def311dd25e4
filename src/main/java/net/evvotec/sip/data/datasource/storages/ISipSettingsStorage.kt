package net.evvotec.sip.data.datasource.storages

interface ISipSettingsStorage {

    fun isSipSettingEnabled(): Boolean
    fun setSipSettingEnabled(enabled: Boolean)

    fun isSipSettingActive(): Boolean
    fun setSipSettingActive(active: Boolean)

    /**
     * Read-only here, unlike the enabled and active flags.
     */
    fun isSipSettingRequired(): Boolean

    fun resetSipSettings()
}

package net.evvotec.sip.data.datasource.storages

interface ISipSettingsStorage {

    fun isSipSettingEnabled(): Boolean
    fun setSipSettingEnabled(enabled: Boolean)

    fun isSipSettingActive(): Boolean
    fun setSipSettingActive(active: Boolean)

    /**
     * Whether the SIP settings are shown; set by [unlockSipSettings].
     */
    fun isSipSettingRequired(): Boolean

    /** Shows the SIP settings from now on (the hidden unlock on the settings screen). */
    fun unlockSipSettings()

    fun resetSipSettings()
}

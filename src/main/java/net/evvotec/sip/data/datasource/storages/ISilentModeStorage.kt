package net.evvotec.sip.data.datasource.storages

import net.evvotec.sip.domain.model.settings.silentmode.SilentModeSettings

interface ISilentModeStorage {
    /** Null until settings were first saved. */
    fun getSettings(): SilentModeSettings?

    fun setSettings(settings: SilentModeSettings)
}

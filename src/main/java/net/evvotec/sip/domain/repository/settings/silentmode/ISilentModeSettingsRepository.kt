package net.evvotec.sip.domain.repository.settings.silentmode

import io.reactivex.rxjava3.core.Completable
import net.evvotec.sip.domain.model.settings.silentmode.SilentModeSettings

/**
 * The stored silent mode settings, and saving them to the server.
 */
interface ISilentModeSettingsRepository {

    fun getSettings(): SilentModeSettings

    fun saveSettings(settings: SilentModeSettings): Completable
}

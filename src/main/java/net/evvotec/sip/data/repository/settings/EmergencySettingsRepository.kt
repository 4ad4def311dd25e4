/*
 * Delegates every emergency-state operation to the settingsStorage held by
 * EmergencySettingsStorage, adding no logic of its own.
 */
package net.evvotec.sip.data.repository.settings

import net.evvotec.sip.data.datasource.storages.EmergencySettingsStorage

class EmergencySettingsRepository(
    private val emergencySettingsStorage: EmergencySettingsStorage
) : IEmergencySettingsRepository {

    /**
     * with makes each call resolve on settingsStorage, so each method returns whatever that
     * storage method returns.
     */
    override fun resetEmergencyState() = with(emergencySettingsStorage.settingsStorage) {
        resetEmergencyState()
    }

    override fun setEmergencyAcknowledged() = with(emergencySettingsStorage.settingsStorage) {
        setEmergencyAcknowledged()
    }

    override fun clearEmergencyAcknowledgement() = with(emergencySettingsStorage.settingsStorage) {
        clearEmergencyAcknowledgement()
    }

    override fun isEmergencyEnabled(): Boolean = with(emergencySettingsStorage.settingsStorage) {
        isEmergencyEnabled()
    }
}

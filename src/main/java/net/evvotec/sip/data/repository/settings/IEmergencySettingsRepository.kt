/*
 * Contract for reading and changing the emergency enabled and acknowledgement state.
 */
package net.evvotec.sip.data.repository.settings

interface IEmergencySettingsRepository {
    fun resetEmergencyState()
    fun setEmergencyAcknowledged()
    fun clearEmergencyAcknowledgement()
    fun isEmergencyEnabled(): Boolean
}

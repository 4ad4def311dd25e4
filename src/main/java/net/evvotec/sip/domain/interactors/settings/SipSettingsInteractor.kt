package net.evvotec.sip.domain.interactors.settings

/**
 * Manages access to state flags for the SIP settings.
 */

interface SipSettingsInteractor {
    val isNewSipRegFlowChangesAvailable: Boolean

    val isNewSipRegFlowEnabled: Boolean

    fun setNewSipRegFlowEnabled(enabled: Boolean)

    /**
     * The flag that setSipStorageFlag writes.
     */
    val isSipStorageFlagSet: Boolean

    fun setSipStorageFlag(toSet: Boolean)
}

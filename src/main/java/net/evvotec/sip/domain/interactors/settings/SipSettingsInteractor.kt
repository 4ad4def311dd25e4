package net.evvotec.sip.domain.interactors.settings

/**
 * Manages access to state flags for the SIP settings.
 */

interface SipSettingsInteractor {
    val isAppConfigEnabled: Boolean

    val isAppConfigOverrideEnabled: Boolean

    fun setAppConfigOverride(toOverride: Boolean)

    /**
     * The flag that setSipStorageFlag writes.
     */
    val isSipStorageFlagSet: Boolean

    fun setSipStorageFlag(toSet: Boolean)
}

package net.evvotec.sip.domain.model.e911

/**
 * Whether emergency calling is on for the user, whether the emergency address portal can be
 * opened, and how: in the app ([openMethod] true) or in the browser.
 */
data class EmergencyPortalFeatureState(
    val isEnabled: Boolean,
    val isAvailable: Boolean,
    val openMethod: Boolean,
    val portalUrl: String
)

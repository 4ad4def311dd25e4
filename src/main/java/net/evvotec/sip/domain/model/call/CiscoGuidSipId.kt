/*
 * Pairs a ciscoGuid with a sipCallId, and equality compares both.
 */
package net.evvotec.sip.domain.model.call

import androidx.compose.runtime.internal.StabilityInferred

@StabilityInferred(parameters = 0)
data class CiscoGuidSipId(
    val ciscoGuid: String,
    val sipCallId: String
)

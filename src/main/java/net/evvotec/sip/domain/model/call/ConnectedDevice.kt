/*
 * Holds a device id and name, and equality compares both.
 */
package net.evvotec.sip.domain.model.call

import androidx.compose.runtime.internal.StabilityInferred

@StabilityInferred(parameters = 0)
data class ConnectedDevice(
    val id: String,
    val name: String
)

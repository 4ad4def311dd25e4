/*
 * Immutable snapshot of the three flags the SIP settings screen renders.
 */
package net.evvotec.sip.ui.mvp.viewmodels

data class SipSettingsViewState(
    val isShowCallStatisticEnabled: Boolean,
    val isNewSipRegFlowEnabled: Boolean,
    val isNewSipRegFlowChangesAvailable: Boolean
)

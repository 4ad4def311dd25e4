/*
 * Keeps the SIP settings screen's flags in a Compose mutable state seeded from the interactor. For
 * each toggle it writes the flag through the interactor first and then copies it into the state,
 * so the screen recomposes with the stored value.
 */
package net.evvotec.sip.ui.mvp.viewmodels

import androidx.compose.runtime.mutableStateOf
import androidx.lifecycle.ViewModel
import net.evvotec.sip.domain.interactors.settings.SipSettingsInteractor

class SipSettingsViewModel(
    val interactor: SipSettingsInteractor
) : ViewModel() {

    /**
     * Read once at construction; afterwards only the two click handlers below change it.
     */
    val state = mutableStateOf(
        SipSettingsViewState(
            isShowCallStatisticEnabled = interactor.isSipStorageFlagSet,
            isNewSipRegFlowEnabled = interactor.isNewSipRegFlowEnabled,
            isNewSipRegFlowChangesAvailable = interactor.isNewSipRegFlowChangesAvailable
        )
    )

    /** Stores the call statistics flag and shows it. */
    fun onShowCallStatisticClick(enabled: Boolean) {
        interactor.setSipStorageFlag(enabled)
        state.value = state.value.copy(isShowCallStatisticEnabled = enabled)
    }

    /** Stores the new SIP registration flow flag and shows it. */
    fun onNewSipRegFlowEnableClick(enabled: Boolean) {
        interactor.setNewSipRegFlowEnabled(enabled)
        state.value = state.value.copy(isNewSipRegFlowEnabled = enabled)
    }
}

package net.evvotec.sip.ui.mvp.viewmodels

import androidx.compose.runtime.mutableStateOf
import androidx.lifecycle.ViewModel
import net.evvotec.sip.domain.interactors.settings.SipSettingsInteractor

class SipSettingsViewModel(
    val interactor: SipSettingsInteractor
) : ViewModel() {

    /**
     * Flags are read once at construction; later interactor changes don't show until state is
     * replaced.
     */
    val state = mutableStateOf(
        SipSettingsViewState(
            isShowCallStatisticEnabled = interactor.isSipStorageFlagSet(),
            isNewSipRegFlowEnabled = interactor.isAppConfigOverrideEnabled(),
            isNewSipRegFlowChangesAvailable = interactor.isAppConfigEnabled()
        )
    )
}

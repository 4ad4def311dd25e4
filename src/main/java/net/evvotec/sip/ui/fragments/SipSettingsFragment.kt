/*
 * Shows a settings screen with two switches whose positions come from a SipSettingsViewModel that
 * the view-model factory builds from the profile component. Each switch reads the current state
 * value, cast to SipSettingsViewState, and its click hands the negated current flag back to the
 * view model. Since checked is always read from state, a switch changes position only after the
 * view model publishes a new state.
 */
package net.evvotec.sip.ui.fragments

import android.os.Bundle
import android.view.View
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.size
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.fragment.app.viewModels
import com.necam.mobileuc.R
import net.evvotec.sip.di.application.user.profile.ProfileComponent
import net.evvotec.sip.ui.mvp.viewmodels.SipSettingsViewModel
import net.evvotec.sip.ui.mvp.viewmodels.SipSettingsViewModelFactory
import net.evvotec.sip.ui.mvp.viewmodels.SipSettingsViewState

class SipSettingsFragment : BaseComposeFragment() {

    /**
     * Created lazily on first access through the factory, which receives the profile component
     * from getComponent.
     */
    private val viewModel by viewModels<SipSettingsViewModel> {
        SipSettingsViewModelFactory(getComponent(ProfileComponent::class.java))
    }

    @Composable
    override fun Content() {
        // remember keeps the same state holder across recompositions, while each use below reads
        // its value afresh.
        val state = remember { viewModel.state }

        Column(modifier = Modifier) {
            Box(modifier = Modifier.size(16.dp))

            SwitchCell(
                text = stringResource(R.string.sip_settings_show_call_statistics),
                checked = (state.value as SipSettingsViewState).isShowCallStatisticEnabled,
                onClick = {
                    viewModel.onShowCallStatisticClick(!(state.value as SipSettingsViewState).isShowCallStatisticEnabled)
                }
            )

            Box(modifier = Modifier.size(16.dp))

            // When isNewSipRegFlowChangesAvailable is false this row is drawn disabled and ignores
            // clicks, but it still shows the current flag.
            SwitchCell(
                text = stringResource(R.string.sip_settings_use_new_sip_reg_flow),
                checked = (state.value as SipSettingsViewState).isNewSipRegFlowEnabled,
                enabled = (state.value as SipSettingsViewState).isNewSipRegFlowChangesAvailable,
                onClick = {
                    viewModel.onNewSipRegFlowEnableClick(!(state.value as SipSettingsViewState).isNewSipRegFlowEnabled)
                }
            )
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // The title is set only once the view exists; if the fragment has no activity at that
        // moment, no title is set.
        activity?.setTitle(R.string.sip_settings_screen_title)
    }

    companion object
}

/*
 * Shows a Compose list of ringtone choices and turns the view model's flows into side effects. The
 * choices are a default option, a system ringtone option and the embedded ringtones. Row taps only
 * notify SelectRingtoneViewModel, which answers through two flows. playbackEvents opens the
 * platform ringtone picker, whose result comes back via onActivityResult. playbackCommands drive a
 * SelectedRingtonePlayer, which onViewCreated creates and which must exist before any Play command
 * arrives. onStart registers a connection-state callback, and onStop unregisters it and stops the
 * player, so both are active only while the fragment is started.
 */
package net.evvotec.sip.ui.fragments

import android.content.Intent
import android.media.RingtoneManager
import android.net.Uri
import android.os.Bundle
import android.view.View
import androidx.activity.result.ActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.foundation.lazy.items
import androidx.compose.material.Divider
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.State
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.fragment.app.viewModels
import com.daldevo.unidroid.common.component.selection.RadioButton
import com.daldevo.unidroid.core.theme.UnidroidTheme
import com.necam.mobileuc.R
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import net.evvotec.sip.di.application.user.profile.ProfileComponent
import net.evvotec.sip.ui.mvp.model.ringtones.DisabledByUniteCall
import net.evvotec.sip.ui.mvp.model.ringtones.Play
import net.evvotec.sip.ui.mvp.viewmodels.SelectRingtoneViewModel
import net.evvotec.sip.ui.mvp.viewmodels.SelectRingtoneViewModelFactory
import net.evvotec.sip.ui.mvp.viewmodels.SelectRingtoneViewState
import net.evvotec.sip.utils.io.SelectedRingtonePlayer
import net.evvotec.sipdata.utils.io.BaseAudioPlayer

class SelectRingtoneFragment : BaseComposeFragment() {

    /**
     * The factory takes its dependencies from the ProfileComponent returned by getComponent, so
     * that component must be reachable when viewModel is first read.
     */
    val viewModel by viewModels<SelectRingtoneViewModel> {
        SelectRingtoneViewModelFactory(getComponent(ProfileComponent::class.java))
    }
    /**
     * Assigned in onViewCreated; reading it earlier throws UninitializedPropertyAccessException,
     * so the Play branch and onStop depend on the view having been created first.
     */
    lateinit var player: SelectedRingtonePlayer

    /**
     * Registered as a property initializer because activity-result launchers must be registered
     * before the fragment reaches the started state; every result is routed to onActivityResult.
     */
    private val ringtonePickerLauncher = registerForActivityResult(
        ActivityResultContracts.StartActivityForResult(),
        ::onActivityResult
    )

    override fun getFragmentTag(): String = "SelectRingtoneFragment"

    @Composable
    override fun Content() {
        // remember keeps one State instance across recompositions; rows recompose because
        // ringtoneList reads state.value, not because of this line.
        val state = remember { viewModel.state }
        // Collection runs in the effect's coroutine, so it is cancelled when Content leaves
        // composition and restarted when the flow or context key changes; each emitted uri,
        // possibly null, becomes the picker's preselected value.
        LaunchedEffect(viewModel.playbackEvents, context) {
            viewModel.playbackEvents.onEach { uri ->
                showRingtoneSelectionChooser(uri)
            }.launchIn(this)
        }
        // A Play command first points the player at its uri, and any other command just stops the
        // player.
        LaunchedEffect(viewModel.playbackCommands, context) {
            viewModel.playbackCommands.onEach { playbackCommand ->
                when (playbackCommand) {
                    is Play -> {
                        val uri = playbackCommand.uri
                        player.setDataSource(uri)
                        val started = player.play(
                            null,
                            object : BaseAudioPlayer.Listener {
                                // Gaining audio focus resets the view model to the stopped state,
                                // the same call onStopped makes.
                                override fun onFocusGained() {
                                    viewModel.onProgressStopped()
                                }
                                override fun onStopped() {
                                    // A stop caused by a call must not override the disabled state
                                    if (viewModel.state.value.ringtonePlaybackState != DisabledByUniteCall) {
                                        viewModel.onProgressStopped()
                                    }
                                }
                                override fun onProgress(progress: Long, duration: Long) {}
                                // A pause is reported separately so the view model can keep the
                                // selection while showing playback as paused.
                                override fun onPaused() {
                                    viewModel.onProgressPaused()
                                }
                            },
                            0
                        )
                        // The view model hears of a start only when play returns true, so a failed
                        // start leaves its playback state as it was.
                        if (started) {
                            viewModel.onProgressStarted(uri)
                        }
                    }
                    else -> {
                        player.stop()
                    }
                }
            }.launchIn(this)
        }
        LazyColumn(
            modifier = Modifier
                .background(UnidroidTheme.colors.background.screen)
                .fillMaxSize()
                .testTag("ringtone_page_parent")
        ){
            ringtoneList(state)
        }
    }

    /**
     * Adds rows in a fixed order: system header, default option, system ringtone option, divider,
     * custom header, then one row per embedded ringtone. Clicks only call the view model, and each
     * radio marker is read from state, so a selection shows only after the view model updates
     * state.
     */
    private fun LazyListScope.ringtoneList(state: State<SelectRingtoneViewState>) {
        item {
            GroupLabel(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(16.dp)
                    .testTag("system_header"),
                name = stringResource(R.string.ringtone_selection_system_group_title)
            )
        }
        item {
            OneLineItem(
                modifier = Modifier
                    .fillMaxWidth()
                    .clickable {
                        viewModel.onDefaultRingtoneSelected()
                    }
                    .padding(16.dp),
                name = stringResource(R.string.ringtone_selection_default_option),
                selected = state.value.isDefaultSystemRingtoneSelected
            )
        }
        // When systemRingtoneName is null the description falls back to the mute label, so the row
        // still shows a second line.
        item {
            TwoLinesItem(
                modifier = Modifier
                    .fillMaxWidth()
                    .clickable {
                        viewModel.onSystemRingtoneSelected()
                    }
                    .padding(16.dp),
                name = stringResource(R.string.ringtone_selection_system_ringtone_option),
                description = state.value.systemRingtoneName ?: stringResource(R.string.ringtone_mute),
                selected = state.value.isSystemRingtoneSelected
            )
        }
        item {
            Divider()
        }
        item {
            GroupLabel(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(16.dp)
                    .testTag("custom_header"),
                name = stringResource(id = R.string.ringtone_selection_custom_group_title)
            )
        }
        // A row is marked selected when its uri equals selectedEmbeddedRingtoneUri; if two entries
        // share a uri, both show as selected.
        items(state.value.embeddedRingtones) { ringtone ->
            OneLineItem(
                modifier = Modifier
                    .fillMaxWidth()
                    .clickable {
                        viewModel.onUiEmbeddedRingtoneSelected(ringtone.uri)
                    }
                    .padding(16.dp),
                name = ringtone.name,
                selected = ringtone.uri == state.value.selectedEmbeddedRingtoneUri,
            )
        }
    }

    @Composable
    private fun GroupLabel(modifier: Modifier = Modifier, name: String) {
        Text(
            text = name,
            modifier = modifier,
            color = UnidroidTheme.colors.onSurfaceVariant,
            style = UnidroidTheme.typography.title
        )
    }

    @Composable
    private fun OneLineItem(modifier: Modifier = Modifier, name: String, selected: Boolean) {
        Row(
            modifier = modifier,
            verticalAlignment = Alignment.CenterVertically
        ) {
            RadioButton(
                selected = selected,
                modifier = Modifier
                    .testTag("custom_ringtone_radio_button"),
            )
            Text(
                text = name,
                modifier = Modifier
                    .padding(start = 16.dp)
                    .testTag("custom_ringtone_text"),
                color = UnidroidTheme.colors.onSurface,
                style = UnidroidTheme.typography.body,
            )
        }
    }

    @Composable
    private fun TwoLinesItem(modifier: Modifier = Modifier, name: String, description: String, selected: Boolean) {
        Row(
            modifier = modifier,
            verticalAlignment = Alignment.CenterVertically
        ) {
            RadioButton(
                selected = selected,
                modifier = Modifier
                    .testTag("system_ringtone_radio_button")
            )
            Column(
                modifier = Modifier.padding(start = 16.dp)
            ) {
                Text(
                    text = name,
                    modifier = Modifier.testTag("system_ringtone_text"),
                    color = UnidroidTheme.colors.onSurface,
                    style = UnidroidTheme.typography.body,
                )
                // The second line is dropped for an empty description, which can only happen if
                // the name or the mute string is empty, since null already fell back to the mute
                // label.
                if (description.isNotEmpty()) {
                    Text(
                        text = description,
                        modifier = Modifier.testTag("system_ringtone_description"),
                        color = UnidroidTheme.colors.onSurfaceVariant,
                        style = UnidroidTheme.typography.caption,
                    )
                }
            }
        }
    }

    /**
     * Builds the platform picker intent titled with the ringtone preference title; with a null uri
     * no existing-uri extra is added, so the picker opens with nothing preselected.
     */
    private fun showRingtoneSelectionChooser(uri: Uri?) {
        val intent = Intent(RingtoneManager.ACTION_RINGTONE_PICKER).apply {
            putExtra(RingtoneManager.EXTRA_RINGTONE_TITLE, getString(R.string.pref_general_ringtone_title))
            if (uri != null) {
                putExtra(RingtoneManager.EXTRA_RINGTONE_EXISTING_URI, uri)
            }
        }
        ringtonePickerLauncher.launch(intent)
    }

    private fun onActivityResult(activityResult: ActivityResult) {
        // A cancelled picker or a result without data yields null here, and that null is passed to
        // the view model unchanged.
        viewModel.onRingtonePickerResult(activityResult.data?.getParcelableExtra<Uri>(RingtoneManager.EXTRA_RINGTONE_PICKED_URI))
    }

    /**
     * Returning true claims the back press for this fragment, and the view model's onBackPressed
     * decides what follows.
     */
    override fun onBackPressed(): Boolean {
        viewModel.onBackPressed()

        return true
    }

    override fun onStart() {
        super.onStart()
        // Paired with the unregister call in onStop, so the callback is active only between start
        // and stop.
        viewModel.registerConnectionStateCallback()
    }

    override fun onStop() {
        super.onStop()
        viewModel.unregisterConnectionStateCallback()
        // Ends any preview still playing when the fragment stops, because the listener callbacks
        // otherwise keep reporting to the view model.
        player.stop()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // The activity title is set here, each time the view is created, rather than in Content.
        activity?.setTitle(R.string.pref_general_ringtone_title)
        // The application context is used so the player does not hold a reference to this view's
        // context after the view is destroyed.
        player = SelectedRingtonePlayer(view.context.applicationContext)
    }
}

/*
 * Drives the ringtone selection screen. It reads the stored ringtone once, exposes which choice is
 * active, and persists each new choice through the interactor. Preview playback runs in two
 * directions: the ViewModel emits Play and Stop commands and picker requests on shared flows, and
 * the screen reports actual progress back through the onProgress methods. Only those methods and
 * the call callback change the playback state. The call callback is registered and unregistered by
 * the screen; it stops previews and blocks them while calls are in certain states.
 */
package net.evvotec.sip.ui.mvp.viewmodels

import android.net.Uri
import androidx.compose.runtime.State
import androidx.compose.runtime.mutableStateOf
import androidx.lifecycle.ViewModel
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.SharedFlow
import net.evvotec.sip.data.model.settings.DefaultSystemRingtone
import net.evvotec.sip.data.model.settings.EmbeddedRingtone
import net.evvotec.sip.data.model.settings.RingtoneSource
import net.evvotec.sip.data.model.settings.SystemRingtone
import net.evvotec.sip.domain.analytics.RingtonesAnalyticsHelper
import net.evvotec.sip.domain.interactors.call.IConnectionStateService
import net.evvotec.sip.domain.interactors.call.SimpleSoftphoneServiceCallback
import net.evvotec.sip.domain.interactors.ringtones.IRingtonesInteractor
import net.evvotec.sip.service.CallState
import net.evvotec.sip.ui.mvp.model.ringtones.DisabledByUniteCall
import net.evvotec.sip.ui.mvp.model.ringtones.Paused
import net.evvotec.sip.ui.mvp.model.ringtones.Play
import net.evvotec.sip.ui.mvp.model.ringtones.RingtonesMapper
import net.evvotec.sip.ui.mvp.model.ringtones.Started
import net.evvotec.sip.ui.mvp.model.ringtones.Stop
import net.evvotec.sip.ui.mvp.model.ringtones.Stopped
import net.evvotec.sip.ui.mvp.transitions.profile.ringtones.SelectRingtoneScreenTransitions
import net.evvotec.sip.utils.RingtoneHelper

class SelectRingtoneViewModel(
    private val ringtonesInteractor: IRingtonesInteractor,
    private val selectRingtoneScreenTransitions: SelectRingtoneScreenTransitions,
    private val ringtoneHelper: RingtoneHelper,
    private val connectionStateService: IConnectionStateService,
    private val ringtonesAnalyticsHelper: RingtonesAnalyticsHelper,
    mapper: RingtonesMapper
) : ViewModel() {

    private val _state = mutableStateOf(
        SelectRingtoneViewState(
            embeddedRingtones = emptyList(),
            selectedEmbeddedRingtoneUri = null,
            isDefaultSystemRingtoneSelected = false,
            systemRingtoneName = null,
            isSystemRingtoneSelected = false,
            ringtonePlaybackState = Stopped,
        )
    )
    val state: State<SelectRingtoneViewState>
        get() = _state

    /**
     * The last system ringtone chosen. It is kept so the picker reopens at it, even after another
     * kind of ringtone has been selected.
     */
    private var systemRingtone: SystemRingtone? = null

    /**
     * With no replay, a value emitted while nobody collects is dropped. tryEmit also drops a value
     * when the single buffer slot is full.
     */
    private val _playbackEvents = MutableSharedFlow<Uri?>(extraBufferCapacity = 1)
    val playbackEvents: SharedFlow<Uri?> = _playbackEvents

    private val _playbackCommands = MutableSharedFlow<Any>(extraBufferCapacity = 1)
    val playbackCommands: SharedFlow<Any> = _playbackCommands

    /**
     * Example: calls in states [4] set DisabledByUniteCall without a Stop command, and a later
     * empty list returns the state to Stopped. Only a call in state 3 both stops a running preview
     * and disables playback.
     */
    private val softphoneServiceCallback = object : SimpleSoftphoneServiceCallback() {
        override fun onCallsUpdated(statesOfCalls: List<CallState>) {
            if (statesOfCalls.any { it.state == 3 }) {
                _playbackCommands.tryEmit(Stop)
            }
            if (statesOfCalls.any {
                    it.state == 0 ||
                        it.state == 3 ||
                        it.state == 4
                }
            ) {
                _state.value = _state.value.copy(
                    ringtonePlaybackState = DisabledByUniteCall
                )
            } else if (_state.value.ringtonePlaybackState == DisabledByUniteCall) {
                _state.value = _state.value.copy(
                    ringtonePlaybackState = Stopped
                )
            }
        }
    }

    /**
     * Must be declared before the init block, because Kotlin runs property initializers and init
     * blocks in order and init reads this value.
     */
    private val ringtoneSource: RingtoneSource = ringtonesInteractor.getSelectedRingtone()

    init {
        val selectedSystemRingtoneName = if (ringtoneSource is SystemRingtone) {
            systemRingtone = ringtoneSource
            // Only a system ringtone has a title to show; embedded and default choices leave it
            // null.
            ringtoneHelper.getRingtoneTitle(ringtoneSource.uri)
        } else {
            null
        }
        _state.value = _state.value.copy(
            embeddedRingtones = mapper.toSortedUiEmbeddedRingtonesList(
                ringtonesInteractor.getEmbeddedRingtones()
            ),
            selectedEmbeddedRingtoneUri = (ringtoneSource as? EmbeddedRingtone)?.uri,
            isDefaultSystemRingtoneSelected = ringtoneSource is DefaultSystemRingtone,
            systemRingtoneName = selectedSystemRingtoneName,
            isSystemRingtoneSelected = ringtoneSource is SystemRingtone
        )
    }

    /**
     * Taps are ignored entirely while Paused or DisabledByUniteCall. Example: while Started(A),
     * toggling A emits Stop, toggling B emits Play(B), and a null URI always emits Stop.
     */
    fun togglePlayback(embeddedRingtoneUri: Uri?) {
        val localRingtonePlaybackState = state.value.ringtonePlaybackState
        val isDisabled = DisabledByUniteCall == localRingtonePlaybackState || Paused == localRingtonePlaybackState
        if (isDisabled) {
            return
        }
        val shouldPlay = embeddedRingtoneUri != null && (
            localRingtonePlaybackState !is Started ||
                localRingtonePlaybackState.uri != embeddedRingtoneUri
            )
        if (shouldPlay) {
            // The URI is non-null here because shouldPlay requires it.
            _playbackCommands.tryEmit(Play(embeddedRingtoneUri!!))
        } else {
            _playbackCommands.tryEmit(Stop)
        }
    }

    fun onProgressStarted(uri: Uri) {
        // Commands do not change the state; only these reports from the player do, so the UI
        // reflects what is actually playing.
        _state.value = _state.value.copy(ringtonePlaybackState = Started(uri))
    }

    fun onProgressPaused() {
        _state.value = _state.value.copy(ringtonePlaybackState = Paused)
    }

    fun onProgressStopped() {
        // A preview stopped because of a call must stay disabled until the call callback clears
        // it.
        if (_state.value.ringtonePlaybackState == DisabledByUniteCall) {
            return
        }
        _state.value = _state.value.copy(ringtonePlaybackState = Stopped)
    }

    fun onDefaultRingtoneSelected() {
        _playbackCommands.tryEmit(Stop)
        ringtonesInteractor.setSelectedRingtone(DefaultSystemRingtone)
        // systemRingtoneName is left as it is, so the title of the last picked system ringtone
        // stays available.
        _state.value = _state.value.copy(
            selectedEmbeddedRingtoneUri = null,
            isDefaultSystemRingtoneSelected = true,
            isSystemRingtoneSelected = false
        )
    }

    /**
     * Opens the device's ringtone picker at the system ringtone chosen last.
     */
    fun onSystemRingtoneSelected() {
        _playbackCommands.tryEmit(Stop)
        // Emits null when no system ringtone has been chosen yet.
        _playbackEvents.tryEmit(systemRingtone?.uri)
    }

    /**
     * A null result (the picker was cancelled) keeps the selection.
     */
    fun onRingtonePickerResult(uri: Uri?) {
        if (uri != null) {
            onRingtonePicked(uri)
        }
    }

    /**
     * The device ringtone picked in the picker becomes the ringtone; a null one is silence.
     */
    fun onRingtonePicked(uri: Uri?) {
        val ringtone = SystemRingtone(uri)
        // Remembered so the next picker request opens at this ringtone.
        systemRingtone = ringtone
        ringtonesInteractor.setSelectedRingtone(ringtone)
        _state.value = _state.value.copy(
            selectedEmbeddedRingtoneUri = null,
            isDefaultSystemRingtoneSelected = false,
            systemRingtoneName = ringtoneHelper.getRingtoneTitle(uri),
            isSystemRingtoneSelected = true
        )
    }

    /**
     * Selects the ringtone and plays or stops its preview.
     */
    fun onUiEmbeddedRingtoneSelected(uri: Uri) {
        ringtonesInteractor.setSelectedRingtone(EmbeddedRingtone(uri))
        _state.value = _state.value.copy(
            selectedEmbeddedRingtoneUri = uri,
            isDefaultSystemRingtoneSelected = false,
            isSystemRingtoneSelected = false
        )
        // Runs after the selection update. Tapping the row that is already previewing stops it,
        // and tapping another row switches the preview.
        togglePlayback(uri)
    }

    fun onBackPressed() {
        selectRingtoneScreenTransitions.onBack()
    }

    fun registerConnectionStateCallback() {
        // The callback writes to this ViewModel's state, so each register needs a matching
        // unregister.
        connectionStateService.registerCallback(softphoneServiceCallback)
    }

    fun unregisterConnectionStateCallback() {
        connectionStateService.unregisterCallback(softphoneServiceCallback)
    }
}

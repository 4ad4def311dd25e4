/*
 * Immutable snapshot of the ringtone screen. The ViewModel replaces it through copy on every
 * change, and its flags and selected URI mark which kind of ringtone is chosen.
 */
package net.evvotec.sip.ui.mvp.viewmodels

import android.net.Uri
import net.evvotec.sip.ui.mvp.model.ringtones.RingtonePlaybackState
import net.evvotec.sip.ui.mvp.model.ringtones.UiEmbeddedRingtone

data class SelectRingtoneViewState(
    val embeddedRingtones: List<UiEmbeddedRingtone>,
    val selectedEmbeddedRingtoneUri: Uri?,
    val isDefaultSystemRingtoneSelected: Boolean,
    val systemRingtoneName: String?,
    val isSystemRingtoneSelected: Boolean,
    val ringtonePlaybackState: RingtonePlaybackState
)
